/*
 * Lets the user pick one of their clubs and enter a contact name and 11-digit phone number to sign
 * that club up for an activity. On creation it loads the user's clubs; with none it shows the
 * create-club layout, otherwise it prefills the form from the last application and builds the club
 * picker. The prefill and the picker both write selectClubPosition and orgId, which validateInput
 * and actApply later read. Submitting posts the application and closes the screen on success; each
 * failure shows a tip popup.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.LastClubApply;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.pickerview.OptionsPickerView;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.sylavio.sh50.utils.Utils;
import com.sylavio.sh50.widget.FlowLayout;
import com.sylavio.sh50.widget.TextWatcherAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动报名页面（选择报名的社团）
 */
public class ActApplyClubActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Shown only when the club list comes back null or empty, together with the enabled
	 * create-club button.
	 */
	private LinearLayout mLayoutMain;

	/**
	 * Shown instead of mLayoutMain once at least one club has loaded.
	 */
	private LinearLayout mLayoutMain2;

	private TextView mTvSelectClubName;

	/**
	 * Parsed from the "actId" string extra; stays null if the extra is absent.
	 */
	private Long actId;

	private EditText mEditClubOwnerName;

	private EditText mEditClubOwnerPhoneNumber;

	private Button mBtnClubCreate;

	private Button mBtnCommit;

	/**
	 * Built in setApplyClub only after a non-empty club list loads, so it is null before then,
	 * which onClick and onKeyDown check for.
	 */
	private OptionsPickerView<String> pvOptions;

	private TextView mTvSelectClub;

	private RelativeLayout mLayoutTitle;

	/**
	 * Index into orgList of the chosen club; starts at 0 and is also the picker's initial row.
	 */
	private int selectClubPosition;

	private List<Org> orgList;

	private FlowLayout mFlowLayout;

	/**
	 * Label currently selected in the flow layout, replaced on each tap so only one stays checked.
	 */
	private CheckedTextView perCheckedTextView;

	/**
	 * Id of the chosen club; 0 means none chosen, which validateInput rejects.
	 */
	private long orgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_apply_club);
		Statis.onEvent(this, StatisKey.activity_apply_page.getValue());
		((TextView) findViewById(R.id.tv_title_content))
				.setText(R.string.title_act_apply);
		mTvSelectClub = (TextView) findViewById(R.id.tv_select_club);
		mTvSelectClub.setOnClickListener(this);
		mTvSelectClubName = (TextView) findViewById(R.id.tv_select_club_name);
		mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		mLayoutMain = (LinearLayout) findViewById(R.id.layout_main);
		mLayoutMain2 = (LinearLayout) findViewById(R.id.layout_main2);
		mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
		mFlowLayout.setHorizontalSpacing(getResources().getDimensionPixelSize(
				R.dimen.label_margin_horizontal));
		mFlowLayout.setVerticalSpacing(getResources().getDimensionPixelSize(
				R.dimen.label_margin_vertical));
		mEditClubOwnerName = (EditText) findViewById(R.id.et_club_owner_name);
		mEditClubOwnerPhoneNumber = (EditText) findViewById(R.id.et_club_owner_phonenumber);
		mBtnClubCreate = (Button) findViewById(R.id.btn_club_create);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);
		mBtnClubCreate.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
		// Both watchers apply one rule from either field: commit is enabled only when the phone
		// field has exactly 11 characters and the name is not empty, so a 10-character phone keeps
		// it disabled.
		mEditClubOwnerName.addTextChangedListener(new TextWatcherAdapter() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mEditClubOwnerPhoneNumber.getText().length() == 11
						&& !TextUtils.isEmpty(s)) {
					mBtnCommit.setEnabled(true);
				} else {
					mBtnCommit.setEnabled(false);
				}
			}
		});
		mEditClubOwnerPhoneNumber
				.addTextChangedListener(new TextWatcherAdapter() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

						if (s.length() == 11
								&& !TextUtils.isEmpty(mEditClubOwnerName
										.getText())) {
							mBtnCommit.setEnabled(true);
						} else {
							mBtnCommit.setEnabled(false);
						}
					}
				});

		// Runs after the watchers are attached, so the prefill that getMyClubs sets on the fields
		// also updates the commit button.
		getMyClubs();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_club_create:
			Intent intent = new Intent(this, CreateOrgActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_select_club:
			// Before the clubs load the picker is null and this tap does nothing.
			if (pvOptions != null) {
				pvOptions.show();
			}
			break;
		case R.id.btn_commit:
			actApply();
			break;

		default:
			break;
		}
	}

	private void showErrorTips(String errorMsg) {
		TipsPopupWindow tipsPopupWindow = new TipsPopupWindow(this, errorMsg);
		tipsPopupWindow.showAtLocation(getWindow(), 0, mLayoutTitle.getHeight());
	}

	/**
	 * Fills the flow layout with one checkable label per club, each tagged with its Org. With
	 * clubId 0 the first label is remembered without being checked; otherwise the label whose id
	 * equals clubId is checked and remembered.
	 */
	private void setMyClubs(List<Org> clubs, Long clubId) {
		mFlowLayout.removeAllViews();

		for (int i = 0; i < clubs.size(); i++) {
			View view = getLayoutInflater()
					.inflate(R.layout.label_item, null);
			CheckedTextView tvLabel = (CheckedTextView) view
					.findViewById(R.id.tv_label);
			tvLabel.setText(clubs.get(i).getName());
			tvLabel.setTag(clubs.get(i));
			tvLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Org perData = (Org) perCheckedTextView.getTag();
						Org clickData = (Org) v.getTag();

						// Unchecks the previous label only when it holds a different club, then
						// checks the tapped one, so tapping the selected label leaves it checked.
						if (perCheckedTextView != null
								&& Long.valueOf(perData.getId()) != Long
										.valueOf(clickData.getId())) {
							perCheckedTextView.setChecked(false);
						}
						((CheckedTextView) v).setChecked(true);
						perCheckedTextView = (CheckedTextView) v;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			if (i == 0 && clubId == 0) {
				perCheckedTextView = tvLabel;
			} else if (clubId != 0 && clubs.get(i).getId() == clubId) {
				tvLabel.setChecked(true);
				perCheckedTextView = tvLabel;
			}
			mFlowLayout.addView(tvLabel);
		}
	}

	private void getMyClubs() {
		String actIdStr = getIntent().getStringExtra("actId");
		if (actIdStr != null) {
			// Long.parseLong throws NumberFormatException on a non-numeric extra.
			actId = Long.parseLong(actIdStr);
		}
		showLoadingDialog(R.string.loading, true);
		// Both callbacks switch to the UI thread before touching views.
		NetApi.getOrgListForMyAudit(0, new Callback<List<Org>>() {
			@Override
			public void onSuccess(final List<Org> orgs) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoadingDialog();
						if (orgs == null || orgs.size() == 0) {
							mLayoutMain.setVisibility(View.VISIBLE);
							mLayoutMain2.setVisibility(View.GONE);
							mBtnClubCreate.setEnabled(true);
						} else {
							orgList = orgs;
							mLayoutMain.setVisibility(View.GONE);
							mLayoutMain2.setVisibility(View.VISIBLE);

							NetApi.getLastClubApply(new Callback<LastClubApply>() {
								@Override
								public void onSuccess(LastClubApply t) {
									if (t != null) {
										mEditClubOwnerName.setText(t.getName());
										mEditClubOwnerPhoneNumber.setText(t
												.getMobile());
										// Scans every club for the last application's club id; if
										// several match the last wins, and if none match
										// selectClubPosition keeps its value. E.g. ids [5, 9] with
										// club 9 give position 1 and orgId 9.
										for (int i = 0; i < orgList.size(); i++) {
											if (orgList.get(i).getId() == t
													.getClub_id()) {
												selectClubPosition = i;
												orgId = t.getClub_id();
											}
										}
										mTvSelectClubName.setText(orgList
												.get(selectClubPosition)
												.getName());
									}
									// The picker is built whether or not the last application
									// loads, so a failed lookup still leaves a usable selector.
									setApplyClub();
								}

								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {
									setApplyClub();
								}
							});
						}
					}
				});
			}

			@Override
			public void onFailure(Throwable t, int errorNo, final String strMsg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoadingDialog();
						showErrorTips(strMsg);
					}
				});
			}
		});
	}

	/**
	 * Checks name, then chosen club, then phone, showing only the first failing tip and focusing
	 * the field for name or phone errors; the phone must be 11 characters and pass
	 * Utils.checkPhone.
	 */
	private boolean validateInput(String name, String phoneNumber) {
		if (TextUtils.isEmpty(name)) {
			showErrorTips(getString(R.string.error_name));
			focusEditText(mEditClubOwnerName);
		} else if (orgId == 0) {
			showErrorTips("请选择报名的社团");
		} else if (TextUtils.isEmpty(phoneNumber)
				|| phoneNumber.length() != 11 || !Utils.checkPhone(phoneNumber)) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditClubOwnerPhoneNumber);
		} else {
			return true;
		}
		return false;
	}

	private void setApplyClub() {
		// 条件选择器
		pvOptions = new OptionsPickerView<String>(this);

		// 一级选择器
		final ArrayList<String> op1 = new ArrayList<String>();
		// Picker rows follow orgList order, so a selected row index maps straight back into
		// orgList.
		for (int i = 0; i < orgList.size(); i++) {
			op1.add(orgList.get(i).getName());
		}

		// 设置数据
		pvOptions.setPicker(op1);
		pvOptions.setCyclic(false);
		pvOptions.setTitle("选择报名活动的社团");// 设置头部
		// 设置选择回调
		pvOptions
				.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						String tmep = orgList.get(options1).getName();
						mTvSelectClubName.setText(tmep);
						selectClubPosition = options1;
						orgId = orgList.get(options1).getId();
					}

				});
		// Preselects the row at selectClubPosition, which the last application may already have
		// set.
		pvOptions.setSelectOptions(selectClubPosition);
	}

	/**
	 * 申请活动
	 */
	private void actApply() {
		String name = mEditClubOwnerName.getText().toString().trim();
		String phoneNumber = mEditClubOwnerPhoneNumber.getText().toString()
				.trim();
		if (validateInput(name, phoneNumber)) {
			showLoadingDialog(R.string.desc_loading, true);
			// Sends actId, null if the intent lacked it, with the validated club and contact.
			NetApi.applyForOrg(actId, orgId, name, phoneNumber,
					new Callback<Status>() {
						@Override
						public void onSuccess(Status status) {
							// Records the success event, then switches to the UI thread to close
							// the screen.
							Statis.onEvent(ActApplyClubActivity.this,
									StatisKey.activity_apply_success.getValue());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
									finish();
								}
							});
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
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
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the picker is open, back closes only the picker and returns without calling super,
		// so the screen stays.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pvOptions != null) {
				if (pvOptions.isShowing()) {
					pvOptions.dismiss();
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
