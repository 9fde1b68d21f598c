/*
 * Shows the about screen with the current version name, a dialable phone number and an update
 * check through UmengUpdateAgent. The check runs once in onCreate and again each time the
 * new-version text is tapped. Both checks report to updateListener, which sets the label and
 * chooses between starting a download at once, downloading on Wi-Fi, or showing a dialog.
 * isVersionOnClick records whether a check came from a tap.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.utils.ToastUtils;
import com.sylavio.sh50.utils.Utils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class SettingsAboutActivity extends BaseActivity {

    private TextView mTitleTV;
    private RelativeLayout mAboutCheckversionRL;
    private TextView mNewVersionTV;
    private TextView mVersionCodeTV;
    private TextView mCallPhoneTV;
    /**
     * Set true by a tap on the version text and cleared only when the Yes case starts a download.
     */
    private boolean isVersionOnClick = false;
    
	private UmengUpdateListener updateListener = new UmengUpdateListener() {
		
		@Override
		public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			Log.d("zzz", "umeng update " + updateStatus);
			switch (updateStatus) {
			// After a tap, the download starts at once. Otherwise Wi-Fi downloads without asking,
			// another connection shows a dialog, and no connection does nothing.
			case UpdateStatus.Yes: // has update
				mNewVersionTV.setText("有新版本,现在升级");
				if (isVersionOnClick) {
					UmengUpdateAgent.startDownload(SettingsAboutActivity.this, updateInfo);
					Log.d("TAG", "isVersionOnClick === " + isVersionOnClick);
					isVersionOnClick = false;
				}else{
					if (Utils.isWIFI(SettingsAboutActivity.this)){
						UmengUpdateAgent.startDownload(SettingsAboutActivity.this, updateInfo);
					}else{
						if (Utils.isNetworkConnected(SettingsAboutActivity.this)){
							if (updateInfo != null){
								UmengUpdateAgent.showUpdateDialog(SettingsAboutActivity.this, updateInfo);
							}
						}
					}
				}
				break;
			// This toast also appears for the automatic check made when the screen opens.
			case UpdateStatus.No: // has no update
				mNewVersionTV.setText("已是最新版本");
				ToastUtils.showToast(SettingsAboutActivity.this, "您使用的已是最新版本", Toast.LENGTH_LONG);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_about);
		initView();
		umengUpdate();
	}

	private void initView() {
		mTitleTV = (TextView) findViewById(R.id.tv_title_content);
		mTitleTV.setText("关于我们");
		mAboutCheckversionRL = (RelativeLayout) findViewById(R.id.settings_about_checkversion);
		mAboutCheckversionRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		mNewVersionTV = (TextView) findViewById(R.id.settings_about_new_version);
		mNewVersionTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isVersionOnClick = true;
				umengUpdate();
			}
		});
		mVersionCodeTV = (TextView) findViewById(R.id.settings_about_versioncode);
		mVersionCodeTV.setText("当前版本号: " + Utils.getVersionName(App.getContext()));
		mCallPhoneTV = (TextView) findViewById(R.id.settings_about_callphone);
		mCallPhoneTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number taken from the text view's
				// displayed text; it does not place the call.
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + mCallPhoneTV.getText().toString()));
				startActivity(intent);
			}
		});
	}

	private void umengUpdate(){
		// Allows updates on any network and turns off the automatic popup, so updateListener alone
		// decides what happens. It then starts the check for this activity.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(updateListener);
		UmengUpdateAgent.forceUpdate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener so a result that arrives after this screen closes does not touch
		// its views.
		UmengUpdateAgent.setUpdateListener(null);
	}
}
