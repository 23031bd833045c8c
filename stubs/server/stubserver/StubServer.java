/*
 * Stand-in for the servers the app talks to, none of which can be reached from tests:
 * the app's own servers news.example (start-up images, version check, APK download) and
 * portal.example (the UCM mobile API: catalogs, tips, register, login), and the news SDK's
 * server newssdk.example (recommendations).
 *
 * It is reached as an HTTP proxy: useAsProxy() sets http.proxyHost=127.0.0.1,
 * http.proxyPort=<its port> and clears http.nonProxyHosts, so every plain-http request of the
 * JVM arrives here with an absolute URI ("GET http://news.example/kjdh/index.shtml") and a Host
 * header. The host is taken from that URI, else from the Host header.
 *
 * Files: stubs/www/<host>/<path> (folder relative to the working directory, or system property
 * stub.www); query strings are ignored. APIs (parameters from the URL query, UTF-8) under
 * portal.example/UCM/MobileApi/: Article.jsp, Register.jsp, Login.jsp.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {
	private static final String API = "portal.example/UCM/MobileApi/";
	/** Tips received by Article.jsp: UserName, Title, Catalog, Content, fileSize. */
	public final List<Map<String, String>> tips = new CopyOnWriteArrayList<>();
	/** Registered users: name -> password. */
	public final Map<String, String> users = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final Path www = Paths.get(System.getProperty("stub.www", "stubs/www")).toAbsolutePath().normalize();

	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
		server.start();
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }

	/**
	 * Sets only the http.* properties, so the JVM's https requests never pass through this server.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			host = host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
			Map<String, String> q = query(uri.getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String where = host + path;
			if (where.equals(API + "Article.jsp")) json(ex, article(q, body, ex.getRequestHeaders().getFirst("Content-Type")));
			else if (where.equals(API + "Register.jsp")) json(ex, register(q));
			else if (where.equals(API + "Login.jsp")) json(ex, login(q));
			else file(ex, host, path);
		}
	}

	private String article(Map<String, String> q, byte[] body, String contentType) {
		String title = q.getOrDefault("Title", ""), content = q.getOrDefault("Content", "");
		if (title.isEmpty() || content.isEmpty()) return result("0", "标题和内容不能为空");
		Map<String, String> tip = new LinkedHashMap<>();
		tip.put("UserName", q.getOrDefault("UserName", ""));
		tip.put("Title", title);
		tip.put("Catalog", q.getOrDefault("Catalog", ""));
		tip.put("Content", content);
		tip.put("fileSize", String.valueOf(fileSize(body, contentType)));
		tips.add(tip);
		return result("1", "爆料成功");
	}

	/** Byte count of the multipart part named "file", 0 if there is none. */
	static int fileSize(byte[] body, String contentType) {
		if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) return 0;
		int b = contentType.indexOf("boundary=");
		if (b < 0) return 0;
		String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
		String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		String delim = "--" + boundary;
		for (int i = s.indexOf(delim); i >= 0; ) {
			int headStart = i + delim.length(), headEnd = s.indexOf("\r\n\r\n", headStart);
			if (headEnd < 0) return 0;
			int end = s.indexOf("\r\n" + delim, headEnd + 4);
			if (end < 0) return 0;
			if (s.substring(headStart, headEnd).matches("(?is).*content-disposition:[^\r\n]*\\bname=\"?file\"?(;|\\s|$).*")) return end - (headEnd + 4);
			i = end + 2;
		}
		return 0;
	}

	private String register(Map<String, String> q) {
		String name = q.getOrDefault("UserName", ""), pass = q.getOrDefault("Password", "");
		if (name.isEmpty() || pass.isEmpty()) return result("0", "用户名和密码不能为空");
		if (users.putIfAbsent(name, pass) != null) return result("0", "用户名已存在");
		return result("1", "注册成功");
	}

	private String login(Map<String, String> q) {
		String pass = users.get(q.getOrDefault("UserName", ""));
		return pass != null && pass.equals(q.get("Password")) ? result("1", "登录成功") : result("0", "用户名或密码错误");
	}

	private static String result(String code, String msg) {
		return "{\"resultcode\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) return m;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			String k = e < 0 ? kv : kv.substring(0, e), v = e < 0 ? "" : kv.substring(e + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static void json(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange ex, String host, String path) throws IOException {
		Path f = www.resolve(host).resolve(path.substring(1)).normalize();
		if (!Files.isRegularFile(f)) {
			send(ex, 404, "text/plain; charset=utf-8", ("404 " + host + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String name = f.getFileName().toString(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		String type = switch (ext) {
			case "json" -> "application/json; charset=utf-8";
			case "shtml", "jsp" -> "text/plain; charset=utf-8";
			case "html" -> "text/html; charset=utf-8";
			case "png" -> "image/png";
			case "apk" -> "application/vnd.android.package-archive";
			default -> name.indexOf('.') < 0 ? "application/json; charset=utf-8" : "application/octet-stream";
		};
		send(ex, 200, type, Files.readAllBytes(f));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(data); }
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer listening on 127.0.0.1:" + s.port() + ", files from " + s.www);
	}
}
