// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): a registration id made once per
// install, the stopped/resumed state as the calls set it, and the init/onResume/onPause calls recorded.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class JPushInterface {

	/** Broadcast JPush sends to the app when the user opens one of its notifications. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";

	/** "init", "onResume", "onPause" in the order called. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		calls.add("init");
		getRegistrationID(context);
	}

	public static void onResume(Context context) {
		calls.add("onResume");
	}

	public static void onPause(Context context) {
		calls.add("onPause");
	}

	public static String getRegistrationID(Context context) {
		SharedPreferences p = prefs(context);
		String id = p.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			p.edit().putString("registration_id", id).commit();
		}
		return id;
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	/**
	 * The user opens a notification of the app on the device: JPush tells the app by this broadcast
	 * (category = the app's package, as a receiver of JPush declares it).
	 */
	public static void openNotification(Context context, String title) {
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
		context.sendBroadcast(intent);
	}
}
