package com.sylavio.sh50.activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Sets up data on the backend stand-in as other users of the service would, through its own routes. */
final class BackendCalls {

	private BackendCalls() {
	}

	/** POSTs the fields (key, value, ...) with the token to /app/{path}; returns the reply's "data" id, or 0. */
	static long post(String path, String token, String... kv) throws IOException {
		JsonElement data = call(path, token, kv);
		return data.isJsonObject() && data.getAsJsonObject().has("id") ? data.getAsJsonObject().get("id").getAsLong() : 0;
	}

	/** POSTs the fields with the token to /app/{path}; returns the reply's "data". */
	static JsonElement call(String path, String token, String... kv) throws IOException {
		StringBuilder form = new StringBuilder("token=" + token);
		for (int i = 0; i < kv.length; i += 2) {
			form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://app.backend.example/app/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			JsonObject reply = JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
			if (reply.get("errorCode").getAsInt() != 0) {
				throw new IOException(path + ": " + reply.get("message"));
			}
			return reply.get("data");
		}
	}
}
