package com.sylavio.sh50;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;
import backend.BackendServer;

import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;

/** Runs the app under Robolectric with a fresh backend stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(0);
		UserManager.getInstance().clearUser();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Registers an account on the server and stores it in the app as a login would. */
	protected User loginAs(String phone, String nickname) {
		Backend.User u = server.addUser(phone, "123456", nickname);
		User user = new User();
		user.setId(String.valueOf(u.id));
		user.setUsername(phone);
		user.setNickname(nickname);
		user.setToken(server.tokenFor(phone));
		UserManager.getInstance().addUser(user);
		return user;
	}

	/** Lets the main looper run until the condition holds (replies come back from the server on it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
	}
}
