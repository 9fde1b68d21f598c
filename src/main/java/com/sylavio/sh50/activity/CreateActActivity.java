/*
 * Builds the screen for creating an activity: it collects a title, place, description, participant
 * limit, four times, an audience choice, one organizing club, up to three category tags and up to
 * four cover images, then validates them and submits them through NetApi.createOrUpdateAct.
 * onCreate builds the views and then loads the user's clubs and the tag list in the background;
 * with no clubs it swaps in a "create club" panel. The time pickers, the audience picker and the
 * photo picker are separate activities whose results return through onActivityResult and are kept
 * in fields, after which setTvChange refreshes the labels. The photo fragment reads and changes
 * mImgs through the PhotoSelectListener callbacks. After a successful submit and a timed
 * confirmation dialog, it opens the share screen with the newest image and the returned Act.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Act;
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
import com.sylavio.sh50.pickerview.OptionsPickerView;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.utils.TimeUtils;
import com.sylavio.sh50.widget.FlowLayout;
import com.sylavio.sh50.widget.TextWatcherLength;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CreateActActivity extends BaseActivity implements View.OnClickListener, PhotoSelectListener {
	private static final int GRID_NUM_COLUMNS = 5;
	/**
	 * Request code for the photo picker; the other pickers use the literal codes 801 to 804 and
	 * 10086, and all of them must stay distinct for onActivityResult to tell them apart.
	 */
	private static final int REQUEST_SELECT_POHOTO = 1;
	/**
	 * Caps the cover images; addImg asks the picker only for the free slots, e.g. with 1 image
	 * already chosen it passes 4 - 1 = 3.
	 */
	private static final int MAX_IMGS_SIZE = 4;
	/**
	 * Holds the scaled image Files added by displayImg, newest first, so index 0 is the image
	 * passed to the share screen.
	 */
	private ArrayList<Object> mImgs = new ArrayList<Object>();
	private PhotoSelectFragment mPhotoFragment;
	private int mPos;
	private RelativeLayout mTitleLayout;
	private EditText act_title_et;
	private EditText act_place_et;
	private EditText act_des_et;
	private EditText act_joined_num_et;
	private TextView sign_startTime_tv;// 报名开始时间标题
	private TextView sign_startTime_tv2;// 报名开始时间
	private TextView sign_endTime_tv;// 报名结束时间标题
	private TextView sign_endTime_tv2;// 报名结束时间
	private TextView act_startTime_tv;// 活动开始时间标题
	private TextView act_startTime_tv2;// 活动开始时间
	private TextView act_endTime_tv;// 活动结束时间标题
	private TextView act_endTime_tv2;// 活动结束时间
	private TextView act_sign_person_tv; // 报名对象标题（面向社团或个人）
	private TextView act_sign_person_tv2;// 报名对象
	/**
	 * 0 means not yet chosen and fails validation; setTvChange shows 1 as "面向社团" and 2 as "面向个人".
	 */
	private int act_sign_person_str = 0; // 报名对象内容
	private TextView act_sign_club_tv; // 申请社团标题
	private TextView act_sign_club_tv2; // 申请社团
	private String act_sign_club_str = ""; // 申请社团内容
	/**
	 * Index of the last club picked in the wheel picker, used to preselect it when the picker is
	 * reopened.
	 */
	private int act_sign_club_pos; // 申请社团pos值
	private View divider_act_apply_club;// 申请社团标题分割线
	/**
	 * These four times are 0 until a picker returns; setTvChange multiplies them by 1000 before
	 * formatting, so they are handled as seconds.
	 */
	private long sign_startTime_str; // 报名开始时间
	private long sign_endTime_str; // 报名结束时间
	private long act_startTime_str; // 活动开始时间
	private long act_endTime_str; // 活动结束时间
	private FlowLayout lauch_org_flowlayout; // 活动社团标签
	private FlowLayout act_org_flowlayout; // 活动分类标签
	private List<Org> orgList; // 获得我的所有组织列表
	private List<Tag> tagList; // 活动分类标签list
	/**
	 * Last org label clicked, used to keep only one club label checked at a time.
	 */
	private CheckedTextView checkedTextView;
	private LinearLayout noClubView;
	private ScrollView hasClubView;
	private Button createClub;
	private TextView rightCommit;
	private String title;
	private String place;
	/**
	 * Set both by the club picker and by clicking a club label, so whichever was used last wins; 0
	 * means none and fails validation.
	 */
	private long orgId; // 建立活动的组织id
	/**
	 * Ids of the checked category tags; the click handler in setTagForNotice stops adding once it
	 * holds three.
	 */
	private List<Long> tagIdList = new ArrayList<Long>(); // 社团标签ID集合
	private String des;
	private String personNum;
	/**
	 * Rebuilt each time the club picker is opened; onKeyDown checks it for null because it does
	 * not exist until then.
	 */
	private OptionsPickerView<String> pvOptions; // 应用社团选择器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_act);
		Statis.onEvent(this, StatisKey.activity_create_page.getValue());
		// initView must run before getData, because the network callbacks write to the views it
		// looks up.
		initView();
		getData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void getData() {
		NetApi.getAllOrgListForMyAudit(new Callback<List<Org>>() {
			@Override
			public void onSuccess(List<Org> t) {

				// A null result leaves orgList as it was, so the club picker in onClick stays
				// closed.
				if (t != null) {
					orgList = t;
				}

				// 用布局动态增加标签组
				if (t != null && t.size() != 0) {
					// Label views are added on the UI thread, since the callback is not assumed to
					// run on it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 设置活动社团标签
							setTagForNotice(orgList, lauch_org_flowlayout, true);
						}

					});
				} else {
					// No clubs (empty or null list): hide the form and the commit button and show
					// the panel whose button leads to CreateOrgActivity.
					hasClubView.setVisibility(View.GONE);
					noClubView.setVisibility(View.VISIBLE);
					rightCommit.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(Throwable t,int errorNo, String strMsg) {

			}
		});
		// Tags load on their own request; if the list is null, setTagForNotice returns without
		// adding labels.
		NetApi.getAllTagForOrg(new Callback<List<Tag>>() {
			@Override
			public void onSuccess(List<Tag> t) {
				if (t != null) {
					tagList = t;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 设置活动分类标签
						setTagForNotice(tagList, act_org_flowlayout, false);
					}
				});
			}

			@Override
			public void onFailure(Throwable t,int errorNo, String strMsg) {
			}
		});

	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title_content)).setText("创建活动");
		rightCommit = (TextView) findViewById(R.id.tv_title_right);
		rightCommit.setText("提交");
		// The title-bar commit starts hidden; it and act_send_btn both lead to checkAllTheItem.
		rightCommit.setVisibility(View.GONE);
		rightCommit.setOnClickListener(this);
		mTitleLayout = (RelativeLayout) findViewById(R.id.page_title_bar);
		Button submitBtn = (Button) findViewById(R.id.act_send_btn);
		submitBtn.setOnClickListener(this);
		// The fragment shows a 5-column grid of at most 4 photos and calls back into this activity
		// through PhotoSelectListener.
		mPhotoFragment = PhotoSelectFragment.newInstance(GRID_NUM_COLUMNS, MAX_IMGS_SIZE);
		getSupportFragmentManager().beginTransaction().add(R.id.photo_act, mPhotoFragment).commit();
		act_title_et = (EditText) findViewById(R.id.fill_act_title);
		// Length watchers are attached with limits 400, 1000 and 2000 for title, place and
		// description; the participant field has none.
		act_title_et.addTextChangedListener(new TextWatcherLength(act_title_et, 400));
		act_place_et = (EditText) findViewById(R.id.fill_act_place);
		act_place_et.addTextChangedListener(new TextWatcherLength(act_place_et, 1000));
		act_des_et = (EditText) findViewById(R.id.fill_act_description);
		act_des_et.addTextChangedListener(new TextWatcherLength(act_des_et, 2000));
		act_joined_num_et = (EditText) findViewById(R.id.fill_persons_num);
		
		// Each pair is a clickable title view that opens a picker and a second view that shows the
		// chosen value.
		sign_startTime_tv = (TextView) findViewById(R.id.act_apply_start_time);
		sign_startTime_tv2 = (TextView) findViewById(R.id.act_apply_start_time_tv);
		sign_startTime_tv.setOnClickListener(this);
		sign_endTime_tv = (TextView) findViewById(R.id.act_apply_end_time);
		sign_endTime_tv2 = (TextView) findViewById(R.id.act_apply_end_time_tv);
		sign_endTime_tv.setOnClickListener(this);
		act_startTime_tv = (TextView) findViewById(R.id.act_start_time);
		act_startTime_tv2 = (TextView) findViewById(R.id.act_start_time_tv);
		act_startTime_tv.setOnClickListener(this);
		act_endTime_tv = (TextView) findViewById(R.id.act_end_time);
		act_endTime_tv2 = (TextView) findViewById(R.id.act_end_time_tv);
		act_endTime_tv.setOnClickListener(this);
		act_sign_person_tv = (TextView) findViewById(R.id.act_apply_person);
		act_sign_person_tv2 = (TextView) findViewById(R.id.act_apply_person_tv);
		act_sign_person_tv.setOnClickListener(this);
		divider_act_apply_club = findViewById(R.id.divider_act_apply_club);
		act_sign_club_tv = (TextView) findViewById(R.id.act_apply_club);
		act_sign_club_tv2 = (TextView) findViewById(R.id.act_apply_club_tv);
		act_sign_club_tv.setOnClickListener(this);
		lauch_org_flowlayout = (FlowLayout) findViewById(R.id.lauch_org_flowlayout);
		lauch_org_flowlayout.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_horizontal));
		lauch_org_flowlayout.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_vertical));
		
		act_org_flowlayout = (FlowLayout) findViewById(R.id.act_org_flowlayout);
		act_org_flowlayout.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_horizontal));
		act_org_flowlayout.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_vertical));
		noClubView = (LinearLayout) findViewById(R.id.layout_create_club_no);
		createClub = (Button) findViewById(R.id.btn_club_create);
		createClub.setOnClickListener(this);

		hasClubView = (ScrollView) findViewById(R.id.layout_create_club_ok);
	}

	/**
	 * Runs its checks in a fixed order and shows only the first failure, returning true only when
	 * every check passes. For example, title "A" with an empty place shows "请填写活动地点", focuses the
	 * place field and returns false.
	 */
	private boolean validateInput(final String title, final String place, final String description, final String num) {
		boolean valid = false;
		if (TextUtils.isEmpty(title)) {
			showErrorTips("请填写活动标题");
			focusEditText(act_title_et);

		} else if (TextUtils.isEmpty(place)) {
			showErrorTips("请填写活动地点");
			focusEditText(act_place_et);

		} else if (TextUtils.isEmpty(description)) {
			showErrorTips("请填写活动描述");
			focusEditText(act_des_et);

		} else if (TextUtils.isEmpty(num)) {
			showErrorTips("请填写最多参与人数");
			focusEditText(act_joined_num_et);

		} else {
			// num is parsed with Integer.valueOf, so it must be a decimal integer string; the
			// accepted range is 1 to 1000, e.g. "0" and "1001" are rejected and "1000" passes.
			int personNum = Integer.valueOf(num);
			if (personNum <= 0) {
				showErrorTips("最多参与人数不得小于1人");
				focusEditText(act_joined_num_et);
			} else if (personNum > 1000) {
				showErrorTips("最多参与人数不得多于1000人");
				focusEditText(act_joined_num_et);
			} else if (sign_startTime_str == 0) {
				showErrorTips("请填写活动报名开始时间");
			} else if (sign_endTime_str == 0) {
				showErrorTips("请填写活动报名结束时间");
			} else if (sign_startTime_str > sign_endTime_str) {
				showErrorTips("报名开始时间必须小于报名结束时间");
			} else if (act_startTime_str == 0) {
				showErrorTips("请填写活动开始时间");
			} else if (act_endTime_str == 0) {
				showErrorTips("请填写活动结束时间");
			} else if (act_startTime_str > act_endTime_str) {
				showErrorTips("活动开始时间必须小于活动结束时间");
			} else if (act_sign_person_str == 0) {
				showErrorTips("请填写活动报名对象");
			} else if (orgId == 0) {
				showErrorTips("请选择发起活动的社团");
			} else if (tagIdList.size() == 0) {
				showErrorTips("请选择社团标签");
			} else if (mImgs.size() == 0) {
				showErrorTips("请至少上传一张封面");
			} else {
				valid = true;
			}

		}
		return valid;
	}

	private void showErrorTips(String errorMsg) {
		TipsPopupWindow tw = new TipsPopupWindow(this, errorMsg);
		// Shows the tip just under the title bar by using its current height as the vertical
		// offset.
		tw.showAtLocation(this.getWindow(), 0, mTitleLayout.getHeight());
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.btn_club_create:
			mIntent.setClass(this, CreateOrgActivity.class);
			startActivity(mIntent);
			// Finishes this screen after opening club creation, so going back does not return to
			// an empty form.
			finish();
			break;
		case R.id.act_apply_start_time:
			mIntent.setClass(this, ApplyDatePickActivity.class);
			mIntent.putExtra("date_picker_title", "活动报名开始时间");
			// Passes the current value (0 when unset) so the picker can start from the earlier
			// choice; the result comes back with the same "time" key.
			mIntent.putExtra("time", sign_startTime_str);
			startActivityForResult(mIntent, 801);
			break;
		case R.id.act_apply_end_time:
			mIntent.setClass(this, ApplyDatePickActivity.class);
			mIntent.putExtra("date_picker_title", "活动报名结束时间");
			mIntent.putExtra("time", sign_endTime_str);
			startActivityForResult(mIntent, 802);
			break;
		case R.id.act_start_time:
			mIntent.setClass(this, ApplyDatePickActivity.class);
			mIntent.putExtra("date_picker_title", "活动开始时间");
			mIntent.putExtra("time", act_startTime_str);
			startActivityForResult(mIntent, 803);
			break;
		case R.id.act_end_time:
			mIntent.setClass(this, ApplyDatePickActivity.class);
			mIntent.putExtra("date_picker_title", "活动结束时间");
			mIntent.putExtra("time", act_endTime_str);
			startActivityForResult(mIntent, 804);
			break;
		case R.id.act_apply_person:
			mIntent.setClass(this, ApplyObjectDialogActivity.class);
			mIntent.putExtra("person", act_sign_person_str);
			startActivityForResult(mIntent, 10086);
			break;
		case R.id.act_apply_club:

			// The club picker opens only once a non-empty club list has loaded.
			if (orgList != null && orgList.size() != 0) {
				setApplyClub();
				divider_act_apply_club.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.act_send_btn:
		case R.id.tv_title_right:
			checkAllTheItem();
			break;
		default:
			break;
		}

	}

	/**
	 * Names are added in orgList order, so the picker index options1 maps straight back to
	 * orgList.
	 */
	private void setApplyClub() {
		pvOptions = new OptionsPickerView<String>(this);
		// 选项1
		ArrayList<String> orgNameList = new ArrayList<String>();
		for (int i = 0; i < orgList.size(); i++) {
			orgNameList.add(orgList.get(i).getName());
		}
		pvOptions.setPicker(orgNameList);
		pvOptions.setCyclic(false);
		pvOptions.setTitle("选择发起活动的社团");
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// 返回的分别是三个级别的选中位置
				act_sign_club_str = orgList.get(options1).getName();
				act_sign_club_tv2.setText(act_sign_club_str);
				act_sign_club_pos = options1;
				orgId = orgList.get(options1).getId();
				System.out.println("orgId:" + orgId);
			}
		});
		// Preselects the previous choice; the first time this is index 0.
		pvOptions.setSelectOptions(act_sign_club_pos);
		/* 选中退回来的时候 */
		act_sign_club_tv2.setText(act_sign_club_str);
		pvOptions.show();
	}

	// 返回键先结束图片抖动或关闭社团选择器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the photo shake mode first, then an open club picker; returning without
		// calling super keeps the activity open in those cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mPhotoFragment.isShaking()) {
				mPhotoFragment.endItemShake();
				return false;
			}
			if (pvOptions != null && pvOptions.isShowing()) {
				pvOptions.dismiss();
				return false;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 检查输入框的内容是否都已填写正确，若填写正确则发送请求到服务器
	 */
	private void checkAllTheItem() {
		// The trimmed values are stored in fields because sendRequestToServer reads them after
		// validation passes.
		title = act_title_et.getText().toString().trim();
		place = act_place_et.getText().toString().trim();
		des = act_des_et.getText().toString().trim();
		personNum = act_joined_num_et.getText().toString().trim();
		if (validateInput(title, place, des, personNum)) {
			sendRequestToServer();
		}
	}

	/**
	 * Adds one checkable label per item, with the item's id stored as the view tag; isOrg decides
	 * whether items are cast to Org (single choice) or Tag (several choices).
	 */
	private <T> void setTagForNotice(final List<T> list, FlowLayout flowLayout, final boolean isOrg) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.label_item, null);
			final CheckedTextView checkView = (CheckedTextView) view.findViewById(R.id.tv_label);
			if (isOrg) {
				Org org = (Org) list.get(i);
				checkView.setText(org.getName());
				checkView.setTag(org.getId());

			} else {
				Tag tag = (Tag) list.get(i);
				checkView.setText(tag.getName());
				checkView.setTag(tag.getId());

			}
			checkView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isOrg) {
						// Org labels behave as a single choice: click A, then B, and A is
						// unchecked while B is checked; clicking B again first unchecks it as the
						// previous label, then re-checks it, so the selection stays.
						boolean lastIsChecked = checkedTextView == null ? false : checkedTextView.isChecked() ? true
								: false;
						if (checkedTextView != null) {
							checkedTextView.setChecked(!lastIsChecked);
						}
						boolean isChecked = ((CheckedTextView) v).isChecked() ? true : false;
						((CheckedTextView) v).setChecked(!isChecked ? true : false);
						checkedTextView = (CheckedTextView) v;
						// The label's id overrides any club picked in the wheel picker.
						orgId = (Long) v.getTag();
					} else {
						boolean isChecked = ((CheckedTextView) v).isChecked() ? true : false;
						// 最后一个标签与其他标签互斥
						if ((Long) v.getTag() == list.size()) {
							tagIdList.clear();
							for (int i = 0; i < list.size(); i++) {
								CheckedTextView checkedTextView = (CheckedTextView) act_org_flowlayout.getChildAt(i);
								checkedTextView.setChecked(false);
							}
						} else {
							CheckedTextView checkedTextView = (CheckedTextView) act_org_flowlayout.getChildAt(list.size() - 1);
							checkedTextView.setChecked(false);
							tagIdList.remove(Long.valueOf(list.size()));
						}
						// With three ids already held, a click only unchecks the label: e.g. with
						// {1, 2, 3}, clicking 4 changes nothing, and clicking 2 removes it,
						// leaving {1, 3}.
						if (tagIdList.size() >= 3) {
							((CheckedTextView) v).setChecked(false);
							if (isChecked && tagIdList.contains(v.getTag()))
								tagIdList.remove(v.getTag());
						} else {
							((CheckedTextView) v).setChecked(!isChecked ? true : false);
							if (isChecked) {
								tagIdList.remove(v.getTag());
							} else {

								// The tag is parsed into a Long so the list holds the same type
								// that the remove calls compare against.
								tagIdList.add(Long.parseLong(v.getTag().toString()));
							}
						}
					}
				}
			});
			flowLayout.addView(checkView);
		}
	}

	private void sendRequestToServer() {
		// The loading dialog is hidden on the UI thread in both callbacks below.
		showLoadingDialog("提交中", true);
		try {
			NetApi.createOrUpdateAct(0, title, place, des, mImgs, sign_startTime_str, sign_endTime_str, act_startTime_str, act_endTime_str,
					act_sign_person_str, Integer.valueOf(personNum), orgId, tagIdList, new Callback<Status>() {
						@Override
						public void onSuccess(final Status t) {
							// Only status code 0 leads to the success dialog and the share screen.
							if (t.getCode() == 0) {
								Statis.onEvent(CreateActActivity.this, StatisKey.activity_apply_success.getValue());
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoadingDialog();
										// 2 * 1000 is passed to ConfirmDialog together with the
										// auto-dismiss message; the share screen opens from its
										// dismiss listener.
										new ConfirmDialog(CreateActActivity.this, 2 * 1000, new DialogDismissListener() {
											@Override
											public void onDismiss() {
												Intent mIntent = new Intent();
												mIntent.setClass(CreateActActivity.this, CreateShareActivity.class);
												mIntent.putExtra("type", false);
												// Index 0 is the most recently added image, since
												// displayImg inserts at the front; only Files are
												// put in mImgs, so the cast holds.
												mIntent.putExtra("imagePath", (File) mImgs.get(0));
												Act mAct = (Act) t.getObj();
												mIntent.putExtra("actId", mAct);
												startActivity(mIntent);
												finish();
											}
										}).show(R.string.error_act_create_successed, R.string.error_dialog_auto_dismiss, true, true);
									}
								});

							}
						}

						@Override
						public void onFailure(Throwable t,int errorNo, String strMsg) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
								}
							});
							showErrorTips(strMsg);
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each chosen photo is scaled and compressed; only photos whose compressed file exists are
	 * shown and stored, and the rest are logged and skipped.
	 */
	private void displayImg(List<PhotoModel> photoModels) {
		for (PhotoModel photoModel : photoModels) {
			Log.d("zzz", "photo path = " + photoModel.getOriginalPath());
			File imgFile = FileUtils.scaleAndCompress(photoModel.getOriginalPath());
			if (imgFile != null && imgFile.exists()) {
				updateImg(photoModel.getOriginalPath());
				// Inserting at 0 reverses the order: choosing p1 then p2 gives mImgs [f2, f1,
				// ...].
				mImgs.add(0, imgFile);
			} else {
				Log.w("====", "eroor");

			}
		}
	}

	@Override
	public void addImg(int pos) {
		Intent mIntent = new Intent(this, PhotoSelectorActivity.class);
		mIntent.putExtra("key_max", MAX_IMGS_SIZE - mImgs.size());
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(mIntent, REQUEST_SELECT_POHOTO);
	}

	@Override
	public void updateImg(String imgPath) {
		mPhotoFragment.updatePhoto(mPos, imgPath);
	}

	@Override
	public void removeImg(int pos) {
		// Removes by index, so the fragment's positions must follow the order of mImgs.
		mImgs.remove(pos);
	}

	@Override
	public int getImageCount() {
		return mImgs.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo result is read only when the result is OK and it carries extras.
		if (requestCode == REQUEST_SELECT_POHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {

			List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
			displayImg(photos);
		}

		if (requestCode == 10086 && resultCode == RESULT_OK) {
			// For the audience and time requests, RESULT_OK is taken to mean that data is present.
			act_sign_person_str = data.getIntExtra("person", 0);

		}

		if (requestCode == 801 && resultCode == RESULT_OK) {
			sign_startTime_str = data.getLongExtra("time", 0);
		}

		if (requestCode == 802 && resultCode == RESULT_OK) {
			sign_endTime_str = data.getLongExtra("time", 0);
		}

		if (requestCode == 803 && resultCode == RESULT_OK) {
			act_startTime_str = data.getLongExtra("time", 0);
		}

		if (requestCode == 804 && resultCode == RESULT_OK) {
			act_endTime_str = data.getLongExtra("time", 0);
		}

		// Runs after every result, including cancelled ones; it only writes values that are
		// non-zero, so labels never go blank.
		setTvChange();
	}

	/* 设置时间回来显示的时候 */

	private void setTvChange() {
		if (sign_startTime_str != 0) {
			// Seconds become milliseconds for formatting, e.g. 60 becomes 60000.
			sign_startTime_tv2.setText(TimeUtils.millisToString2(sign_startTime_str * 1000l));
		}
		if (sign_endTime_str != 0) {
			sign_endTime_tv2.setText(TimeUtils.millisToString2(sign_endTime_str * 1000l));
		}
		if (act_startTime_str != 0) {
			act_startTime_tv2.setText(TimeUtils.millisToString2(act_startTime_str * 1000l));
		}

		if (act_endTime_str != 0) {
			act_endTime_tv2.setText(TimeUtils.millisToString2(act_endTime_str * 1000l));
		}

		// Any other value, including 0, leaves the audience label as it is.
		if (act_sign_person_str == 1) {
			act_sign_person_tv2.setText("面向社团");
		} else if (act_sign_person_str == 2) {
			act_sign_person_tv2.setText("面向个人");
		}

	}

}
