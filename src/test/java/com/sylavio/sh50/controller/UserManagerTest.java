/*
 * Tests the UserManager singleton: adding, updating and clearing the user, and that isLogin holds
 * only while a token is stored. When memory holds no user, the user is read back from
 * SharedPreferences. The @After clearUser keeps a login from carrying over to the next test
 * through the shared singleton.
 */
package com.sylavio.sh50.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sylavio.sh50.App;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.utils.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

	/**
	 * One shared instance, so state outlives each test unless cleared.
	 */
	private final UserManager manager = UserManager.getInstance();

	private static User user(String id, String token) {
		User user = new User();
		user.setId(id);
		user.setToken(token);
		return user;
	}

	@After
	public void tearDown() {
		manager.clearUser();
	}

	@Test
	public void addUpdateGetAndClearTheLoggedInUser() {
		manager.addUser(user("7", "t1"));
		assertTrue(UserManager.isLogin());
		assertEquals("7", manager.getUser().getId());
		assertEquals("t1", manager.getAuthCode());

		manager.updateUser(user("7", "t2"));
		assertEquals("t2", manager.getAuthCode());

		manager.clearUser();
		assertFalse(UserManager.isLogin());
		assertNull(manager.getUser());
		assertNull(manager.getAuthCode());
	}

	@Test
	public void loggedInExactlyWhileATokenIsStored() {
		// A user with a null token counts as not logged in, and getUser gives null.
		manager.addUser(user("7", null));
		assertFalse(UserManager.isLogin());
		assertNull(manager.getUser());

		// 重启后内存中没有用户：只凭保存的令牌和用户信息
		manager.clearUser();
		// Writing "user_info" and "user_token" straight into preferences makes isLogin true and
		// getUser return user 8 without any addUser call.
		SharedPreferencesUtils.setObjectPreference(App.getContext(), "user_info", user("8", "t8"));
		SharedPreferencesUtils.setStringPreference(App.getContext(), "user_token", "t8");
		assertTrue(UserManager.isLogin());
		assertEquals("8", manager.getUser().getId());
	}
}
