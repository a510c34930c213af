package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Stand-in for the servers the app talks to, on loopback. It holds spots in memory (empty, or
 * read from a JSON array file of spot objects) and answers plain GETs, each logged:
 * spots?lat=&lng=&distance=&driver_id= gives [[mine],[past],[others]] within distance metres;
 * report?(spot fields) stores a spot; directions?origin=&destination=[&avoid=highways] gives a
 * two-step route (north/south, then east/west) with real encoded polylines and no road data;
 * usage counts a ping.
 * Run: java -cp target/classes standin.SpotServer [port [spots.json]]
 */
public class SpotServer implements HttpHandler {
	private static final String[] KEYS = { "id", "driver_id", "driver_name", "driver_rank", "kind",
			"status", "lat", "lng", "accuracy", "direction", "holiday_flg", "time_zone", "comment",
			"insert_datetime", "inactive_datetime", "kind_name" };

	private final LinkedHashMap<String, JSONObject> spots = new LinkedHashMap<String, JSONObject>();
	private final HttpServer server;
	private int usageCount;

	public SpotServer(int port, String spotFile) throws IOException, JSONException {
		if (spotFile != null) {
			JSONArray list = new JSONArray(new String(Files.readAllBytes(Paths.get(spotFile)), StandardCharsets.UTF_8));
			for (int i = 0; i < list.length(); i++) {
				spots.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		SpotServer server = new SpotServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
				args.length > 1 ? args[1] : null);
		System.out.println("listening on " + server.getUrl());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized int getUsageCount() {
		return usageCount;
	}

	public synchronized JSONObject getSpot(String id) {
		return spots.get(id);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		System.out.println("GET " + exchange.getRequestURI());
		String path = exchange.getRequestURI().getPath();
		HashMap<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		int status = 200;
		String body;
		try {
			synchronized (this) {
				switch (path.substring(path.lastIndexOf('/') + 1)) {
				case "spots": body = spots(query); break;
				case "report": body = report(query); break;
				case "directions": body = directions(query); break;
				case "usage": body = String.valueOf(++usageCount); break;
				default: status = 404; body = "not found";
				}
			}
		} catch (Exception e) {
			status = 400;
			body = e.toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String spots(HashMap<String, String> query) throws JSONException {
		double lat = Double.parseDouble(query.get("lat"));
		double lng = Double.parseDouble(query.get("lng"));
		double distance = Double.parseDouble(query.get("distance"));
		JSONArray mine = new JSONArray(), past = new JSONArray(), others = new JSONArray();
		for (JSONObject spot : spots.values()) {
			if (meters(lat, lng, Double.parseDouble(spot.getString("lat")), Double.parseDouble(spot.getString("lng"))) >= distance) {
				continue;
			}
			JSONObject out = new JSONObject();
			for (String key : KEYS) {
				out.put(key, key.equals("driver_rank") ? rank(spot.getString("driver_id"))
						: spot.has(key) ? spot.getString(key) : "");
			}
			if (spot.getString("driver_id").equals(query.get("driver_id"))) {
				mine.put(out);
			} else if (spot.getString("status").equals("a")) {
				others.put(out);
			} else {
				past.put(out);
			}
		}
		return new JSONArray().put(mine).put(past).put(others).toString();
	}

	/** The driver's place by number of spots reported: 1 for the most. */
	private String rank(String driverId) throws JSONException {
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		for (JSONObject spot : spots.values()) {
			counts.merge(spot.getString("driver_id"), 1, Integer::sum);
		}
		int place = 1;
		for (int count : counts.values()) {
			if (count > counts.get(driverId)) {
				place++;
			}
		}
		return String.valueOf(place);
	}

	private String report(HashMap<String, String> query) {
		JSONObject spot = new JSONObject();
		for (String key : KEYS) {
			if (query.containsKey(key)) {
				spot.put(key, query.get(key));
			}
		}
		if (!query.containsKey("insert_datetime")) {
			spot.put("insert_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		spots.put(query.get("id"), spot);
		return "OK";
	}

	private String directions(HashMap<String, String> query) throws JSONException {
		String[] from = query.get("origin").split(",");
		String[] to = query.get("destination").split(",");
		double lat0 = Double.parseDouble(from[0]), lng0 = Double.parseDouble(from[1]);
		double lat1 = Double.parseDouble(to[0]), lng1 = Double.parseDouble(to[1]);
		JSONArray steps = new JSONArray()
				.put(step(lat0, lng0, lat1, lng0, "<b>" + (lat1 >= lat0 ? "北" : "南") + "</b>へ進む"))
				.put(step(lat1, lng0, lat1, lng1, "<b>" + (lng1 >= lng0 ? "東" : "西") + "</b>へ曲がる"));
		JSONObject route = new JSONObject()
				.put("summary", query.containsKey("avoid") ? "一般道" : "高速道")
				.put("legs", new JSONArray().put(new JSONObject().put("steps", steps)));
		return new JSONObject().put("routes", new JSONArray().put(route)).put("status", "OK").toString();
	}

	/** A straight step with a polyline point every 50 m at most. */
	private static JSONObject step(double lat0, double lng0, double lat1, double lng1, String instruction) {
		int parts = Math.max(1, (int) (meters(lat0, lng0, lat1, lng1) / 50));
		StringBuilder points = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (int i = 0; i <= parts; i++) {
			long lat = Math.round((lat0 + (lat1 - lat0) * i / parts) * 1e5);
			long lng = Math.round((lng0 + (lng1 - lng0) * i / parts) * 1e5);
			encode(points, lat - lastLat);
			encode(points, lng - lastLng);
			lastLat = lat;
			lastLng = lng;
		}
		return new JSONObject()
				.put("start_location", new JSONObject().put("lat", lat0).put("lng", lng0))
				.put("end_location", new JSONObject().put("lat", lat1).put("lng", lng1))
				.put("polyline", new JSONObject().put("points", points.toString()))
				.put("html_instructions", instruction);
	}

	/** Encoded polyline: the change, doubled (inverted when negative), in 5-bit groups plus 63. */
	private static void encode(StringBuilder out, long value) {
		value = value < 0 ? ~(value << 1) : value << 1;
		while (value >= 0x20) {
			out.append((char) ((0x20 | (value & 0x1f)) + 63));
			value >>= 5;
		}
		out.append((char) (value + 63));
	}

	private static double meters(double lat0, double lng0, double lat1, double lng1) {
		double dLat = Math.toRadians(lat1 - lat0), dLng = Math.toRadians(lng1 - lng0);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat0))
				* Math.cos(Math.toRadians(lat1)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6378137 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
