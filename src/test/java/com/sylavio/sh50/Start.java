package com.sylavio.sh50;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import com.sylavio.sh50.activity.SplashActivity;

/**
 * Starts the app the way its host does: the backend stand-in, App, then the launcher SplashActivity;
 * lets the splash pass and prints the screen that the app reached. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Started first and stopped in finally, so a failing step never leaves it running.
		BackendServer server = BackendServer.start(0);
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			// Runs two seconds of main-looper time so the splash's delayed start comes due.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			// Assumes the splash started an activity. The screen is built from that intent, extras
			// included.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Prints the text of every visible TextView, buttons included, depth first. A hidden view
	 * hides its whole subtree.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
