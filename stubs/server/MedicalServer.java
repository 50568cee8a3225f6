// Stand-in for the app's server, which can't be had here: a small working server on the JDK's
// com.sun.net.httpserver, bound to 127.0.0.1. It keeps what the app sends in memory and answers
// each address from that and from seed.json beside it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.util.Des3;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class MedicalServer {

	/** Answers one call; returns the body as sent. */
	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	/** One request: its address and its parameters, from the query and the form alike. */
	public static class Call {
		public final String address;
		public final Map<String, String> params;
		final MedicalServer server;

		Call(MedicalServer server, String address, Map<String, String> params) {
			this.server = server;
			this.address = address;
			this.params = params;
		}

		public String p(String key) {
			return params.get(key);
		}

		public int i(String key, int def) {
			try {
				return Integer.parseInt(params.get(key).trim());
			} catch (Exception e) {
				return def;
			}
		}

		/** A parameter the app sends Des3-encoded (phone numbers, passwords). */
		public String decoded(String key) throws Exception {
			String v = params.get(key);
			return v == null ? null : Des3.decode(v);
		}

		/** The signed-in user of the usertoken parameter, or null. */
		public JSONObject user() {
			String token = params.get("usertoken");
			return token == null ? null : server.find("users", "token", token);
		}
	}

	private static MedicalServer shared;

	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Set<String> encoded = new HashSet<>();
	private JSONObject db;
	private int ids = 1000;

	public MedicalServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		reset();
		CoreRoutes.register(this);
		AccountRoutes.register(this);
		BabyRoutes.register(this);
		VaccineRoutes.register(this);
		BookingRoutes.register(this);
		LibraryRoutes.register(this);
		DiscoveryRoutes.register(this);
		QaRoutes.register(this);
		GrowthRoutes.register(this);
		DoctorRoutes.register(this);
		MoreRoutes.register(this);
		http.start();
	}

	/** The one server of this JVM, started on a free port at the first call. */
	public static synchronized MedicalServer shared() throws Exception {
		if (shared == null) {
			shared = new MedicalServer(0);
		}
		return shared;
	}

	public static void main(String[] args) throws Exception {
		MedicalServer s = new MedicalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("server at " + s.url());
	}

	/** The address the app takes as REMOTE_URL. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/ZMNVaccine/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Forgets all that was stored: the tables hold the seed data again. */
	public synchronized void reset() {
		try (InputStream in = MedicalServer.class.getResourceAsStream("seed.json")) {
			db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	public void route(String address, Handler handler) {
		routes.put(address, handler);
	}

	/** Addresses whose answers the app reads through Des3 (HttpHomeLoadDataTaskDes). */
	public void encode(String... addresses) {
		for (String a : addresses) {
			encoded.add(a);
		}
	}

	public synchronized JSONArray table(String name) {
		JSONArray t = db.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			db.put(name, t);
		}
		return t;
	}

	public synchronized JSONObject find(String table, String key, Object value) {
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (String.valueOf(value).equals(row.getString(key))) {
				return row;
			}
		}
		return null;
	}

	public synchronized JSONArray filter(String table, String key, Object value) {
		JSONArray out = new JSONArray();
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (String.valueOf(value).equals(row.getString(key))) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized int nextId() {
		return ++ids;
	}

	public static String ok(Object data) {
		JSONObject o = new JSONObject();
		o.put("flag", 0);
		o.put("data", data);
		return o.toJSONString();
	}

	/** Puts the values that from holds under the keys into to, and answers to. */
	static JSONObject copy(JSONObject to, JSONObject from, String... keys) {
		for (String k : keys) {
			to.put(k, from.get(k));
		}
		return to;
	}

	public static String fail(String msg) {
		JSONObject o = new JSONObject();
		o.put("flag", 1);
		o.put("msg", msg);
		return o.toJSONString();
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String address = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = new HashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			// The app puts GET values into the address as they are: a '+' there is a plus.
			form(query == null ? null : query.replace("+", "%2B"), params);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(body);
			form(body.toString(StandardCharsets.UTF_8), params);
			Handler h = routes.get(address);
			byte[] out;
			int status = 200;
			if (h == null) {
				status = 404;
				out = ("no address " + address).getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer;
				synchronized (this) {
					answer = h.handle(new Call(this, address, params));
				}
				if (answer instanceof byte[]) {
					out = (byte[]) answer;
				} else {
					String text = String.valueOf(answer);
					out = (encoded.contains(address) ? Des3.encode(text) : text).getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
