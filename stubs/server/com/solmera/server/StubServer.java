// Stand-in for the SDK's server and the statistics server (not rebuilt here). It listens on
// 127.0.0.1:8090, answers from accounts.properties and pay.json beside it, and prints each request.
package com.solmera.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solmera.qfe.AbstractUnityActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

	private static final String DIR = "stubs/server/";

	private final HttpServer http;
	private final Properties accounts = new Properties();
	private final JsonObject pay;
	// token -> account name, one per login
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

	public StubServer() throws IOException {
		try (FileReader in = new FileReader(DIR + "accounts.properties", StandardCharsets.UTF_8)) {
			accounts.load(in);
		}
		try (FileReader in = new FileReader(DIR + "pay.json", StandardCharsets.UTF_8)) {
			pay = new Gson().fromJson(in, JsonObject.class);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
		q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String user = tokens.get(String.valueOf(q.get("token")));
		String body;
		switch (path) {
		case "/kom_login_tw/UpdateStatisticsInfo":
			String signed = q.get("mac") + "," + q.get("version") + "," + q.get("channel") + ","
					+ q.get("step") + "," + AbstractUnityActivity.key;
			body = md5(signed).equals(q.get("sign")) ? "success" : "fail";
			break;
		case "/m/mapp/login":
			body = login(q.get("username"), q.get("password"));
			break;
		case "/m/mapp/userCenter":
			body = user == null ? "unknown token" : "<html><body>user " + user + "</body></html>";
			break;
		case "/m/mapp/payChannel":
			body = user == null ? reply(1, "unknown token") : reply(0, pay.get("channels"));
			break;
		case "/m/mapp/taocan":
			body = user == null ? reply(1, "unknown token") : reply(0, pay.get("official"));
			break;
		case "/m/mapp/payPage":
			// No payment provider here: every order is unpaid and goes to the failure address.
			body = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=/m/mapp/payFail\">"
					+ "</head><body>unpaid</body></html>";
			break;
		case "/m/mapp/payFail":
			body = "unpaid";
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		System.out.println("[server] " + path + " " + q + " -> " + body);
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String login(String name, String password) {
		String account = name == null ? null : accounts.getProperty(name);
		String[] fields = account == null ? null : account.split(",");
		if (fields == null || !fields[0].equals(password)) {
			return reply(1, "帐号或密码错误");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, name);
		JsonObject user = new JsonObject();
		user.addProperty("uid", fields[1]);
		user.addProperty("token", token);
		user.addProperty("is_custom", Integer.parseInt(fields[2]));
		return reply(0, user);
	}

	private static String reply(int ret, Object msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ret", ret);
		reply.add("msg", new Gson().toJsonTree(msg));
		return reply.toString();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return map;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
