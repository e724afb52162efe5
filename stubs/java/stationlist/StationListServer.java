/*
 * Stand-in for the station-list server behind R.string.urlmain, which can't be had here: serves
 * the files of stubs/ (stations.json, station.png) over HTTP on this machine, on the port that
 * urlmain names, through the JDK's com.sun.net.httpserver. The system property stationlist.dir
 * serves another folder instead.
 */
package stationlist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StationListServer {
	private static HttpServer server;

	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Path file = Paths.get(System.getProperty("stationlist.dir", "stubs"), Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
				if (!Files.isRegularFile(file)) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] body = Files.readAllBytes(file);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
	}
}
