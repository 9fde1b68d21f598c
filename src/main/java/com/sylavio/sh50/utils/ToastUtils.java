/*
 * Shows short or long toasts from text or a string resource, all through showToast.
 */
package com.sylavio.sh50.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToastShort(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastShort(Context context, int resId) {
		// The resource id is resolved to text first, so an unknown id throws before any toast is
		// made.
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context context, String text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}
}
