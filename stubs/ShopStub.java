// Stand-in for the two outside servers the app names and that can't be had here: the shop site
// (GET /appshop/index.php, the pages of UrlUtil) and the update service (POST /app/update.php and the
// package it offers). Run it with `java stubs/ShopStub.java` from the project's folder, as root (port 80);
// the app's JVM reaches it through stubs/hosts (-Djdk.net.hosts.file), which maps app.shop.example and
// updates.example to 127.0.0.1. The update service's data is stubs/update.properties; the package it
// sends is the file of that apkname beside it.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ShopStub {
	static final Path DIR = Path.of("stubs");
	// action of UrlUtil's pages (none for home) -> the page's title
	static final Map<String, String> PAGES = Map.of("", "首页", "news", "新闻", "photo", "图库",
			"introduce", "简介", "link", "联系我们", "sell", "供应");

	public static void main(String[] args) throws IOException {
		Properties update = new Properties();
		try (Reader reader = Files.newBufferedReader(DIR.resolve("update.properties"))) {
			update.load(reader);
		}
		String apkname = update.getProperty("apkname");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/appshop/index.php", exchange -> {
			Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
			String title = PAGES.get(query.getOrDefault("action", ""));
			if (!exchange.getRequestMethod().equals("GET") || title == null) {
				send(exchange, 404, "text/plain", "no such page".getBytes());
				return;
			}
			String user = query.getOrDefault("username", "").replace("&", "&amp;").replace("<", "&lt;");
			send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
					+ title + "</title></head><body><h1>" + title + "</h1><p>" + user + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/app/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			if (path.equals("/app/update.php") && method.equals("POST")) {
				Map<String, String> request = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				if (request.get("username") == null || !apkname.equals(request.get("apkname"))) {
					send(exchange, 400, "application/json", "{\"error\": \"unknown package\"}".getBytes());
				} else {
					send(exchange, 200, "application/json", ("{\"versionCode\": " + update.getProperty("versionCode")
							+ ", \"downloadUrl\": \"http://updates.example/app/" + apkname + "\"}").getBytes());
				}
			} else if (path.equals("/app/" + apkname) && method.equals("GET")) {
				send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(DIR.resolve(apkname)));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes());
			}
		});
		server.start();
		System.out.println("ShopStub: app.shop.example and updates.example on 127.0.0.1:80");
	}

	static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2) {
				fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
