/*
 * A single handler on the root context serves every path: it looks the path up in answers, waits
 * on held, and then replies. Tests set answers and held on their own thread while server threads
 * read them; held is volatile so that a replaced latch is seen.
 */
package com.callano.zgzhuangshicailiaowang;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A server on 127.0.0.1:80, where stubs/hosts sends the app's two outside servers, answering each
 * path with what the test puts in answers (200 and that body) and anything else with 404. While
 * held, an answer waits until the test counts held down, and becomes 404 after 5 s.
 */
class TestServer {
	final Map<String, String> answers = new HashMap<>();
	volatile CountDownLatch held = new CountDownLatch(0);
	private final HttpServer server;

	TestServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			String body = answers.get(exchange.getRequestURI().getPath());
			try {
				// A path with no answer stays 404 after the wait, and a wait that times out or is
				// interrupted turns a stored answer into a 404 too.
				body = held.await(5, TimeUnit.SECONDS) ? body : null;
			} catch (InterruptedException e) {
				body = null;
			}
			// A length of -1 tells HttpServer that the response has no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length());
			if (body != null) {
				exchange.getResponseBody().write(body.getBytes());
			}
			exchange.close();
		});
		server.start();
	}

	void stop() {
		server.stop(0);
	}
}
