package com.callano.zgzhuangshicailiaowang;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * A server on 127.0.0.1:80, where stubs/hosts sends the app's two outside servers, answering each
 * path with what the test puts in answers (200 and that body) and anything else with 404.
 */
class TestServer {
	final Map<String, String> answers = new HashMap<>();
	private final HttpServer server;

	TestServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			String body = answers.get(exchange.getRequestURI().getPath());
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
