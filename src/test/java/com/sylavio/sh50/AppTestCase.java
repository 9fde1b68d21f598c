package com.sylavio.sh50;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import backend.Backend;
import backend.BackendServer;

import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;

/** Runs the app under Robolectric with a fresh backend stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * A new server per test, so accounts and captchas from one test never reach the next.
	 */
	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(0);
		// Clears any user stored by an earlier test, so each test starts logged out.
		UserManager.getInstance().clearUser();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Registers an account on the server and stores it in the app as a login would. */
	protected User loginAs(String phone, String nickname) {
		// Every account made here has the password "123456".
		Backend.User u = server.addUser(phone, "123456", nickname);
		User user = new User();
		user.setId(String.valueOf(u.id));
		user.setUsername(phone);
		user.setNickname(nickname);
		// Stored straight into UserManager with the server's token, so no login request is made.
		user.setToken(server.tokenFor(phone));
		UserManager.getInstance().addUser(user);
		return user;
	}

	/** Lets the main looper run until the condition holds (replies come back from the server on it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 s. Each round runs the queued main-looper work, where the replies
		// land, then sleeps 5 ms so the server thread can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}

	/** POSTs to the backend's /app/{path}, as another user of the service would, as the holder of token (null: logged out); File values go as uploads. Returns "data". */
	protected static JsonElement call(String token, String path, Object... kv) throws IOException {
		// kv alternates field names and values, so an odd count throws at kv[i + 1].
		MultipartBuilder form = new MultipartBuilder().type(MultipartBuilder.FORM);
		// A null token goes as an empty field, as a logged-out caller would send it.
		form.addFormDataPart("token", token == null ? "" : token);
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof File) {
				File f = (File) kv[i + 1];
				// Every File goes as image/png under its own file name.
				form.addFormDataPart((String) kv[i], f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
			} else {
				form.addFormDataPart((String) kv[i], String.valueOf(kv[i + 1]));
			}
		}
		return send(new Request.Builder().url("http://app.backend.example/app/" + path).post(form.build()).build());
	}

	/** GETs /app/{path} with these query fields as the holder of token. Returns "data". */
	protected static JsonElement get(String token, String path, String query) throws IOException {
		// The query is appended unencoded, and a null token becomes the text "null".
		return send(new Request.Builder().url("http://app.backend.example/app/" + path + "?token=" + token + "&" + query).build());
	}

	private static JsonElement send(Request request) throws IOException {
		// Any reply whose errorCode is not 0 fails the test, with the whole reply as the message.
		JsonObject reply = JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
		assertEquals(reply.toString(), 0, reply.get("errorCode").getAsInt());
		return reply.get("data");
	}

	protected static long id(JsonElement data) {
		return data.getAsJsonObject().get("id").getAsLong();
	}

	/** A small real PNG file of that name under the app's external files dir, as a photo on the device. */
	protected static File png(String name) throws IOException {
		// Lives under the external files dir; mkdirs creates that dir when it is missing.
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		// One red pixel, so the image is not all black.
		img.setRGB(3, 4, 0xff0000);
		ImageIO.write(img, "png", f);
		return f;
	}
}
