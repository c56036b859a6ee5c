// Stand-in for the analytics server that Analitica posts to (not part of this code base): a
// small loopback HTTP server taking Analitica's form posts at /sendInfo. Id=-1 registers a new
// user and is answered with a new id (a counter); a known id is answered with that id and its
// activity recorded; an unknown id gets an empty body.
// Point Analitica at it with the system property "analitica.url" (see url()).
package com.mivitra.smartphone.analitica;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalyticsServer {

	/** One form post as received, with the body that answered it. */
	public static class Post {
		public final Map<String, List<String>> fields;
		public final String answer;

		Post(Map<String, List<String>> fields, String answer) {
			this.fields = fields;
			this.answer = answer;
		}

		/** The first value of a field, or null when the post has none. */
		public String get(String name) {
			List<String> values = fields.get(name);
			return values == null ? null : values.get(0);
		}
	}

	private final HttpServer server;
	private final AtomicInteger lastId = new AtomicInteger();
	private final Set<String> knownIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final List<Post> posts = new CopyOnWriteArrayList<Post>();

	/** Starts on 127.0.0.1; port 0 lets the system choose one. */
	public AnalyticsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sendInfo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				sendInfo(exchange);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/sendInfo";
	}

	public List<Post> posts() {
		return posts;
	}

	public void stop() {
		server.stop(0);
	}

	private void sendInfo(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		Map<String, List<String>> fields = parseForm(readBody(exchange.getRequestBody()),
				charset(exchange.getRequestHeaders().getFirst("Content-Type")));
		List<String> ids = fields.get("Id");
		String id = ids == null ? null : ids.get(0).trim();
		String answer;
		if ("-1".equals(id)) {
			answer = Integer.toString(lastId.incrementAndGet());
			knownIds.add(answer);
		} else if (id != null && knownIds.contains(id)) {
			answer = id;
		} else {
			answer = "";
		}
		posts.add(new Post(fields, answer));

		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** The form's charset from its Content-Type; a form without one is ISO-8859-1. */
	private static String charset(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring("charset=".length()).trim();
				}
			}
		}
		return "ISO-8859-1";
	}

	private static Map<String, List<String>> parseForm(byte[] body, String charset) throws IOException {
		Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
			List<String> values = fields.get(name);
			if (values == null) {
				values = new ArrayList<String>();
				fields.put(name, values);
			}
			values.add(value);
		}
		return fields;
	}
}
