package com.quarorex.superlight.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the vendor's status server, which can't be had: it answers every GET, whatever the
 * path, with stubs/applications.xml, where every app is refused (status false). LockUtil's fixed
 * address reaches it through the JVM's proxy setting: -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=18080 (the test run sets both). Start it alone with
 * java -cp target/test-classes com.quarorex.superlight.stubs.VendorServer
 */
public class VendorServer {
	public static final int PORT = 18080;

	public static HttpServer start() throws IOException {
		final byte[] body = Files.readAllBytes(Paths.get("stubs", "applications.xml"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "application/xml");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Vendor stand-in on 127.0.0.1:" + PORT);
	}
}
