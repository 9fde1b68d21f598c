/*
 * Full-screen launch screen that shows bg_splash for two seconds and then routes the user.
 * onCreate posts message 0 to mHandler with a 2000 ms delay, and handleMessage then calls
 * gotoNext. gotoNext opens GuideActivity on the first launch, MainActivity when UserUtils reports
 * a login, and LoginActivity otherwise, finishing the splash in each case. onDestroy removes the
 * pending message, so no navigation happens once the screen is gone.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.SharedpreferenceKey;
import com.sylavio.sh50.utils.SharedPreferencesUtils;
import com.sylavio.sh50.utils.UserUtils;

/**
 * 启动页
 * 
 */
public class SplashActivity extends Activity {
	public static final String TAG = "SplashActivity";
    /**
     * Set to true only on the login path, where it is sent as the "ISSPLASH2LOGIN" extra.
     */
    private boolean isSplash2Login = false;

	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 0:
				gotoNext();
				break;
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag hides the status bar while the splash is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageView vSplash = new ImageView(this);
		vSplash.setBackgroundResource(R.mipmap.bg_splash);
		vSplash.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(vSplash);
		
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(0);
		super.onDestroy();
	}


	/**
	 * 跳转到下一个页面
	 */
	private void gotoNext() {
		if (isGuide()) {
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
			finish();
		} else if (UserUtils.isLogin()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			isSplash2Login = true;
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("ISSPLASH2LOGIN", isSplash2Login);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 判断用户是否首次进入，首次进入时记录下来
	 * 
	 * @return 首次进入为true，否则为false
	 */
	private boolean isGuide() {
		// A missing preference defaults to true, so a fresh install counts as a first launch. The
		// flag is then stored as false, so the guide opens once and every later call returns
		// false.
		boolean isGuide = SharedPreferencesUtils.getBooleanPreference(this, SharedpreferenceKey.ISGUIDE, true);
		if (isGuide) {
			SharedPreferencesUtils.setBooleanPreference(this, SharedpreferenceKey.ISGUIDE, false);
		}
		return isGuide;
	}
}
