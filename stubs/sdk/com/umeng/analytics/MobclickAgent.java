// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): keeps the events and page calls it is given.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

	/** Event ids, in the order given. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** "onResume Name", "onPause Name" (Name = simple class name of the context), "onKillProcess". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId) {
		// Umeng's agent reports to its servers; this only records.
		events.add(eventId);
	}

	public static void onResume(Context context) {
		calls.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		calls.add("onPause " + context.getClass().getSimpleName());
	}

	public static void onKillProcess(Context context) {
		calls.add("onKillProcess");
	}
}
