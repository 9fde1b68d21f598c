/*
 * Base screen that shows a network-error tip when the activity resumes without a connection, and
 * removes it when a connection is found or the screen pauses. It also reports each resume and
 * pause to the Umeng MobclickAgent analytics. The class offers helpers for starting activities by
 * class, showing one tracked loading dialog at a time, reading the logged-in user from
 * UserManager, and opening the photo viewers with their intent extras. The tip window is built in
 * onCreate, so subclasses must call super.onCreate before onResume or onPause run.
 */
package com.sylavio.sh50.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.sylavio.sh50.App;
import com.sylavio.sh50.activity.PhotoNoPagerActivity;
import com.sylavio.sh50.activity.PhotoPagerActivity;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.common.LoadingDialog;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.utils.Utils;
import com.sylavio.sh50.widget.TipsNetErrorWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

	private static final String TAG = BaseActivity.class.getSimpleName();
	
	/**
	 * Built in onCreate and used without a null check in onResume and onPause.
	 */
	private TipsNetErrorWindow mTipsNeterrorWindow;
	/**
	 * Holds the one dialog this screen tracks: each showLoadingDialog replaces it, and
	 * hideLoadingDialog clears it once dismissed.
	 */
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTipsNeterrorWindow = new TipsNetErrorWindow(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		if (!Utils.getNetWorkState(App.getContext())) {
			// The show is posted to the decor view's queue, so it runs after the current resume
			// pass instead of inside it.
			getWindow().getDecorView().post(new Runnable() {

				@Override
				public void run() {
					// The check is repeated here because the runnable runs later and the window
					// may be open by then.
					if (!mTipsNeterrorWindow.isShowing()) {
						mTipsNeterrorWindow.showAtLocation(getWindow(), 0, 0);
					}
				}
			});
		} else {
			if (mTipsNeterrorWindow.isShowing()) {
				mTipsNeterrorWindow.dismiss();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Closing on pause keeps the tip from staying open while the screen is hidden; the next
		// onResume checks the network again.
		if (mTipsNeterrorWindow.isShowing()) {
			mTipsNeterrorWindow.dismiss();
		}
	}
	
	public void startActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}
	
    public void onClickBack(View view) {
        finish();
    }
    
	/**
	 * 显示进度框
	 * 
	 * @param text
	 * @param flag
	 */
	public void showLoadingDialog(String text, boolean flag) {
		// Any earlier dialog is closed first, so two loading dialogs never stack.
		hideLoadingDialog();
		this.mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.show(text, flag);
	}
    
	public void showLoadingDialog(int resId, boolean flag) {
        hideLoadingDialog();
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show(resId, flag);
    }

	/**
	 * 隐藏进度框
	 */
	public void hideLoadingDialog() {
		// A dialog that exists but is not showing keeps its reference here; the next show call
		// overwrites it.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
	
	public void focusEditText(EditText editText) {
		editText.requestFocus();
		// Places the cursor after the last character of the existing text.
		editText.setSelection(editText.getText().length());
	}
	
    public User getLoginUser() {
        return UserManager.getInstance().getUser();
    }
    
    public String getLoginUserId() {
        // Calls getLoginUser twice and returns null when no user is logged in.
        return getLoginUser() == null ? null : getLoginUser().getId();
    }

    public boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }
    
    /**
     * 图片浏览
     * @param activity
     * @param position
     * @param urls
     */
	protected void imageBrower(Activity activity, int position, ArrayList<String> urls) {
		// The activity argument is only the intent's context; the launch goes through this
		// activity's startActivity.
		Intent intent = new Intent(activity, PhotoNoPagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	 * 图片分页浏览
	 * 
	 * @param activity
	 * @param position
	 * @param urls
	 */
	protected void imageBrowerPage(Activity activity, String extra_photo_pager, int position,
			int page, int totalCount, long id, ArrayList<String> urls) {
		// Same keys as imageBrower, plus the paging values so the viewer can tell which page,
		// total and id the urls belong to.
		Intent intent = new Intent(activity, PhotoPagerActivity.class);
		intent.putExtra("extra_photo_pager", extra_photo_pager);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("image_page", page);
		intent.putExtra("image_id", id);
		intent.putExtra("image_totalcount", totalCount);
		startActivity(intent);
	}
}
