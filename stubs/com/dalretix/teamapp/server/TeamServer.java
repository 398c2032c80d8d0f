// Stand-in for the team app's server, which can't be had here: on this machine at IConstants.SERVER_URL, it answers
// GET /location?vehicleId=N with that vehicle's position from positions.properties in stubs/, or 404.
package com.dalretix.teamapp.server;

import com.dalretix.teamapp.app.IConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class TeamServer {
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		Properties positions = new Properties();
		try (Reader in = new InputStreamReader(TeamServer.class.getResourceAsStream("/positions.properties"), StandardCharsets.UTF_8)) {
			positions.load(in);
		}
		URL url = new URL(IConstants.SERVER_URL);
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext("/location", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String json = positions.getProperty(query.substring(query.indexOf('=') + 1));
			byte[] body = (json != null ? json : "未知车辆").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(json != null ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
