/*
 * Application singleton that sets up shared services when the process starts and offers app-wide
 * helpers: posting to the main thread, opening LoginActivity, the login-expired prompt, clearing
 * cookies and checking login state. onCreate stores the instance and creates the handler, so
 * getInstance, getContext and runInMainThread work only after it has run. showLoginPrompt and
 * isUserCancelLogin share the userCancelLogin flag, which records how the last prompt was closed.
 */
package com.sylavio.sh50;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylavio.sh50.activity.LoginActivity;
import com.sylavio.sh50.common.GlobalException;
import com.sylavio.sh50.common.LoginConfirmDialog;
import com.sylavio.sh50.controller.UserManager;

public class App extends Application {

	private static App instance;
	private Handler mHandler;
	// 用户在登录过期提示时选择了取消
	private boolean userCancelLogin;

	public static App getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest of the setup so the static accessors stop returning null.
		instance = this;
		mHandler = new Handler(Looper.getMainLooper());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		new GlobalException().init(this);
	}

	public void runInMainThread(Runnable runnable) {
		// Always queues on the main looper, so the runnable runs later even when the caller is
		// already on the UI thread.
		mHandler.post(runnable);
	}

	public void gotoLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Needed because the start comes from the Application context, which has no activity task
		// of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 登录过期：清除本地用户，提示后转到登录页；用户取消提示则不再登录
	 */
	public void showLoginPrompt(Activity activity) {
		// Reset on each prompt so a cancel from an earlier prompt cannot block navigation this
		// time.
		userCancelLogin = false;
		UserManager.getInstance().clearUser();
		LoginConfirmDialog dialog = new LoginConfirmDialog(activity);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				userCancelLogin = true;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Login opens only if the cancel listener has not recorded a cancel by the time
				// the dialog is dismissed.
				if (!userCancelLogin) {
					gotoLoginActivity();
				}
			}
		});
		dialog.show("登录已过期", "请重新登录", true, true);
	}

	public boolean isUserCancelLogin() {
		// Turns false again once the user has logged in, even though the flag itself is not
		// cleared.
		return userCancelLogin && !isLogin();
	}

	public void clearCookie() {
		CookieManager.getInstance().removeAllCookie();
	}

	public boolean isLogin() {
		return UserManager.isLogin();
	}
}
