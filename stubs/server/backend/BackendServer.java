// Stand-in for the app's backend: the REST server at http://app.backend.example/app/..., the image
// upload host http://app.upload-host.example/app/upload_file/image and the image host behind
// Contexts.fullPath (http://app.service.example/<path>). A small working server on Java's built-in
// HTTP server: it keeps its data in memory (see Backend) and computes every reply from that data
// and the request. The app reaches it through the standard proxy properties http.proxyHost and
// http.proxyPort, so the literal hosts in the app's code stay as they are; routing is by path only.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

	// Pretty printing writes "key": [] with a space, which JsonObjectTool's "key":[] filter leaves alone.
	private final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().disableHtmlEscaping().create();
	private final Backend data = new Backend();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on the loopback address (0 = a free port) and points Java's HTTP proxy settings at it. */
	public static BackendServer start(int port) {
		try {
			BackendServer s = new BackendServer(port);
			System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
			System.setProperty("http.proxyPort", String.valueOf(s.port()));
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in listening on " + http(s) + ".");
		System.out.println("Point the app at it: -Dhttp.proxyHost=" + System.getProperty("http.proxyHost")
				+ " -Dhttp.proxyPort=" + s.port() + " (e.g. curl -x " + http(s) + " http://app.backend.example/app/club/tagList)");
		Thread.currentThread().join();
	}

	private static String http(BackendServer s) {
		return "http://" + System.getProperty("http.proxyHost") + ":" + s.port();
	}

	// ---- seeding and reading back, through the server's own data

	/** The last captcha sent to that phone (no SMS leaves this machine), or null. */
	public String lastCaptcha(String phone) {
		synchronized (data) {
			return data.captchas.get(phone);
		}
	}

	/** An account registered with a password. */
	public Backend.User addUser(String phone, String password, String nickname) {
		synchronized (data) {
			Backend.User u = data.newUser(phone, password, false);
			u.nickname = nickname == null ? "" : nickname;
			return u;
		}
	}

	/** An account made on the web that has never logged in: the first login sets its password with a captcha. */
	public Backend.User addWebUser(String phone, String nickname) {
		synchronized (data) {
			Backend.User u = data.newUser(phone, null, true);
			u.nickname = nickname == null ? "" : nickname;
			return u;
		}
	}

	/** The stored account of that phone, or null. */
	public Backend.User user(String phone) {
		synchronized (data) {
			return data.byPhone(phone);
		}
	}

	/** A fresh login token for that account, as a password login would give. */
	public String tokenFor(String phone) {
		synchronized (data) {
			return data.newToken(data.byPhone(phone));
		}
	}

	// ---- transport

	private void handle(HttpExchange ex) throws IOException {
		try {
			// Absolute-form request lines (through a proxy) keep the path; the host is not looked at.
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/app/")) {
				Map<String, Object> reply = data.call(path.substring(5), new Req(ex));
				send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
						gson.toJson(reply == null ? Backend.envelope(1, "接口不存在", null) : reply).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] img = data.image(path.substring(1));
				if (img == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg", img);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** One request: query and form or multipart fields, uploaded files, and what routing adds. */
	static final class Req {
		final boolean post;
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final List<String> fileNames = new ArrayList<>();
		final List<byte[]> files = new ArrayList<>();
		List<String> args;
		Backend.User user;
		String token;

		Req(HttpExchange ex) throws IOException {
			post = "POST".equalsIgnoreCase(ex.getRequestMethod());
			form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (type != null && type.startsWith("multipart/") && m.find()) {
				multipart(body, ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void add(String key, String value) {
			params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		}

		private void form(String s) throws UnsupportedEncodingException {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				add(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		private void multipart(byte[] b, byte[] delim) {
			byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(b, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) {
					return;
				}
				start += 2;
				int next = indexOf(b, delim, start);
				int head = indexOf(b, crlf2, start);
				if (next < 0 || head < 0) {
					return;
				}
				String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
				String name = attr(headers, "name"), fileName = attr(headers, "filename");
				if (fileName != null) {
					fileNames.add(fileName);
					files.add(content);
				} else if (name != null) {
					add(name, new String(content, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		}

		private static String attr(String headers, String key) {
			Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}

		/** The first of these fields that was sent, or null. */
		String s(String... keys) {
			for (String k : keys) {
				List<String> v = params.get(k);
				if (v != null && !v.isEmpty()) {
					return v.get(0);
				}
			}
			return null;
		}

		/** The field as text, "" when absent. */
		String t(String... keys) {
			String v = s(keys);
			return v == null ? "" : v.trim();
		}

		long n(String... keys) {
			return num(s(keys));
		}

		/** Path argument i (the parts of the URL a route takes). */
		String arg(int i) {
			return args.get(i);
		}

		/** Path argument i as a number, 0 when not one. */
		long a(int i) {
			return num(args.get(i));
		}

		static long num(String v) {
			try {
				return v == null ? 0 : Long.parseLong(v.trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
}
