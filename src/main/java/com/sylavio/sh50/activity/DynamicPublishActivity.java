/*
 * Publishes a post made of text, up to nine photos and a visibility choice. The embedded
 * PhotoSelectFragment calls back through PhotoSelectListener to open PhotoSelectorActivity. The
 * photos it returns are scaled and compressed into files kept in mImgs, and their paths are shown
 * in the grid. On commit the checked radio button picks the visibility code, validateInput
 * requires text or at least one photo, and NetApi.sendDynamic uploads everything. The screen
 * closes on success; on failure the server message appears in a tip under the title bar.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.fragment.PhotoSelectFragment;
import com.sylavio.sh50.fragment.PhotoSelectListener;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity;
import com.sylavio.sh50.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class DynamicPublishActivity extends BaseActivity implements
		OnClickListener, PhotoSelectListener {

	private static final int REQUEST_SELECT_POHOTO = 1;
	private static final int GRID_NUM_COLUMNS = 6;
	private static final int MAX_IMGS_SIZE = 9;
	/**
	 * Visibility codes sent to the server; SHOW_STATUS_ALL is also the fallback when no known
	 * radio button is checked.
	 */
	private static final int SHOW_STATUS_ALL = 0x01;
	private static final int SHOW_STATUS_SELF = 0x02;
	private static final int SHOW_STATUS_FIRENDS = 0x03;

	private Button mBtnCommit;
	private EditText mEditContent;
	private PhotoSelectFragment mPhotoFragment;
	private RadioGroup mRadioGroupShow;
	private RelativeLayout mTitleLayout;
	/**
	 * Compressed files queued for upload; the picker limit is based on their count.
	 */
	private ArrayList<File> mImgs = new ArrayList<File>();
	private int mPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_publish);

		((TextView) findViewById(R.id.tv_title_content))
				.setText(R.string.title_dynamic_content);
		mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		mEditContent = (EditText) findViewById(R.id.edit_dynamic_content);
		mRadioGroupShow = (RadioGroup) findViewById(R.id.rg_show);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);
		mBtnCommit.setOnClickListener(this);

		// Six-column grid capped at nine photos, added here so mPhotoFragment exists before any
		// key or result callback uses it.
		mPhotoFragment = PhotoSelectFragment.newInstance(GRID_NUM_COLUMNS, MAX_IMGS_SIZE);
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.photos_topic,
						mPhotoFragment).commit();
	}

	private boolean validateInput(String content) {
		boolean result = true;
		// Fails only when both are missing: blank text with photos passes, and so does text with
		// no photos.
		if (TextUtils.isEmpty(content) && mImgs.size() == 0) {
			showErrorTips(getString(R.string.error_dynamic_content));
			focusEditText(mEditContent);
			result = false;
		}
		return result;
	}


	private void showErrorTips(String errorMsg) {
		// Anchors the tip just below the title bar by using its measured height as the offset.
		new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(),
				Gravity.NO_GRAVITY, mTitleLayout.getHeight());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_commit) {
			dynamicPublish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_POHOTO
				&& resultCode == Activity.RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
						.getSerializable("photos");
				displayImg(photos);
			}
		}
	}

	private void displayImg(List<PhotoModel> result) {
		for (PhotoModel photoModel : result) {
			Log.d("zzz","photo path = "+photoModel.getOriginalPath());
			// Only photos whose compressed file exists are shown and queued; the others are logged
			// and skipped.
			final File f = FileUtils.scaleAndCompress(photoModel
					.getOriginalPath());
			if (f != null && f.exists()) {
				updateImg(photoModel.getOriginalPath());
				// Inserted at the head, so the newest pick is index 0 of mImgs.
				mImgs.add(0, f);
			}else{
				Log.w("====","eroor");
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && mPhotoFragment.isShaking()) {
			mPhotoFragment.endItemShake();
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void addImg(int pos) {
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		// Asks the picker only for the room left: with 3 photos queued it may return 6 more.
		intent.putExtra("key_max", MAX_IMGS_SIZE - mImgs.size());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, REQUEST_SELECT_POHOTO);

	}

	@Override
	public void updateImg(String imgPath) {
		mPhotoFragment.updatePhoto(mPos, imgPath);
	}
	
	@Override
	public void removeImg(int pos) {
		// Removes by position so mImgs stays in step with the grid when the fragment deletes a
		// photo.
		mImgs.remove(pos);		
	}
	

	@Override
	public int getImageCount() {		
		return mImgs.size();
	}

	private void dynamicPublish() {
		final String content = mEditContent.getText().toString().trim();
		// getCheckedRadioButtonId returns -1 when nothing is checked, which matches no branch and
		// keeps SHOW_STATUS_ALL.
		int showType = SHOW_STATUS_ALL;
		if (mRadioGroupShow.getCheckedRadioButtonId() == R.id.rb_show_all){
			showType = SHOW_STATUS_ALL;
		}else if (mRadioGroupShow.getCheckedRadioButtonId() == R.id.rb_show_only_self){
			showType = SHOW_STATUS_SELF;
		}else if (mRadioGroupShow.getCheckedRadioButtonId() == R.id.rb_show_only_friends){
			showType = SHOW_STATUS_FIRENDS;
		}
		if (validateInput(content)) {
			showLoadingDialog(R.string.desc_loading_dynamic_publish, true);
			try {
				NetApi.sendDynamic(showType, content, mImgs,
						new Callback<Status>() {
							@Override
							public void onSuccess(Status dynamic) {
								// Dialog and finish calls are posted to the UI thread, whichever
								// thread delivers the callback.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										
										hideLoadingDialog();
										finish();
									}
								});
							}

							@Override
							public void onFailure(Throwable t, final int errorNo,
									final String strMsg) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoadingDialog();
										showErrorTips(strMsg);
									}
								});

							}
						});
			} catch (FileNotFoundException e) {
				// sendDynamic can throw before any callback runs, so the loading dialog is hidden
				// here and no tip is shown.
				hideLoadingDialog();
			}
		}
	}

}
