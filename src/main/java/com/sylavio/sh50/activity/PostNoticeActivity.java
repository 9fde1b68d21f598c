/*
 * Builds a screen for posting a notice to one activity or one club; the intent's boolean extra
 * picks which, and the "param1" extra can preselect a target by id. Setup fetches the list of
 * activities or clubs from NetApi, then fills a row of checkable labels and a single-column picker
 * from the same list on the UI thread. Picking from the picker sets sendId, the target that
 * submitting uses, with the visibility choice and trimmed text. Submitting checks that sendId is
 * non-zero and the text is non-empty, shows a loading dialog, and closes the screen on success or
 * shows the server message on failure.
 */
package com.sylavio.sh50.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogDismissListener;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.pickerview.OptionsPickerView;
import com.sylavio.sh50.pickerview.OptionsPickerView.OnOptionsSelectListener;
import com.sylavio.sh50.widget.FlowLayout;
import com.sylavio.sh50.widget.TextWatcherLength;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PostNoticeActivity extends BaseActivity implements OnClickListener {

	private FlowLayout mFlowLayout;
	private EditText mNoticeContentEt;
	private RadioButton visiRadioBtn_all;
	private RadioButton visiRadioBtn_mem;
	private RelativeLayout mTitleLayout;

	private static final int SHOW_ALL_PERSON = 1;
	private static final int SHOW_ONLY_MEMBER = 2;
	private static final int SHOW_ONLY_APPLY = 3;
	/**
	 * Holds one of the SHOW_* codes; it starts as SHOW_ALL_PERSON and is changed by the two radio
	 * buttons.
	 */
	private int visiable_notice;
	private TextView notice_type;
	private TextView notice_name;
	private OptionsPickerView<String> pvOptions;

	/**
	 * Index into the fetched list that the picker reopens on; it is 0 until a preselected id
	 * matches or the user picks.
	 */
	private int pickPos;
	private CheckedTextView checkedTextView;
	private boolean isActivity = true;
	/**
	 * String form of the preselected target id; "0" when the intent has no "param1" extra, and it
	 * is compared against each item's id as text.
	 */
	private String id = "0";
	/**
	 * Id of the chosen activity or club; it stays 0 until setType matches the preselected id or
	 * the picker reports a choice, and 0 makes validateInput refuse to send.
	 */
	private long sendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_notice);
		id = getIntent().getStringExtra("param1");
		id = id == null ? "0" : id;
		// The extra defaults to false, so without it the screen works in club mode, overriding the
		// field's initial true.
		isActivity = getIntent().getBooleanExtra("isActivity", false);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title_content)).setText("新建公告");
		TextView right = (TextView) findViewById(R.id.tv_title_right);
		right.setText("提交");
		// The title-bar submit action is wired to sendNotice but hidden; the bottom button is the
		// visible way to submit.
		right.setVisibility(View.GONE);
		right.setOnClickListener(this);
		Button submitBtn = (Button) findViewById(R.id.notice_send_btn);
		submitBtn.setOnClickListener(this);
		notice_type = (TextView) findViewById(R.id.notice_type);
		if (isActivity) {
			notice_type.setText("请选择发布公告的活动 (单选)");
		} else {
			notice_type.setText("请选择发布公告的社团 (单选)");
		}
		notice_type.setOnClickListener(this);
		notice_name = (TextView) findViewById(R.id.notice_club_name);
		mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		mNoticeContentEt = (EditText) findViewById(R.id.notice_tag_et);
		// Attaches the project's length watcher to the content field with the value 600.
		mNoticeContentEt.addTextChangedListener(new TextWatcherLength(mNoticeContentEt, 600));
		mFlowLayout = (FlowLayout) findViewById(R.id.notice_flowlayout);
		mFlowLayout.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_horizontal));
		mFlowLayout.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.label_margin_vertical));
		// Starts the async fetch before the radio buttons are set up; its results are applied
		// later through runOnUiThread, so they cannot race with the rest of this method.
		getDataFromServer();

		visiRadioBtn_all = (RadioButton) findViewById(R.id.show_all_rt);
		visiRadioBtn_all.setOnClickListener(this);
		visiRadioBtn_mem = (RadioButton) findViewById(R.id.show_only_team_member_rt);
		if (!isActivity)
			visiRadioBtn_mem.setText("仅团员可以看到");
		visiRadioBtn_mem.setOnClickListener(this);

		// The two radio buttons are kept exclusive by hand in onClick, so the default state is set
		// explicitly here along with the matching code.
		visiRadioBtn_all.setChecked(true);
		visiable_notice = SHOW_ALL_PERSON;
	}

	/**
	 * Chooses the endpoint by mode; on success the same list feeds both the label row and the
	 * picker, which stay aligned by index.
	 */
	private void getDataFromServer() {
		if (isActivity) {
			NetApi.getAllActivityListForMyAudit(new Callback<List<Act>>() {
				@Override
				public void onSuccess(final List<Act> act) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setTagForNotice(act);
							setType(act, isActivity);
						}
					});
				}

				@Override
				public void onFailure(Throwable t, int errorNo, final String strMsg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showErrorTips(strMsg);
						}
					});
				}
			});
		} else {
			NetApi.getAllOrgListForMyAudit(new Callback<List<Org>>() {
				@Override
				public void onSuccess(final List<Org> org) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setTagForNotice(org);
							setType(org, isActivity);
						}
					});
				}

				@Override
				public void onFailure(Throwable t, int errorNo, final String strMsg) {
					showErrorTips(strMsg);
				}
			});
		}
	}

	/**
	 * Adds one inflated label per item, storing the Act or Org as the view's tag; an item whose id
	 * text equals the preselected id starts checked and is remembered in checkedTextView. A null
	 * list adds nothing.
	 */
	private <T> void setTagForNotice(final List<T> list) {
		if (list != null) {
			// 添加标签项
			for (int i = 0; i < list.size(); i++) {
				View v = getLayoutInflater().inflate(R.layout.label_item, null);
				CheckedTextView checkView = (CheckedTextView) v.findViewById(R.id.tv_label);
				if (isActivity) {
					Act act = (Act) list.get(i);
					checkView.setText(act.getName());
					checkView.setTag(act);
					// Example: id "42" matches an Act whose getId() is 42, since 42 + "" gives
					// "42".
					if (id.equals(act.getId() + "")) {
						checkView.setChecked(true);
						checkedTextView = checkView;
					}
				} else {
					Org org = (Org) list.get(i);
					checkView.setText(org.getName());
					checkView.setTag(org);
					if (id.equals(org.getId() + "")) {
						checkView.setChecked(true);
						checkedTextView = checkView;
					}
				}
				checkView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unchecks the previously remembered label and flips the clicked one.
						// Clicking a checked label again first unchecks it and then flips it back,
						// so it stays checked. These taps change only the labels and leave sendId
						// as it was.
						boolean lastIsChecked = checkedTextView == null ? false : checkedTextView.isChecked();
						if (checkedTextView != null) {
							checkedTextView.setChecked(!lastIsChecked);
						}

						((CheckedTextView) v).setChecked(!((CheckedTextView) v).isChecked());
						checkedTextView = (CheckedTextView) v;
					}
				});
				mFlowLayout.addView(checkView);
			}
		}
	}

	/**
	 * Handles clicks on the picker trigger, both radio buttons and both submit controls; the
	 * picker opens only after the fetch has created it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_type:
			if (pvOptions != null) {
				pvOptions.setSelectOptions(pickPos);
				pvOptions.show();
			}
			break;
		case R.id.show_all_rt:
			visiRadioBtn_mem.setChecked(false);
			visiRadioBtn_all.setChecked(true);
			visiable_notice = SHOW_ALL_PERSON;
			break;
		case R.id.show_only_team_member_rt:
			visiRadioBtn_all.setChecked(false);
			visiRadioBtn_mem.setChecked(true);
			visiable_notice = SHOW_ONLY_MEMBER;
			break;
		case R.id.notice_send_btn:
			sendNotice();
			break;
		case R.id.tv_title_right:
			sendNotice();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads and trims the content, validates, and calls the activity or club create endpoint by
	 * mode; both callbacks return to the UI thread before touching dialogs or finishing.
	 */
	private void sendNotice() {
		String content = mNoticeContentEt.getText().toString().trim();
		// sendId != 0 serves as the "target chosen" check.
		if (validateInput(sendId != 0, content)) {
			showLoadingDialog("提交报告中", true);
			if (isActivity) {
				try {
					// In activity mode the member-only choice is sent as SHOW_ONLY_APPLY. The
					// field itself is overwritten, so a resend after failure still sends 3 unless
					// a radio button is tapped again.
					if (visiable_notice == SHOW_ONLY_MEMBER)
						visiable_notice = SHOW_ONLY_APPLY;
					NetApi.createActivityNotice(sendId, content, visiable_notice, new Callback<Status>() {
						@Override
						public void onSuccess(Status resp) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
									finish();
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
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				try {
					NetApi.createOrgNotice(sendId, content, visiable_notice, new Callback<Status>() {
						@Override
						public void onSuccess(Status resp) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoadingDialog();
									// For clubs, success shows a confirmation dialog constructed
									// with 2000, and the screen finishes from its dismiss listener
									// instead of right away.
									new ConfirmDialog(PostNoticeActivity.this, 2000, new DialogDismissListener() {
										@Override
										public void onDismiss() {
											finish();
										}
									}).show(R.string.error_post_successed, R.string.error_dialog_auto_dismiss, true, true);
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
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Creates the picker from the item names in list order. While scanning, an item whose id text
	 * equals the preselected id sets sendId, pickPos and the displayed name; if none matches,
	 * sendId stays 0 and pickPos stays 0. orgs and acts are the same list, only named per branch.
	 */
	private <T> void setType(List<T> list, final boolean isActivity) {
		pvOptions = new OptionsPickerView<String>(PostNoticeActivity.this);
		final List<T> orgs = list;
		final List<T> acts = list;
		final ArrayList<String> nameList = new ArrayList<String>();
		if (isActivity) {
			List<Act> actList = (List<Act>) list;
			for (int i = 0; i < actList.size(); i++) {
				nameList.add(actList.get(i).getName());
				if (id.equals("" + actList.get(i).getId())) {
					// Parses the preselected id string; reaching here means it matched an item's
					// id text, so it holds that id's digits.
					sendId = Long.valueOf(id);
					pickPos = i;
					notice_name.setText(actList.get(i).getName());
				}
			}
			pvOptions.setPicker(nameList);
			pvOptions.setCyclic(false);
			pvOptions.setSelectOptions(pickPos);
			pvOptions.setTitle("选择发布公告的活动");
			// options1 indexes both nameList and the fetched list, which share order; the other
			// two options are unused for this single-column picker.
			pvOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					notice_name.setText(nameList.get(options1));
					pickPos = options1;
					sendId = ((Act) acts.get(options1)).getId();
				}
			});
		} else {
			List<Org> orgList = (List<Org>) list;
			for (int i = 0; i < orgList.size(); i++) {
				nameList.add(orgList.get(i).getName());
				if (id.equals("" + orgList.get(i).getId())) {
					sendId = Long.valueOf(id);
					pickPos = i;
					notice_name.setText(orgList.get(i).getName());
				}
			}
			pvOptions.setPicker(nameList);
			pvOptions.setCyclic(false);
			pvOptions.setSelectOptions(pickPos);
			pvOptions.setTitle("选择发布公告的社团");
			pvOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {
				@Override
				public void onOptionsSelect(int options1, int option2, int options3) {
					notice_name.setText(nameList.get(options1));
					pickPos = options1;
					sendId = ((Org) orgs.get(options1)).getId();
				}
			});
		}
	}

	/**
	 * Returns true only when a target is chosen and the content is non-empty; the target is
	 * checked first, so at most one tip shows. Empty content also moves focus to the text field.
	 */
	private boolean validateInput(boolean checkTv, String content) {
		boolean result = false;
		if (!checkTv) {
			if (isActivity) {
				showErrorTips("请选择活动");
			} else {
				showErrorTips("请选择社团");
			}
		} else if (TextUtils.isEmpty(content)) {
			showErrorTips("请输入公告内容");
			focusEditText(mNoticeContentEt);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Shows the message in a popup offset by the title bar's current height.
	 */
	private void showErrorTips(String errorMsg) {
		TipsPopupWindow ppw = new TipsPopupWindow(PostNoticeActivity.this, errorMsg);
		ppw.showAtLocation(getWindow(), Gravity.NO_GRAVITY, mTitleLayout.getHeight());
	}

	/**
	 * A back press while the picker is showing only dismisses the picker and returns false instead
	 * of passing to the default back handling; otherwise the key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pvOptions != null && pvOptions.isShowing()) {
				pvOptions.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
