// Stand-in for Umeng update (com.umeng.update.UmengUpdateAgent). The latest version comes from the
// system property "umeng.update.latest" (a versionName such as "1.2"); none set means no update.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	public static final String LATEST_PROPERTY = "umeng.update.latest";

	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	/** What showUpdateDialog / startDownload were last asked for (null: never). */
	public static volatile UpdateResponse dialogShown;
	public static volatile UpdateResponse downloadStarted;

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void setUpdateAutoPopup(boolean b) {
		autoPopup = b;
	}

	/** The callers set false; this stand-in checks on any network. */
	public static void setUpdateOnlyWifi(boolean b) {
	}

	/**
	 * Compares the app's versionName (the one the About screen shows) with the latest one,
	 * number by number, and answers the listener on the main thread, as the check would.
	 */
	public static void forceUpdate(final Context context) {
		String latest = System.getProperty(LATEST_PROPERTY);
		String current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final UpdateResponse response = latest != null && !latest.isEmpty() && newer(latest, current)
				? new UpdateResponse(latest) : null;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (response != null && autoPopup) {
				showUpdateDialog(context, response);
			}
			if (listener != null) {
				listener.onUpdateReturned(response != null ? UpdateStatus.Yes : UpdateStatus.No, response);
			}
		});
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		dialogShown = response;
	}

	public static void startDownload(Context context, UpdateResponse response) {
		downloadStarted = response;
	}

	private static boolean newer(String latest, String current) {
		String[] a = latest.split("\\.");
		String[] b = current == null ? new String[0] : current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
