/*
 * Stand-in for the remote DrariVan JSON API, which is not here: a small working server on the
 * JDK's com.sun.net.httpserver with an in-memory store seeded from seed.json beside it. It answers
 * the calls of ../shared/API.md, as com.drarivan.service.DrariVanService makes them.
 */
package com.drarivan.server;

import com.drarivan.service.HttpsUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's JSON calls over HTTP from an in-memory store that seed() fills from the
 * seed.json resource, keyed by kind and then by id, with login tokens mapped to redditor ids.
 * handle() and seed() are synchronized; handle() finds the caller from the dmap_session cookie and
 * routes login, redditor and spot paths. Any route that yields null becomes a 404 error reply, and
 * a JSONException becomes an error reply with code 200. Changing or deleting an existing item
 * requires the session's redditor to own it. Deleting a spot also drops its comments and visits,
 * and nextId() counts on from the highest seeded id.
 */
public class ApiServer implements HttpHandler {

	protected static final String[] KINDS = { "redditors", "spots", "comments", "visits" };
	protected static final String[] SPOT_FIELDS = { "name", "type", "icon", "latitude", "longitude", "note",
			"privacy", "image_url" };

	protected final HttpServer server;
	protected final SecureRandom random = new SecureRandom();
	protected final Map<String, Map<Long, JSONObject>> store = new HashMap<String, Map<Long, JSONObject>>();
	protected final Map<String, Long> sessions = new HashMap<String, Long>();
	protected final Map<String, Long> lastIds = new HashMap<String, Long>();

	/**
	 * Listens on 127.0.0.1 at a port the system picks, with the seed data loaded.
	 */
	public ApiServer() throws IOException, JSONException {
		seed();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Replaces the whole store, sessions included, with the seed data.
	 */
	public synchronized void seed() throws IOException, JSONException {
		JSONObject seed = new JSONObject(HttpsUtil.readUntilEnd(ApiServer.class.getResourceAsStream("seed.json")));
		sessions.clear();
		for (String kind : KINDS) {
			Map<Long, JSONObject> items = new LinkedHashMap<Long, JSONObject>();
			JSONArray array = seed.getJSONArray(kind);
			lastIds.put(kind, 0L);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				items.put(item.getLong("id"), item);
				lastIds.put(kind, Math.max(item.getLong("id"), lastIds.get(kind)));
			}
			store.put(kind, items);
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		String method = exchange.getRequestMethod();
		int code = 200;
		String text;
		try {
			String body = HttpsUtil.readUntilEnd(exchange.getRequestBody());
			Long me = session(exchange.getRequestHeaders().get("Cookie"));
			JSONObject reply = null;
			if (method.equals("POST") && path.length == 2 && path[0].equals("login") && path[1].equals("authenticate")) {
				reply = login(exchange, body);
			} else if (path[0].equals("redditor") && method.equals("GET")) {
				reply = redditor(path);
			} else if (path[0].equals("spot")) {
				reply = spot(method, path, body, me);
			}
			if (reply == null) {
				code = 404;
				reply = answer("error", "Not found.");
			}
			text = reply.toString();
		} catch (JSONException e) {
			text = "{\"status\":\"error\",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
		}

		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	protected JSONObject login(HttpExchange exchange, String body) throws IOException, JSONException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
		}

		for (JSONObject r : store.get("redditors").values()) {
			if (r.getString("username").equals(form.get("username")) && r.getString("password").equals(form.get("password"))) {
				String token = new BigInteger(130, random).toString(32);
				sessions.put(token, r.getLong("id"));
				exchange.getResponseHeaders().add("Set-Cookie", "dmap_session=" + token + "; Path=/");
				return answer("ok", null).put("username", r.getString("username")).put("redditor", r.getLong("id"));
			}
		}
		return answer("error", "Wrong username or password.");
	}

	protected JSONObject redditor(String[] path) throws JSONException {
		if (path.length == 1) {
			JSONArray data = new JSONArray();
			for (JSONObject r : store.get("redditors").values()) {
				data.put(pick(r, "username", "latitude", "longitude"));
			}
			return answer("ok", null).put("data", data);
		}

		for (JSONObject r : store.get("redditors").values()) {
			if (path.length == 2 && r.getString("username").equals(path[1])) {
				return answer("ok", null).put("data", pick(r, "username", "name", "location", "latitude", "longitude",
						"note", "created", "groupable", "mentor"));
			}
		}
		return null;
	}

