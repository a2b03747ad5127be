/*
 * Stand-in for the Facebook Graph API, used by the tests and the example in place of
 * graph.facebook.com; it is not part of the library. A small HTTP server on 127.0.0.1 that answers
 * the requests Facebook and FacebookBatch make, computing each answer from a JSON data file:
 *   {"access_token": "...", "objects": {"id": {...}}, "edges": {"id": {"feed": ["post id" or {...}, ...]}}}
 * Lists page with limit/offset and filter on since/until; feed and ratings come newest first;
 * insights come in windows of three days, walked back by paging.previous. `fields` is ignored.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=com.prinerel.stubs.GraphApiStub
 *        (arguments: [port, default 18089] [data file, default stubs/graph-data.json])
 */
package com.prinerel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class GraphApiStub {
	static final ObjectMapper MAPPER = new ObjectMapper();
	static final long WINDOW_SECS = 3 * 24 * 3600;
	private final JsonNode data;
	private HttpServer server;
	private String base;

	record Answer(int code, JsonNode body) {
	}

	public GraphApiStub(JsonNode data) {
		this.data = data;
	}

	public static JsonNode readData(File file) throws IOException {
		return MAPPER.readTree(file);
	}

	public GraphApiStub start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		File file = new File(args.length > 1 ? args[1] : "stubs/graph-data.json");
		new GraphApiStub(readData(file)).start(port);
		System.out.println("Graph API stand-in on http://127.0.0.1:" + port + " serving " + file);
	}

	private void handle(HttpExchange ex) throws IOException {
		Answer a;
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod())) {
				a = batch(path, params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else {
				a = answer(path, ex.getRequestURI().getRawQuery());
			}
		} catch (Exception e) {
			a = error(500, e.toString(), "GraphMethodException", 1);
		}
		byte[] body = MAPPER.writeValueAsBytes(a.body());
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(a.code(), body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	static Answer error(int code, String message, String type, int errorCode) {
		ObjectNode body = MAPPER.createObjectNode();
		ObjectNode err = body.putObject("error");
		err.put("message", message);
		err.put("type", type);
		err.put("code", errorCode);
		return new Answer(code, body);
	}

	static Answer unknown(String id) {
		return error(400, "Unsupported get request. Object with ID '" + id + "' does not exist", "GraphMethodException", 100);
	}

	/** One GET: path /v2.6, /v2.6/{id}, /v2.6/{id}/{edge} or /v2.6/{id}/insights/{metric,...}. */
	Answer answer(String path, String rawQuery) throws Exception {
		Map<String, String> params = params(rawQuery);
		// Only the one access_token in the data file is accepted, where the Graph API accepts any
		// valid token that has access to the requested object.
		if (!data.path("access_token").asText().equals(params.get("access_token"))) {
			return error(400, "Invalid OAuth access token.", "OAuthException", 190);
		}
		String[] parts = path.replaceAll("^/+|/+$", "").split("/");
		JsonNode objects = data.path("objects");
		if (!parts[0].matches("v2\\.[26]")) {
			return error(400, "Unknown path components: " + path, "OAuthException", 2500);
		}
		if (parts.length == 1) {
			ObjectNode out = MAPPER.createObjectNode();
			for (String id : params.getOrDefault("ids", "").split(",")) {
				if (!objects.has(id)) {
					return unknown(id);
				}
				out.put(id, objects.get(id));
			}
			return new Answer(200, out);
		}
		String id = parts[1];
		if (!objects.has(id)) {
			return unknown(id);
		}
		if (parts.length == 2) {
			return new Answer(200, objects.get(id));
		}
		String edge = parts[2];
		List<JsonNode> list = new ArrayList<JsonNode>();
		for (JsonNode item : data.path("edges").path(id).path(edge)) {
			list.add(item.isTextual() ? objects.path(item.asText()) : item);
		}
		if (edge.equals("insights")) {
			return insights(path, params, list, parts.length > 3 ? Arrays.asList(parts[3].split(",")) : null);
		}
		long since = Long.parseLong(params.getOrDefault("since", "0"));
		long until = Long.parseLong(params.getOrDefault("until", String.valueOf(Long.MAX_VALUE)));
		List<JsonNode> kept = new ArrayList<JsonNode>();
		for (JsonNode item : list) {
			long t = time(item);
			if (t >= since && t < until) {
				kept.add(copy(item));
			}
		}
		if (edge.equals("feed") || edge.equals("ratings")) {
			kept.sort(Comparator.comparingLong(GraphApiStub::time).reversed());
		}
		if (edge.equals("conversations")) {
			int cap = Integer.parseInt(params.getOrDefault("messages.limit", "25"));
			for (JsonNode thread : kept) {
				List<JsonNode> msgs = new ArrayList<JsonNode>();
				for (JsonNode m : thread.path("messages")) {
					msgs.add(objects.path(m.asText()));
				}
				((ObjectNode) thread).putObject("messages").put("data", MAPPER.valueToTree(msgs.subList(0, Math.min(cap, msgs.size()))));
			}
		}
		return page(path, rawQuery, params, kept, edge.equals("ratings"));
	}

	static JsonNode copy(JsonNode node) throws IOException {
		return MAPPER.readTree(node.toString());
	}

	/** created_time, else updated_time, in Unix seconds; 0 when neither is there. */
	static long time(JsonNode item) {
		return seconds(item.path(item.has("created_time") ? "created_time" : "updated_time").asText());
	}

	static long seconds(String t) {
		try {
			return t.isEmpty() ? 0 : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(t).getTime() / 1000;
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private String link(String path, String rawQuery, String... replace) {
		String q = rawQuery == null ? "" : rawQuery;
		for (int i = 0; i < replace.length; i += 2) {
			q = q.replaceAll("(^|&)" + replace[i] + "=[^&]*", "") + "&" + replace[i] + "=" + replace[i + 1];
		}
		return base + path + "?" + q.replaceAll("^&", "");
	}

	private Answer page(String path, String rawQuery, Map<String, String> params, List<JsonNode> list, boolean cursors) {
		int limit = Integer.parseInt(params.getOrDefault("limit", "25"));
		int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
		int from = Math.min(offset, list.size());
		int to = Math.min(offset + limit, list.size());
		ObjectNode out = MAPPER.createObjectNode();
		out.put("data", MAPPER.valueToTree(list.subList(from, to)));
		ObjectNode paging = out.putObject("paging");
		if (cursors && to > from) {
			ObjectNode cursor = paging.putObject("cursors");
			// Cursors here are just the string offsets of the first and last item on the page, and
			// before/after query parameters are ignored, so paging moves only by offset; the Graph
			// API returns opaque cursor strings and pages by them.
			cursor.put("before", String.valueOf(from));
			cursor.put("after", String.valueOf(to - 1));
		}
		if (to < list.size()) {
			paging.put("next", link(path, rawQuery, "offset", String.valueOf(to)));
		}
		if (from > 0) {
			paging.put("previous", link(path, rawQuery, "offset", String.valueOf(Math.max(0, from - limit))));
		}
		if ("true".equals(params.get("summary"))) {
			ObjectNode summary = out.putObject("summary");
			summary.put("order", "chronological");
			summary.put("total_count", list.size());
		}
		return new Answer(200, out);
	}

	/** The metrics' values in one window [since, until); by default the three days up to the latest value. */
	private Answer insights(String path, Map<String, String> params, List<JsonNode> metrics, List<String> names) throws IOException {
		long latest = 0;
		for (JsonNode m : metrics) {
			for (JsonNode v : m.path("values")) {
				latest = Math.max(latest, seconds(v.path("end_time").asText()));
			}
		}
		long until = params.containsKey("until") ? Long.parseLong(params.get("until")) : latest + 1;
		long since = params.containsKey("since") ? Long.parseLong(params.get("since")) : until - WINDOW_SECS;
		boolean older = false;
		ArrayNode out = MAPPER.createArrayNode();
		for (JsonNode m : metrics) {
			if (names != null && !names.contains(m.path("name").asText())) {
				continue;
			}
			ObjectNode metric = (ObjectNode) copy(m);
			ArrayNode values = metric.putArray("values");
			for (JsonNode v : m.path("values")) {
				long t = seconds(v.path("end_time").asText());
				older |= t < since;
				if (t >= since && t < until) {
					values.add(v);
				}
			}
			out.add(metric);
		}
		ObjectNode body = MAPPER.createObjectNode();
		body.put("data", out);
		String token = "access_token=" + params.get("access_token");
		ObjectNode paging = body.putObject("paging");
		paging.put("next", link(path, token, "since", String.valueOf(until), "until", String.valueOf(until + WINDOW_SECS)));
		if (older) {
			paging.put("previous", link(path, token, "since", String.valueOf(since - WINDOW_SECS), "until", String.valueOf(since)));
		}
		return new Answer(200, body);
	}

	/** POST /v2.2/ or /v2.6/ with access_token, include_headers and batch (50 at most): each entry runs as a GET. */
	Answer batch(String path, Map<String, String> form) throws Exception {
		if (!data.path("access_token").asText().equals(form.get("access_token"))) {
			return error(400, "Invalid OAuth access token.", "OAuthException", 190);
		}
		JsonNode batch = MAPPER.readTree(form.get("batch"));
		if (batch.size() > 50) {
			return error(400, "Too many requests in batch message. Maximum batch size is 50", "GraphBatchException", 1);
		}
		ArrayNode out = MAPPER.createArrayNode();
		for (JsonNode req : batch) {
			String rel = req.path("relative_url").asText();
			int q = rel.indexOf('?');
			String query = q < 0 ? "" : rel.substring(q + 1);
			String token = req.has("access_token") ? req.get("access_token").asText() : form.get("access_token");
			Answer a = answer(path.replaceAll("/+$", "") + "/" + (q < 0 ? rel : rel.substring(0, q)), query + "&access_token=" + token);
			ObjectNode item = out.addObject();
			item.put("code", a.code());
			// Headers are added only when include_headers is exactly "true", and then hold only
			// Content-Type; the Graph API includes the response headers unless include_headers is
			// false.
			if ("true".equals(form.get("include_headers"))) {
				ObjectNode header = item.putArray("headers").addObject();
				header.put("name", "Content-Type");
				header.put("value", "application/json; charset=UTF-8");
			}
			item.put("body", MAPPER.writeValueAsString(a.body()));
		}
		return new Answer(200, out);
	}
}
