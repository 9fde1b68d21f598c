/*
 * Passes a context and event key straight to Umeng's MobclickAgent.onEvent for analytics counting.
 */
package com.sylavio.sh50.thirdparty;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计埋点
 */
public class Statis {

	public static void onEvent(Context context, String key) {
		MobclickAgent.onEvent(context, key);
	}
}
