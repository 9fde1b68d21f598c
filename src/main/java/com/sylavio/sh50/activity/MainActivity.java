/*
 * Hosts the app's two-tab main screen, with the home and "me" fragments in a FragmentTabHost that
 * is driven by a RadioGroup, and ties push and update libraries into the activity lifecycle.
 * onCreate reads the relogin flag before building the tabs, so it can pick the start tab, then
 * starts the Umeng update check and JPush. Every onResume refreshes user info, notifies JPush and
 * checks the current intent for a push flag. onNewIntent stores the incoming intent so that check
 * sees it. Back has to be pressed twice within two seconds to finish.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.common.DialogClickListener;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.fragment.TabHomeFragment;
import com.sylavio.sh50.fragment.TabMeFragment;
import com.sylavio.sh50.listener.OnFragmentClickListener;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.sylavio.sh50.utils.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		OnFragmentClickListener {

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
	 * the first press always show the toast.
	 */
	private long exitTime = 0;

	private FragmentTabHost mTabHost;
	private RadioGroup mRadioGroup;

	/**
	 * True when launched with the "ISRELOGIN" extra; initView then opens tab 1 instead of tab 0.
	 */
	private boolean isRelogin = false;

	private boolean isFromJPushReciver = false;

	private TextView mMessageTabMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must be read before initView, which uses it to choose the starting tab and radio button.
		isRelogin = getIntent().getBooleanExtra("ISRELOGIN", false);
		initView();
		umengUpdate();
		initJpush();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume runs after this, and fromJPushReciver reads getIntent(), so replacing the
		// intent here makes the new extras visible to it.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetApi.getUserInfo(null, new com.sylavio.sh50.net.Callback<>());
		JPushInterface.onResume(getApplicationContext());
		fromJPushReciver();
	}

	/**
	 * When the push extra is set, switches to tab 1 and shows a prompt whose left button opens the
	 * MY_NOTICE web page; the right button only closes it.
	 */
	private void fromJPushReciver() {
		isFromJPushReciver = getIntent().getBooleanExtra("IsFromJPushReciver",
				false);
		Log.d("TAG", "isFromJPushReciver---    " + isFromJPushReciver);
		if (isFromJPushReciver) {
			mTabHost.setCurrentTab(1);
			mRadioGroup.check(R.id.rb_tab_me);
			new PromptDialog(this, R.string.desc_yes, R.string.desc_think,
					R.color.color_text_7, R.color.color_text_7,
					new DialogClickListener() {

						@Override
						public void onClickRight() {
						}

						@Override
						public void onClickLeft() {
							Intent i = new Intent(MainActivity.this,
									WebViewActivity.class);
							i.putExtra("pageName",
									WebViewPageName.MY_NOTICE.value());
							MainActivity.this.startActivity(i);
						}
					}).show("进入消息界面", null, true);
			// The empty intent is stored so the next onResume finds no push extra and does not
			// show the prompt again.
			isFromJPushReciver = false;
			Intent intent = new Intent();
			setIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The update agent holds the listener statically, and the anonymous listener refers to
		// this activity, so it is cleared on destroy.
		UmengUpdateAgent.setUpdateListener(null);
	}

	private void initJpush() {
		JPushInterface.init(getApplicationContext());
	}

	/**
	 * Tab indices are fixed by the order of addTab: 0 is TabHomeFragment and 1 is TabMeFragment,
	 * which the setCurrentTab calls elsewhere rely on.
	 */
	protected void initView() {
		mMessageTabMe = (TextView) findViewById(R.id.bubble_message_tab_me);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.layout_tab_content);
		mTabHost.addTab(mTabHost.newTabSpec("TabHost0").setIndicator(""),
				TabHomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("TabHost1").setIndicator(""),
				TabMeFragment.class, null);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

			}
		});

		// The radio button checked here must match the tab index chosen, because the two widgets
		// are kept in sync by hand.
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab_menu);
		// 初始化界面
		if (isRelogin) {
			Statis.onEvent(this, StatisKey.tabbar_user_center.getValue());
			mTabHost.setCurrentTab(1);
			mRadioGroup.check(R.id.rb_tab_me);
		} else {
			mTabHost.setCurrentTab(0);
			Statis.onEvent(this, StatisKey.tabbar_index.getValue());
			mRadioGroup.check(R.id.rb_tab_home);
		}
		// The listener is registered after the initial check(), so the startup selection is logged
		// only once, by the branch above, and not again through this callback.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_tab_home:
					Statis.onEvent(MainActivity.this,
							StatisKey.tabbar_index.getValue());
					mTabHost.setCurrentTab(0);
					break;
				case R.id.rb_tab_me:
					Statis.onEvent(MainActivity.this,
							StatisKey.tabbar_user_center.getValue());
					mTabHost.setCurrentTab(1);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void fragmentClick(View v) {
		int resId = v.getId();
		switch (resId) {
		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arrive at the activity, so they are forwarded to the fragment of the visible
		// tab, found by its tab tag.
		String tag = mTabHost.getCurrentTabTag();
		Fragment fg = getSupportFragmentManager().findFragmentByTag(tag);
		fg.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at t=5000 ms after one at t=4000 is within 2000 ms and finishes; a
			// press at t=7000 after one at t=4000 shows the toast again and resets exitTime.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.showToastShort(this,
						R.string.error_exit_app_click_again);
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// The back event is consumed in both branches, so the default back handling never
			// runs.
			return true;
		}
		return false;
	}

	private void umengUpdate() {
		// 友盟更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// With auto popup off, the dialog appears only through updateListener below.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(updateListener);
		// forceUpdate runs the check on every creation of this activity and reports through
		// updateListener.
		UmengUpdateAgent.forceUpdate(this);
	}

	/**
	 * Shows the update dialog only for status Yes with a non-null response; every other status is
	 * only logged.
	 */
	private UmengUpdateListener updateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			Log.d("zzz", "umeng update " + updateStatus);
			switch (updateStatus) {
			case UpdateStatus.Yes: // has update
				if (updateInfo != null) {
					UmengUpdateAgent.showUpdateDialog(MainActivity.this,
							updateInfo);
				}
				break;
			}
		}
	};

	/**
	 * Gives outside code the bubble_message_tab_me view found in initView; it is null until
	 * initView has run.
	 */
	public TextView getMessageTabMe() {
		return mMessageTabMe;
	}

}
