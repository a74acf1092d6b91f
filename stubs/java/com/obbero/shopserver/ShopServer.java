// Stand-in for the shop's web server (its API at /app/index.php?url=..., its article pages at
// /article.php?id=...): a small in-memory server on a loopback port. The app reaches it through
// the JVM's http.proxyHost/http.proxyPort settings.
// Goods, categories, brands, home blocks, articles, discounts and cards come from shopdata.json;
// users, SMS codes, carts, orders, collections, addresses and comments live in memory.
package com.obbero.shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer {
	/** Answers one endpoint: params are the query and form fields, json the parsed "json" field. */
	public interface Endpoint {
		JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException;
	}

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final JSONObject data;
	/** sid by uid of the signed-in users. */
	final Map<String, String> sessions = new HashMap<String, String>();
	final GoodsApi goods;
	final AccountApi account;
	private HttpServer server;

	public ShopServer() throws IOException, JSONException {
		data = new JSONObject(read(ShopServer.class.getResourceAsStream("/shopdata.json")));
		new ArticleApi(this);
		goods = new GoodsApi(this);
		account = new AccountApi(this);
	}

	public JSONObject data() {
		return data;
	}

	public void register(String url, Endpoint endpoint) {
		endpoints.put(url, endpoint);
	}

	/** Starts on a free loopback port and returns it. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(read(exchange.getRequestBody()), params);
		Endpoint endpoint = endpoints.get(params.get("url"));
		String page = "/article.php".equals(exchange.getRequestURI().getPath()) ? ArticleApi.page(data, params.get("id")) : null;
		byte[] body;
		int code = HttpURLConnection.HTTP_OK;
		if (page != null) {
			body = page.getBytes("UTF-8");
		} else if (endpoint == null) {
			code = HttpURLConnection.HTTP_NOT_FOUND;
			body = "not found".getBytes("UTF-8");
		} else {
			try {
				String json = params.get("json");
				body = endpoint.answer(params, new JSONObject(json == null ? "{}" : json)).toString().getBytes("UTF-8");
			} catch (JSONException e) {
				body = "{\"status\":{\"succeed\":0,\"error_code\":101,\"error_desc\":\"参数错误\"}}".getBytes("UTF-8");
			}
		}
		exchange.getResponseHeaders().set("Content-Type", (page != null ? "text/html" : "application/json") + "; charset=UTF-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** A succeeded reply carrying data (which may be null). */
	public static JSONObject ok(Object data) throws JSONException {
		JSONObject reply = new JSONObject().put("status", new JSONObject().put("succeed", 1));
		if (data != null) {
			reply.put("data", data);
		}
		return reply;
	}

	public static JSONObject fail(int code, String desc) throws JSONException {
		return new JSONObject().put("status",
				new JSONObject().put("succeed", 0).put("error_code", code).put("error_desc", desc));
	}

	/** The uid of the request's session, or null when it carries no valid one. */
	public String signedIn(JSONObject json) {
		JSONObject session = json.optJSONObject("session");
		if (session == null) {
			return null;
		}
		String uid = session.optString("uid");
		String sid = sessions.get(uid);
		return sid != null && sid.equals(session.optString("sid")) ? uid : null;
	}

	public static JSONObject notSignedIn() throws JSONException {
		return fail(100, "请先登录");
	}

	/** An endpoint for signed-in users: a request without a valid session is refused. */
	public abstract class Signed implements Endpoint {
		public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
			String uid = signedIn(json);
			return uid == null ? notSignedIn() : answer(uid, json);
		}

		abstract JSONObject answer(String uid, JSONObject json) throws JSONException;
	}
}
