/*
 * Edits an existing club: the org id arrives as a string extra, the org's details fill the form,
 * and its photo URLs preload the photo grid. Loading is chained so that the full tag list is
 * requested only after the org detail succeeds. By then the org's own tag ids are already in tags,
 * so the checkable labels can be pre-checked as they are built. mImgs mixes server URL strings
 * with newly picked, compressed File objects and is sent as it stands, together with the selected
 * tag ids. Submitting validates every field, then calls NetApi.createOrUpdateOrg and shows a
 * confirm dialog that finishes the screen when dismissed.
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
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Img;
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
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.widget.FlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class EditOrgActivity extends BaseActivity implements OnClickListener, PhotoSelectListener {
	
	
	private static final int REQUEST_SELECT_POHOTO = 1;
	private static final int GRID_NUM_COLUMNS = 5;
	/**
	 * Up to four cover photos in a five-column grid.
	 */
	private static final int MAX_IMGS_SIZE = 4;
	private PhotoSelectFragment mPhotoFragment;
	/**
	 * Replaced by the parsed "orgId" extra when one is present; otherwise this initial value is
	 * the one submitted.
	 */
	private long orgId = 264;
	private EditText v_commu_name,v_commu_person_count,v_commu_introduce,v_commu_person_name;
	private RelativeLayout mTitleLayout;
	private FlowLayout mFlowLayout;
	/**
	 * Null until the detail request succeeds; validateInput skips the member-count check while it
	 * is null.
	 */
	private Org mOrg;
	private int mPos;
	/**
	 * Holds String URLs for photos already on the server and File objects for new picks, in grid
	 * order.
	 */
	private ArrayList<Object> mImgs = new ArrayList<Object>();
	/**
	 * Ids of the selected tags; it starts with the org's current tags and changes with each label
	 * click.
	 */
	private List<Long> tags = new ArrayList<Long>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_org);
		initView();
		getOrgInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	private void getOrgInfo(){
		showLoadingDialog("加载中", true);
		String orgIdStr = getIntent().getStringExtra("orgId");
		if(orgIdStr!=null){
			orgId = Long.valueOf(orgIdStr);
			NetApi.getOrgDetail(orgId,new Callback<Org>() {
				
				@Override
				public void onSuccess(Org t) {
					if(t!=null){
						mOrg = t;
						setView();
						// Collected before the label request so each label can be pre-checked by
						// id when it is created.
						List<Tag> orgTags = mOrg.getTagList();
						if(orgTags!=null){
							for(int i=0;i<orgTags.size();i++){
								tags.add(orgTags.get(i).getTag_id());
							}
						}
						NetApi.getAllTagForOrg(new Callback<List<Tag>>() {
							
							@Override
							public void onSuccess(final List<Tag> t) {
								if (null == t || t.size() == 0) {
									return;
								}
								
								runOnUiThread(new Runnable(){
									public void run() {	
										for (Tag tag : t) {
							                // One CheckedTextView per tag, with the tag id as its
							                // view tag; labels are appended in list order, and the
							                // click handler relies on child index i being tag i of
							                // t.
							                final View view = getLayoutInflater().inflate(R.layout.label_item, null);
							                CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(R.id.tv_label);
							                checkedTextView.setText(tag.getName());
							                checkedTextView.setTag(tag.getId());
							                checkedTextView.setOnClickListener(new OnClickListener(){

												@Override
												public void onClick(View v) {

											    	// isChecked records the state before this click,
											    	// because the handler sets the new checked state
											    	// itself below.
											    	boolean isChecked = false;
											    	if(((CheckedTextView) v).isChecked()){
											    		isChecked = true;;
											    	}

											    	// The tag whose id equals the tag count excludes all others; at most three tags can be selected
											    	if(((long)v.getTag())==t.size()){

											    		// Clicking the exclusive tag clears every selection
											    		// and unchecks all labels before that tag is toggled
											    		// below.
											    		tags.clear();
											    		for(int i=0;i<t.size();i++){
											    			CheckedTextView checkedTextView = (CheckedTextView) mFlowLayout.getChildAt(i);
												    		checkedTextView.setChecked(false);
											    		}
											    	}else{
											    		// Any other click unchecks the last label and drops
											    		// its id from tags, treating child t.size()-1 as the
											    		// exclusive label.
											    		CheckedTextView checkedTextView = (CheckedTextView) mFlowLayout.getChildAt(t.size()-1);
											    		checkedTextView.setChecked(false);
							    		    			tags.remove(Long.valueOf(t.size()));
											    	}
											    	
											    	// With 8 tags and tags {1,2}, clicking unchecked id
											    	// 5 finds size 2, so it is checked and added, giving
											    	// {1,2,5}. Clicking id 6 next finds size 3, so it
											    	// stays unchecked. Clicking id 8 then clears the
											    	// list and checks it, giving {8}.
											    	if(tags.size()>=3){
											    		((CheckedTextView) v).setChecked(false);
											    		// At the limit a clicked label always ends
											    		// unchecked, and a checked one is also removed, so
											    		// the user can still deselect.
											    		if(isChecked&&tags.contains(v.getTag())){
												    		tags.remove(v.getTag());
												    	}
											    	}else{
												    	((CheckedTextView) v).setChecked(!isChecked);
												    	if(isChecked){
												    		tags.remove(v.getTag());
												    	}else{
												    		// Added through parseLong so the list holds Long
												    		// values that contains and remove(v.getTag()) can
												    		// match.
												    		tags.add(Long.parseLong(v.getTag().toString()));
												    	}
											    	}
												}
							                	
							                });
							               
							                // Pre-checks the labels whose id is among the org's
							                // current tags.
							                if(tags.contains(tag.getId())){
							                	checkedTextView.setChecked(true);
							                }
							                
							                mFlowLayout.addView(checkedTextView);
							            }
										// The loading dialog shown in getOrgInfo is hidden here,
										// after all labels are built.
										hideLoadingDialog();
									}
								});
							}
							
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								hideLoadingDialog();
							}
						});
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					hideLoadingDialog();
				}
			});
		}
	}
	
	
	
	private void initView(){
		mTitleLayout = (RelativeLayout) findViewById(R.id.page_title_topic);
		((TextView) findViewById(R.id.tv_title_content))
		.setText("编辑社团");
		TextView rightCommit = (TextView) findViewById(R.id.tv_title_right);
		rightCommit.setText("提交");
		// The title-bar submit is hidden; it shares the submit branch in onClick with the commit
		// button.
		rightCommit.setVisibility(View.GONE);
		rightCommit.setOnClickListener(this);

		Button commu_create_commit = (Button ) findViewById(R.id.commu_create_commit);
		commu_create_commit.setOnClickListener(this);
		v_commu_name = (EditText) findViewById(R.id.commu_name);
		v_commu_person_name = (EditText) findViewById(R.id.commu_person_name);
		v_commu_introduce = (EditText) findViewById(R.id.commu_introduce);
		v_commu_person_count = (EditText) findViewById(R.id.commu_person_count);
		
		mPhotoFragment = PhotoSelectFragment.newInstance(GRID_NUM_COLUMNS, MAX_IMGS_SIZE);
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.photo_org,
						mPhotoFragment).commit();
		
		mFlowLayout = ((FlowLayout) findViewById(R.id.flowlayout));
		mFlowLayout.setHorizontalSpacing(getResources()
				.getDimensionPixelSize(R.dimen.label_margin_horizontal));
		mFlowLayout.setVerticalSpacing(getResources()
				.getDimensionPixelSize(R.dimen.label_margin_vertical));
		
	}
	
	
	
	private void setView(){
		v_commu_name.setText(mOrg.getName());
		v_commu_person_name.setText(mOrg.getLeader_name());
		v_commu_introduce.setText(mOrg.getDescription());
		v_commu_person_count.setText(""+mOrg.getMax_num());
		List<String> paths = new ArrayList<String>();
		if(mOrg.getImgList()!=null&&mOrg.getImgList().size()!=0){
			for(Img img:mOrg.getImgList()){
				// The fragment gets "&"-prefixed paths while mImgs gets the bare URL; both lists
				// are filled in the same order.
				paths.add("&"+img.getUrl());
				mImgs.add(img.getUrl());
			}
			mPhotoFragment.preLoadImages(paths);
		}
	}
	
	/**
	 * validate holds name, leader name, introduction and member count in that order. The first
	 * empty one picks the tip by its index, and checkTv says whether any tag is selected.
	 */
	private boolean validateInput(boolean checkTv, String... validate) {
		for (int i = 0; i < validate.length; i++) {
			if (TextUtils.isEmpty(validate[i])) {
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
		}
		// Reached only when all four values are non-empty; index 3 is the member count.
		int person_count = Integer.valueOf(validate[3]);
		// Accepted range is 1 to 1000 and not below the current member count: with 12 members, 10
		// is rejected and 12 passes.
		if(person_count<=0){
			showErrorTips("社团人数不少得于0人");
			return false;
		}else if(person_count>1000){
			showErrorTips("社团人数不得大于1000人");
			return false;
		}else if(mOrg!=null&&person_count<mOrg.getMember_num()){
			showErrorTips("社团最大人数不得小于当前社团人数");
			return false;
		}else if(!checkTv){
			showErrorTips("请选择社团标签");
			return false;
		}else if(mImgs.size()==0){
			showErrorTips("请至少上传一张封面");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commu_create_commit:
		case R.id.tv_title_right:
			final String commu_introduce = v_commu_introduce.getText().toString().trim();
			final String commu_name = v_commu_name.getText().toString().trim();
			final String commu_person_count = v_commu_person_count.getText().toString().trim();
			;
			final String commu_person_name = v_commu_person_name.getText().toString().trim();
			if (validateInput(tags.size()>0,commu_name, commu_person_name,
					commu_introduce, commu_person_count)) {
	
				showLoadingDialog(R.string.desc_loading_topic_publish, true);
				try {
					NetApi.createOrUpdateOrg((orgId!=0?orgId:0), commu_name, commu_person_name, commu_introduce, Integer.parseInt(commu_person_count), mImgs,tags,new Callback<Status>() {
						@Override
						public void onSuccess(Status t) {
							runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									hideLoadingDialog();
									// The dialog's listener finishes the screen once it is
									// dismissed, so the success message is seen first.
									new ConfirmDialog(EditOrgActivity.this, 2000, new DialogDismissListener() {
										
										@Override
										public void onDismiss() {
											finish();									
										}
									}).show(R.string.error_org_edit_successed, R.string.error_dialog_auto_dismiss,
											true, true);

								}
							});

						}

						@Override
						public void onFailure(Throwable t, final int errorNo, final String strMsg) {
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
					// createOrUpdateOrg can throw before any callback runs, so the dialog is
					// hidden here and no tip is shown.
					hideLoadingDialog();
				}
			}
			break;
		default:
			break;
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
			Log.w("==mImgs=size=",mImgs.size()+"");
			final File f = FileUtils.scaleAndCompress(photoModel
					.getOriginalPath());
			if (f != null && f.exists()) {
				updateImg(photoModel.getOriginalPath());
				// Appended after the server URLs, so grid order and mImgs order agree.
				mImgs.add(f);
			}else{
				Log.w("====","eroor");
			}
		}

	}

	@Override
	public void addImg(int pos) {

		
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		// Room left for picks: with 1 cover already present, the picker may return 3 more.
		intent.putExtra("key_max", MAX_IMGS_SIZE - mImgs.size());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, REQUEST_SELECT_POHOTO);
	}

	@Override
	public void updateImg(String imgPath) {
		// The slot is the current count, read before displayImg appends the file: with 2 photos,
		// the new one goes to slot 2 and mImgs grows to 3.
		mPhotoFragment.updatePhoto(mImgs.size(), imgPath);
	}

	@Override
	public void removeImg(int pos) {

		// Removes by position whether the entry is a URL or a File, keeping mImgs aligned with the
		// grid.
		mImgs.remove(pos);
	}


	@Override
	public int getImageCount() {
		return mImgs.size();
	}
	
	private void showErrorTips(String errorMsg) {
		// Tip shown just below the title bar, offset by the bar's measured height.
		new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(),
				Gravity.NO_GRAVITY, mTitleLayout.getHeight());
	}


}
