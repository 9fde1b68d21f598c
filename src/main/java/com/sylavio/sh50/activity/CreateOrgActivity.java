/*
 * Collects a club's name, leader name, introduction, member count, tags and cover photos, checks
 * them, and submits them through NetApi.createOrUpdateOrg. After a successful submit it opens
 * CreateShareActivity with the returned Org. onCreate builds the form, embeds a
 * PhotoSelectFragment and fetches the selectable tags. The tag labels' click handler maintains the
 * tags list of chosen ids. Photos enter mImgs through the PhotoSelectListener callbacks: addImg
 * launches PhotoSelectorActivity, onActivityResult compresses the returned files, and removeImg
 * drops entries.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Tag;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogDismissListener;
import com.sylavio.sh50.fragment.PhotoSelectFragment;
import com.sylavio.sh50.fragment.PhotoSelectListener;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.photoselector.ui.PhotoSelectorActivity;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.widget.FlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CreateOrgActivity extends BaseActivity implements View.OnClickListener, PhotoSelectListener {
	/**
	 * Column count and photo limit are passed to PhotoSelectFragment.newInstance; MAX_IMGS_SIZE
	 * also caps how many more photos addImg lets the picker return, e.g. with 1 photo held the
	 * picker gets key_max 3.
	 */
	private static final int GRID_NUM_COLUMNS = 5;
	
	private static final int REQUEST_SELECT_POHOTO = 1;
	private static final int MAX_IMGS_SIZE = 4;

	private EditText v_commu_name;
	private EditText v_commu_person_name;
	private EditText v_commu_introduce;
	private EditText v_commu_person_count;
	/**
	 * Compressed cover files, newest first because displayImg inserts at index 0; the success path
	 * casts element 0 to File, and an empty list fails validateInput.
	 */
	private ArrayList<Object> mImgs = new ArrayList<Object>();
	private PhotoSelectFragment mPhotoFragment;
	/**
	 * Slot index passed to the fragment's updatePhoto from updateImg.
	 */
	private int mPos;
	/**
	 * Ids of the checked tag labels; validateInput requires at least one, and the click handler
	 * never lets it grow past three entries.
	 */
	private List<Long> tags = new ArrayList<Long>();
	private FlowLayout mFlowLayout;
	
	private RelativeLayout mTitleLayout;
	
	public CreateOrgActivity(){
		Log.w("com.sylavio.sh50-debug", "CreateOrgActivity ");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_org);
		Statis.onEvent(this, StatisKey.activity_create_page.getValue());
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		mTitleLayout =  (RelativeLayout)findViewById(R.id.page_title_topic);
		TextView tv_content =(TextView) findViewById(R.id.tv_title_content);
		tv_content.setText("创建社团");
		TextView rightCommit = (TextView) findViewById(R.id.tv_title_right);
		rightCommit.setText("提交");
		// The title-bar submit stays hidden; the form button is the visible submit, and onClick
		// routes both ids to the same path.
		rightCommit.setVisibility(View.GONE);
		rightCommit.setOnClickListener(this);
		
		Button commu_create_commit = (Button) findViewById(R.id.commu_create_commit);
		commu_create_commit.setOnClickListener(this);
		
		v_commu_name = (EditText)findViewById(R.id.commu_name);
		v_commu_person_name = (EditText)findViewById(R.id.commu_person_name);
		v_commu_introduce = (EditText)findViewById(R.id.commu_introduce);
		v_commu_person_count = (EditText)findViewById(R.id.commu_person_count);
		
		Log.w("com.sylavio.sh50-debug", "create org activity");
		
		mPhotoFragment = PhotoSelectFragment.newInstance(GRID_NUM_COLUMNS, MAX_IMGS_SIZE);
		// The fragment is placed into R.id.photo_org and calls back into this activity through the
		// PhotoSelectListener methods.
		this.getSupportFragmentManager().beginTransaction().add(R.id.photo_org, mPhotoFragment).commit();
		
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		mFlowLayout.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_horizontal));
		mFlowLayout.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_vertical));
		
		// A null or empty tag list leaves the flow layout empty; a failure only hides the loading
		// dialog.
		NetApi.getAllTagForOrg(new Callback<List<Tag>>() {

			@Override
			public void onSuccess(final List<Tag> t) {
				if (t == null || t.size() == 0) {
					return;
				}
				// Labels are built inside runOnUiThread because the callback may arrive on another
				// thread; each label stores its tag id as a Long via setTag, which the click
				// handler reads back.
				runOnUiThread(new Runnable() {
					public void run() {
						for (final Tag tag : t) {
							LayoutInflater inflater = getLayoutInflater();
							View labelItem = inflater.inflate(R.layout.label_item, null);
							CheckedTextView label = (CheckedTextView) labelItem.findViewById(R.id.tv_label);
							label.setText(tag.getName());
							label.setTag(Long.valueOf(tag.getId()));
							label.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The checked state is read before any toggling, so isSelect
									// is true when the user is unchecking this label.
									boolean isSelect = ((CheckedTextView) v).isChecked();
									CheckedTextView label;
									// the tag whose id equals the tag count clears every other selection
									if (((Long)v.getTag()) == t.size()) {
										tags.clear();
										for (int i = 0; i < t.size(); i++) {
											label = (CheckedTextView) mFlowLayout.getChildAt(i);
											label.setChecked(false);
										}
									} else {
										// Any other tag unchecks the last child label and removes
										// the id equal to the tag count; e.g. with 6 tags,
										// choosing id 2 unchecks child 5 and removes 6 from tags.
										label = (CheckedTextView) mFlowLayout.getChildAt(t.size() - 1);
										label.setChecked(false);
										tags.remove(Long.valueOf(t.size()));
									}
									
									// At three selected ids a click can only remove: the label is
									// forced unchecked and its id dropped if it was selected, so a
									// fourth id is never added.
									if (tags.size() >= 3) {
										((CheckedTextView)v).setChecked(false);
										if (isSelect) {
											if (tags.contains(v.getTag())) {
												tags.remove(v.getTag());
											}
										}
									} else {
										((CheckedTextView)v).setChecked(!isSelect ? true : false);
										if (isSelect) {
											tags.remove(v.getTag());
										} else {
											// The id is parsed from its string form into a new
											// Long; later remove(Object) calls still match it by
											// equals.
											tags.add(Long.parseLong(v.getTag().toString()));
										}
									}
								}
							});
							mFlowLayout.addView(label);
						}
					};
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoadingDialog();
					}
				});
			}
		});
		
	}

	/**
	 * Arguments must come in the order name, leader name, introduction, count, because the index
	 * of the first blank one picks the message. Then the count must lie in 1..1000, checkTv must
	 * be true, and at least one photo must be held. Each failure shows a tip and returns false.
	 */
	private boolean validateInput(boolean checkTv, String... validate) {
		boolean find = false;
		int i = 0;
		for (; i < validate.length; i++) {
			if (TextUtils.isEmpty(validate[i])) {
				find = true;
				break;
			}
		}

		if (find) {
			if (i == 0) {
				showErrorTips("请填写社团名称");
				return false;
			} else if (i == 1) {
				showErrorTips("请填写真实姓名");
				return false;
			} else if (i == 2) {
				showErrorTips("请填写社团简介");
				return false;
			} else if (i == 3) {
				showErrorTips("请填写社团人数");
				return false;
			}
		}
		// Example: "0" fails the lower bound, "1001" the upper bound, "50" passes on to the tag
		// check.
		int person_count = Integer.valueOf(validate[3]);
		if (person_count <= 0) {
			showErrorTips("社团人数不少得于0人");
			return false;
		}
		
		if(person_count > 1000){
			showErrorTips("社团人数不得大于1000人");
			return false;
		}
		
		if(!checkTv){
			showErrorTips("请选择社团标签");
			return false;
		}

        if(mImgs.size() == 0){
            showErrorTips("请至少上传一张封面");
            return false;
        }

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No break here: the hidden title button falls through into the same submit path as the
		// form button.
		case R.id.tv_title_right:
			// 创建提交活动
		case R.id.commu_create_commit:
			String introduce = v_commu_introduce.getText().toString().trim();
			String name = v_commu_name.getText().toString().trim();
			String person_count = v_commu_person_count.getText().toString()
					.trim();
			String person_name = v_commu_person_name.getText().toString()
					.trim();

			// tags.size() > 0 is passed as checkTv, so the tag check runs inside validateInput,
			// after the text and count checks.
			if (validateInput(tags.size() > 0, name, person_name, introduce,
					person_count)) {
				showLoadingDialog(R.string.desc_loading_topic_publish, true);
				try {
					// Id 0 is passed along with the count re-parsed from the validated text, mImgs
					// and tags; the call declares FileNotFoundException, and catching it only
					// hides the loading dialog.
					NetApi.createOrUpdateOrg(0l, name, person_name, introduce, Integer.parseInt(person_count), mImgs, tags, 
							new Callback<Status>() {

								@Override
								public void onSuccess(final Status t) {
									Statis.onEvent(CreateOrgActivity.this, StatisKey.club_create_success.getValue());
									
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingDialog();

                                            // The dialog is built with 2000 and a dismiss
                                            // listener. On dismiss, the listener opens
                                            // CreateShareActivity with the org flag, the first
                                            // file in mImgs and the returned Org, then finishes
                                            // this screen.
                                            ConfirmDialog dialog = new ConfirmDialog(CreateOrgActivity.this, 2000, new DialogDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    Intent intent = new Intent();
                                                    intent.setClass(CreateOrgActivity.this, CreateShareActivity.class);
                                                    intent.putExtra(CreateShareActivity.EXTRA_TYPE_ISORG, true);
                                                    intent.putExtra(CreateShareActivity.EXTRA_IMAGE_PATH, (File) mImgs.get(0));
                                                    Org mOrg = (Org) t.getObj();
                                                    intent.putExtra(CreateShareActivity.ORG_ID, mOrg);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                            dialog.show(R.string.error_org_create_successed, R.string.error_dialog_auto_dismiss, true, true);
                                        }
                                    });
								}

								@Override
								public void onFailure(final Throwable t,
										int errorNo, String strMsg) {
									runOnUiThread(new Runnable() {
										public void run() {
											hideLoadingDialog();
										}
									});
									showErrorTips(strMsg);
								}

							});
				} catch (FileNotFoundException e) {
					hideLoadingDialog();
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first ends the photo grid's shaking state when it is active and consumes the key;
		// otherwise default key handling runs.
		boolean isSuper = true;
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mPhotoFragment.isShaking()) {
				mPhotoFragment.endItemShake();
				isSuper = false;
			}
		}
		if (isSuper) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful picker result that carries extras is used; the "photos" extra is read
		// as a serialized List<PhotoModel>.
		if (requestCode == REQUEST_SELECT_POHOTO) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				if (data != null && data.getExtras() != null) {
					final List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					displayImg(photos);
				}
			}
		}
	}
	
	
	/**
	 * Each picked photo is scaled and compressed to a file. Only files that exist are shown in the
	 * fragment and inserted at the front of mImgs; others are logged and skipped.
	 */
	private void displayImg(List<PhotoModel> photoModels) {
		for (PhotoModel photoModel : photoModels) {
			Log.d("zzz", "photo path = " + photoModel.getOriginalPath());
			File f = FileUtils.scaleAndCompress(photoModel.getOriginalPath());
			if (f != null && f.exists()) {
				updateImg(photoModel.getOriginalPath());
				mImgs.add(0, f);
			} else {
				Log.w("====", "eroor");
			}
		}
	}
	
	@Override
	public void addImg(int pos) {
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		// Asks only for the remaining room, so the total stays within MAX_IMGS_SIZE; e.g. 4 held
		// gives key_max 0.
		intent.putExtra("key_max", MAX_IMGS_SIZE - mImgs.size());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, REQUEST_SELECT_POHOTO);
	}

	@Override
	public void updateImg(String imgPath) {
		mPhotoFragment.updatePhoto(this.mPos, imgPath);
	}

	@Override
	public void removeImg(int pos) {
		// Removes by list position, so pos must be a valid index into mImgs.
		mImgs.remove(pos);
	}

	@Override
	public int getImageCount() {
		return mImgs.size();
	}

	/**
	 * The popup is positioned using the title bar's current height.
	 */
	private void showErrorTips(String errorMsg) {
		new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(),
                Gravity.NO_GRAVITY, mTitleLayout.getHeight());
	}

}
