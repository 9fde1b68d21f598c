/*
 * Checks where the splash screen routes on launch: the first run goes to the guide, later runs go
 * to login, and a stored user goes to the main screen. Each launch builds the splash activity,
 * idles two seconds of main-looper time so its delayed routing runs, and reads the activity it
 * started. The first-run state carries over between launches in one test, so the order of the
 * launches matters.
 */
package com.sylavio.sh50.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.utils.SharedPreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

	private Intent launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Without these two seconds of idle time the delayed routing never runs, and the splash
		// would neither finish nor start anything.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunShowsTheGuideWhoseSkipLeadsToLogin() {
		Intent next = launch();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

		Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		guide.findViewById(R.id.btn_skip).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunsGoToLoginOrToMainWhenLoggedIn() {
		// The first launch uses up the first run, so the second launch shows the later-run route.
		launch();
		Intent next = launch();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("ISSPLASH2LOGIN", false));

		User user = new User();
		user.setId("1");
		user.setToken("t1");
		// A user with an id and a token in UserManager routes the launch to main; clearing it
		// afterwards keeps later tests from starting logged in.
		UserManager.getInstance().addUser(user);
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		UserManager.getInstance().clearUser();
	}
}
