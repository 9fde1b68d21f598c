/*
 * Network error screen with two actions: open the system network settings, or retry, which closes
 * the screen only when the network is reachable and otherwise shows a toast.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.utils.ToastUtils;
import com.sylavio.sh50.utils.Utils;

public class NetExceptionActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView headTitle;
	private RelativeLayout exceptionLayout;
	private RelativeLayout repeatLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_exception);
		initView();
	}

	private void initView() {
		headTitle = (TextView) findViewById(R.id.tv_title_content);
		headTitle.setText("网络异常");
		exceptionLayout = (RelativeLayout) findViewById(R.id.netweork_setting_rl);
		exceptionLayout.setOnClickListener(this);
		repeatLayout = (RelativeLayout) findViewById(R.id.layout_click_repeat);
		repeatLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.netweork_setting_rl:

			Intent intent;

			// API levels above 10 open the wireless settings screen. Older levels fall back to the
			// Wi-Fi settings action string.
			if (Build.VERSION.SDK_INT > 10) {
				intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			} else {
				intent = new Intent();
				intent.setAction("android.settings.WIFI_SETTINGS");
			}

			startActivity(intent);

			break;

		case R.id.layout_click_repeat:
			// Retry checks the current state through Utils.getNetWorkState, and finishing returns
			// to the previous screen.
			if (Utils.getNetWorkState(App.getContext())) {
				finish();
			} else {
				ToastUtils.showToast(this, "请检查网络状况", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
}