	protected JSONObject spot(String method, String[] path, String body, Long me) throws JSONException {
		Map<Long, JSONObject> spots = store.get("spots");
		if (path.length == 1 && method.equals("POST")) {
			if (me == null)
				return answer("session_expired", null);
			JSONObject sent = new JSONObject(body);
			JSONObject spot = spots.get(sent.optLong("id"));
			if (sent.optLong("id") == 0) {
				spot = new JSONObject().put("id", nextId("spots")).put("redditor", me).put("created", now());
				spots.put(spot.getLong("id"), spot);
			} else if (spot == null || spot.getLong("redditor") != me) {
				return answer("error", "You can only change your own spots.");
			}
			for (String field : SPOT_FIELDS) {
				spot.put(field, sent.opt(field));
			}
			return answer("ok", null).put("data", fullSpot(spot));
		}

		if (path.length == 2 && method.equals("GET") && (path[1].equals("all") || path[1].equals("mine"))) {
			if (path[1].equals("mine") && me == null)
				return answer("session_expired", null);
			JSONArray data = new JSONArray();
			for (JSONObject s : spots.values()) {
				if (path[1].equals("all") || s.getLong("redditor") == me)
					data.put(pick(s, "id", "name", "icon", "latitude", "longitude"));
			}
			return answer("ok", null).put("data", data);
		}

		long spotId;
		try {
			spotId = Long.parseLong(path[1]);
		} catch (RuntimeException e) {
			return null;
		}
		JSONObject spot = spots.get(spotId);

		if (path.length == 2) {
			if (method.equals("GET"))
				return spot == null ? null : answer("ok", null).put("data", fullSpot(spot));
			if (!method.equals("DELETE"))
				return null;
			JSONObject denied = check(spot, me, "spot");
			if (denied != null)
				return denied;
			spots.remove(spotId);
			for (String kind : new String[] { "comments", "visits" }) {
				Iterator<JSONObject> items = store.get(kind).values().iterator();
				while (items.hasNext()) {
					if (items.next().getLong("spot") == spotId)
						items.remove();
				}
			}
			return answer("ok", null);
		}

		String kind = path[2];
		if (spot == null || !(kind.equals("comments") || kind.equals("visits")))
			return null;
		Map<Long, JSONObject> items = store.get(kind);

		if (path.length == 3 && method.equals("GET")) {
			JSONArray data = new JSONArray();
			for (JSONObject item : items.values()) {
				if (item.getLong("spot") == spotId)
					data.put(withUsername(new JSONObject(item.toString())));
			}
			return answer("ok", null).put("data", data);
		}

		if (path.length == 3 && method.equals("POST")) {
			if (me == null)
				return answer("session_expired", null);
			// A visit is posted with no body; a comment with {id, spot, comment}.
			JSONObject sent = kind.equals("comments") ? new JSONObject(body) : null;
			JSONObject item;
			if (sent == null || sent.optLong("id") == 0) {
				item = new JSONObject().put("id", nextId(kind)).put("redditor", me).put("spot", spotId).put("created", now());
				items.put(item.getLong("id"), item);
			} else {
				item = items.get(sent.getLong("id"));
				JSONObject denied = check(item, me, "comment");
				if (denied != null)
					return denied;
			}
			if (sent != null)
				item.put("comment", sent.getString("comment")).put("updated", now());
			return answer("ok", null).put("data", withUsername(new JSONObject(item.toString())));
		}

		if (path.length == 4 && method.equals("DELETE")) {
			JSONObject item = items.get(Long.parseLong(path[3]));
			JSONObject denied = check(item == null || item.getLong("spot") != spotId ? null : item, me, kind.substring(0, kind.length() - 1));
			if (denied != null)
				return denied;
			items.remove(item.getLong("id"));
			return answer("ok", null);
		}
		return null;
	}

	/**
	 * The reply that refuses to change item, or null when the session's redditor owns it.
	 */
	protected JSONObject check(JSONObject item, Long me, String what) throws JSONException {
		if (me == null)
			return answer("session_expired", null);
		if (item == null)
			return answer("error", "No such " + what + ".");
		if (item.getLong("redditor") != me)
			return answer("error", "You can only change your own " + what + "s.");
		return null;
	}

	protected JSONObject fullSpot(JSONObject spot) throws JSONException {
		JSONObject full = withUsername(new JSONObject(spot.toString()));
		for (String kind : new String[] { "comments", "visits" }) {
			int count = 0;
			for (JSONObject item : store.get(kind).values()) {
				if (item.getLong("spot") == spot.getLong("id"))
					count++;
			}
			full.put(kind, count);
		}
		return full;
	}

	protected JSONObject withUsername(JSONObject item) throws JSONException {
		return item.put("username", store.get("redditors").get(item.getLong("redditor")).getString("username"));
	}

	protected Long session(List<String> cookieHeaders) {
		if (cookieHeaders != null) {
			for (String header : cookieHeaders) {
				for (String cookie : header.split(";")) {
					String[] kv = cookie.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("dmap_session") && sessions.containsKey(kv[1]))
						return sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	protected static JSONObject answer(String status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	protected static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			to.put(key, from.get(key));
		}
		return to;
	}

	/**
	 * Ids are given in order and never again, even after a delete.
	 */
	protected long nextId(String kind) {
		lastIds.put(kind, lastIds.get(kind) + 1);
		return lastIds.get(kind);
	}

	protected static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
