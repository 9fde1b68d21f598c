/*
 * Turns a broadcast for an opened push notification into a launch of MainActivity carrying the
 * extra IsFromJPushReciver; other actions are ignored.
 */
package com.sylavio.sh50.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylavio.sh50.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 用户打开推送通知后，进入首页“我的”并提示查看通知
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent i = new Intent(context, MainActivity.class);
			i.putExtra("IsFromJPushReciver", true);
			// A receiver's context is not an activity, so starting one from it needs a new task.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
