// Stand-in for the app's servers: one HTTP server on 127.0.0.1:8080 that answers for every host
// name the app calls (stubs/hosts maps them here). Its JSON answers are built from the catalogue
// in its data folder, and the media files come from data/media.
// Run: java stubs/server/stubserver/StubServer.java stubs/server/data
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StubServer {

	public static void main(String[] args) throws IOException {
		start(Paths.get(args.length > 0 ? args[0] : "stubs/server/data"));
		System.out.println("stand-in server on 127.0.0.1:8080");
	}

	public static HttpServer start(Path data) throws IOException {
		List<String[]> catalogue = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve("catalogue.txt"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				catalogue.add(line.split("\\|"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", exchange -> {
			try {
				answer(exchange, catalogue, data.resolve("media"));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, List<String[]> catalogue, Path media) throws IOException {
		// The ad call asks for "//walltone/getAds", so runs of slashes count as one.
		String[] target = exchange.getRequestURI().toString().split("\\?", 2);
		String path = target[0].replaceAll("/+", "/");
		String query = target.length > 1 ? target[1] : "";
		StringBuilder json = new StringBuilder("[");
		switch (path) {
		case "/walltone/getAds":
			for (String[] e : select(catalogue, "ad", param(query, "aId"))) {
				json.append(String.format("{\"aId\":%s,\"admob\":%s},", quote(e[1]), quote(e[2])));
			}
			break;
		case "/walltone/getCategoryInfo":
			for (String[] e : select(catalogue, "paper", null)) {
				json.append(String.format("{\"code\":%s,\"cName\":%s,\"cPath\":%s},", e[1], quote(e[2]), quote(e[3])));
			}
			break;
		case "/walltone/getToneCategoryInfo":
			for (String[] e : select(catalogue, "tonecategory", null)) {
				json.append(String.format("{\"code\":%s,\"name\":%s},", e[1], quote(e[2])));
			}
			break;
		case "/walltone/GetCategoryImages":
			for (String[] e : select(catalogue, "image", param(query, "categoryCode"))) {
				json.append(String.format("{\"wPath\":%s},", quote(e[2])));
			}
			break;
		case "/walltone/GetCategoryTones":
			for (String[] e : select(catalogue, "tone", param(query, "categoryCode"))) {
				json.append(String.format("{\"id\":%s,\"name\":%s,\"wPath\":%s},", e[2], quote(e[3]), quote(e[4])));
			}
			break;
		default:
			Path file = media.resolve(path.substring(1)).normalize();
			if (!file.startsWith(media) || !Files.isRegularFile(file)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			send(exchange, path.endsWith(".mp3") ? "audio/mpeg" : "image/png", Files.readAllBytes(file));
			return;
		}
		if (json.length() > 1) {
			json.setLength(json.length() - 1);
		}
		send(exchange, "application/json; charset=utf-8", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The catalogue entries of a kind, those whose second field is key when key is given. */
	private static List<String[]> select(List<String[]> catalogue, String kind, String key) {
		List<String[]> entries = new ArrayList<>();
		for (String[] e : catalogue) {
			if (e[0].equals(kind) && (key == null || e[1].equals(key))) {
				entries.add(e);
			}
		}
		return entries;
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return "";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
