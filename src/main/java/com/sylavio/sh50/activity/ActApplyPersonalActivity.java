/*
 * Collects a sign-up for an activity: a name, an age bracket chosen from five toggles and, for
 * users who are not logged in, a phone number plus an SMS code, then submits it through NetApi.
 * onCreate wires the views, reads the activity id from the intent and calls initData, which
 * prefills the name and bracket from the user's last application. The age toggles act as a
 * single-choice group through perCheckedTextView and the shared age field. Asking for a code
 * registers an SMS receiver that pulls the code out of incoming messages and hands it to the code
 * field through the handler; onDestroy unregisters it. A successful submit closes the screen, and
 * only the not-logged-in path sets the result GET_TOKEN.
 */
package com.sylavio.sh50.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.LastPersonApply;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.sylavio.sh50.utils.TimeCountDownUtil;
import com.sylavio.sh50.utils.Utils;
import com.sylavio.sh50.widget.TextWatcherAdapter;

public class ActApplyPersonalActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditName;
	private EditText mEditPhoneNumber;
	/**
	 * Currently checked age toggle, kept so the next pick can uncheck it; it starts as the first
	 * toggle.
	 */
	private CheckedTextView perCheckedTextView;

	/**
	 * onCreate tags these five toggles with the strings "0", "40", "50", "60" and "70", and the
	 * tag of the clicked toggle becomes age.
	 */
	private CheckedTextView mCheckedTvAge1;
	private CheckedTextView mCheckedTvAge2;
	private CheckedTextView mCheckedTvAge3;
	private CheckedTextView mCheckedTvAge4;
	private CheckedTextView mCheckedTvAge5;

	private RelativeLayout mLayoutTitle;
	private EditText mEditAuthCode;
	private Button mBtnGetAuthcode;
	private Button mBtnCommit;

	/**
	 * Set once in onCreate from isLogin(); the text watchers and both validators read it to decide
	 * whether a phone number and code are required.
	 */
	private boolean isLogin;
	/**
	 * Selected age tag; "-1" means none is chosen and makes the full validateInput refuse
	 * submission.
	 */
	private String age = "-1";
	private static final String EXTRA_ACTID = "actId";
	private Long actId;// 报名活动id
	private Long orgId;
	public static final int GET_TOKEN = 203;// 未登录报名成功时的结果码
	private SmsAutoCodeReciver smsAutoCodeReciver;
	/**
	 * Code extracted by SmsAutoCodeReciver, left here for the handler to copy into mEditAuthCode.
	 */
	public String strContent;

	/**
	 * Bound to the thread that constructs the activity, so handleMessage writes the code field on
	 * that thread; the message content is ignored and only strContent is used.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mEditAuthCode.setText(strContent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_apply_personal);
		Statis.onEvent(this, StatisKey.activity_apply_page.getValue());

		((TextView) findViewById(R.id.tv_title_content)).setText(R.string.title_act_apply);

		mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		mEditName = (EditText) findViewById(R.id.et_name);
		mEditPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
		mEditAuthCode = (EditText) findViewById(R.id.et_phone_auth_code);

		mCheckedTvAge1 = (CheckedTextView) findViewById(R.id.ctv_age1);
		mCheckedTvAge2 = (CheckedTextView) findViewById(R.id.ctv_age2);
		mCheckedTvAge3 = (CheckedTextView) findViewById(R.id.ctv_age3);
		mCheckedTvAge4 = (CheckedTextView) findViewById(R.id.ctv_age4);
		mCheckedTvAge5 = (CheckedTextView) findViewById(R.id.ctv_age5);

		mBtnGetAuthcode = (Button) findViewById(R.id.bt_get_phone_auth_code);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);

		// When logged in, a non-empty name alone enables both buttons; otherwise the phone field
		// must also hold exactly 11 characters. Example: not logged in, name typed, phone
		// "1380013800" (10 characters) keeps both buttons disabled.
		mEditName.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isLogin && !TextUtils.isEmpty(s)) {
					mBtnGetAuthcode.setEnabled(true);
					mBtnCommit.setEnabled(true);
				} else if (!isLogin && !TextUtils.isEmpty(s) && mEditPhoneNumber.getText().length() == 11) {
					mBtnGetAuthcode.setEnabled(true);
					mBtnCommit.setEnabled(true);
				} else {
					mBtnGetAuthcode.setEnabled(false);
					mBtnCommit.setEnabled(false);
				}
			}
		});

		// Counterpart of the name watcher for the phone field: both buttons enable only when not
		// logged in, the phone text is 11 characters long and the name is non-empty.
		mEditPhoneNumber.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!isLogin && s.length() == 11 && !TextUtils.isEmpty(mEditName.getText())) {
					mBtnGetAuthcode.setEnabled(true);
					mBtnCommit.setEnabled(true);
				} else {
					mBtnGetAuthcode.setEnabled(false);
					mBtnCommit.setEnabled(false);
				}
			}
		});

		mCheckedTvAge1.setTag("0");
		mCheckedTvAge2.setTag("40");
		mCheckedTvAge3.setTag("50");
		mCheckedTvAge4.setTag("60");
		mCheckedTvAge5.setTag("70");

		mCheckedTvAge1.setOnClickListener(this);
		mCheckedTvAge2.setOnClickListener(this);
		mCheckedTvAge3.setOnClickListener(this);
		mCheckedTvAge4.setOnClickListener(this);
		mCheckedTvAge5.setOnClickListener(this);
		// The first toggle is the starting previous selection, even though age stays "-1" until a
		// toggle is clicked or initData finds a saved bracket.
		perCheckedTextView = mCheckedTvAge1;
		mBtnGetAuthcode.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);

		// Logged-in users skip phone verification, so the phone and code rows are hidden.
		isLogin = isLogin();
		if (isLogin) {
			findViewById(R.id.layout_phonenumber).setVisibility(View.GONE);
			findViewById(R.id.layout_phone_auth_code).setVisibility(View.GONE);
		}
		// The id arrives as a string extra; when it is absent, actId stays null and is passed as
		// null to the apply calls, and a non-numeric string makes parseLong throw.
		String actIdStr = getIntent().getStringExtra(EXTRA_ACTID);
		if (actIdStr != null) {
			actId = Long.parseLong(actIdStr);
		}
		initData();

	}

	private void initData() {
		// Fetches the previous application; on success it writes the saved name and, if the saved
		// age range equals one of the five tags, moves the check mark and age to that toggle. A
		// value matching none of them leaves the current selection untouched.
		NetApi.getLastCuserApply(new Callback<LastPersonApply>() {

			@Override
			public void onSuccess(LastPersonApply t) {
				if (t != null) {
					String lastAge = t.getAge_range();
					String name = t.getName();
					mEditName.setText(name);
					if (lastAge.equals("0")) {
						age = "0";
						perCheckedTextView.setChecked(false);
						perCheckedTextView = mCheckedTvAge1;
						mCheckedTvAge1.setChecked(true);
					} else if (lastAge.equals("40")) {
						age = "40";
						perCheckedTextView.setChecked(false);
						perCheckedTextView = mCheckedTvAge2;
						mCheckedTvAge2.setChecked(true);
					} else if (lastAge.equals("50")) {
						age = "50";
						perCheckedTextView.setChecked(false);
						perCheckedTextView = mCheckedTvAge3;
						mCheckedTvAge3.setChecked(true);
					}else if (lastAge.equals("60")) {
						age = "60";
						perCheckedTextView.setChecked(false);
						perCheckedTextView = mCheckedTvAge4;
						mCheckedTvAge4.setChecked(true);
					}else if (lastAge.equals("70")) {
						age = "70";
						perCheckedTextView.setChecked(false);
						perCheckedTextView = mCheckedTvAge5;
						mCheckedTvAge5.setChecked(true);
					}					
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				showErrorTips(strMsg);
			}
		});
	}

	/**
	 * Gate for requesting a code: logged-in users always pass; otherwise the phone must be
	 * non-empty, 11 characters long and accepted by Utils.checkPhone, or an error is shown and the
	 * phone field is focused.
	 */
	private boolean validateInput(String phoneNumber) {
		if (!isLogin && (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11 || !Utils.checkPhone(phoneNumber))) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditPhoneNumber);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Checks the name, then the age, then (only when not logged in) the phone and the code,
	 * stopping at the first problem; every failing branch except the age one also focuses the
	 * offending field and then falls through to the final return false.
	 */
	private boolean validateInput(String name, String phoneNumber, String authCode) {
		if (TextUtils.isEmpty(name)) {
			showErrorTips(getString(R.string.error_name));
			focusEditText(mEditName);
		} else if (age.equals("-1")) {
			showErrorTips(getString(R.string.error_age_scope));
			return false;
		} else {
			if (isLogin) {
				return true;
			}
			if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11 || !Utils.checkPhone(phoneNumber)) {
				showErrorTips(getString(R.string.error_phone_number));
				focusEditText(mEditPhoneNumber);
			} else if (TextUtils.isEmpty(authCode)) {
				showErrorTips(getString(R.string.error_auth_code));
				focusEditText(mEditAuthCode);
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * Places the message in a popup offset by the title bar's height, so the title bar must
	 * already be laid out for the offset to be right.
	 */
	private void showErrorTips(String errorMsg) {
		TipsPopupWindow window = new TipsPopupWindow(this, errorMsg);
		window.showAtLocation(getWindow(), Gravity.NO_GRAVITY, mLayoutTitle.getHeight());
	}

	/**
	 * Receiver for incoming SMS, registered only from onClick when a code is requested.
	 */
	class SmsAutoCodeReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries the message as an array of raw PDUs; each is parsed on its
			// own, so a multi-part message is checked part by part.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");
			for (Object obj : objs) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				// 短信的内容
				String message = sms.getMessageBody();
				// 短信的发送号码
				String from = sms.getOriginatingAddress();
				Log.d("logo", "from     " + from);
				// 只处理含“验证码”的短信，取其中的4位或6位验证码
				if (!TextUtils.isEmpty(from) && message.contains("验证码")) {
					String code4 = Utils.patternCode4(message);
					String code6 = Utils.patternCode6(message);
					// When both patterns match, the 4-digit result wins; the code travels through
					// strContent and a message to the handler rather than being written to the
					// field here.
					if (!TextUtils.isEmpty(code4) || !TextUtils.isEmpty(code6)) {
						strContent = TextUtils.isEmpty(code4) ? code6 : code4;
						handler.sendEmptyMessage(1);
					}
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only after a code request, so the null check avoids unregistering
		// one that was never registered.
		if (smsAutoCodeReciver != null) {
			unregisterReceiver(smsAutoCodeReciver);
			smsAutoCodeReciver = null;
			Log.e("TAG", "解注册smsAutoCodeReciver");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			actApply();
			break;
		case R.id.bt_get_phone_auth_code:
			// Registered at most once per screen; later taps reuse it and only request a new code.
			if (smsAutoCodeReciver == null) {
				smsAutoCodeReciver = new SmsAutoCodeReciver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.provider.Telephony.SMS_RECEIVED");
				filter.setPriority(1000);
				// 注册广播
				registerReceiver(smsAutoCodeReciver, filter);
			}
			getAuthCode();
			break;
		case R.id.ctv_age1:
		case R.id.ctv_age2:
		case R.id.ctv_age3:
		case R.id.ctv_age4:
		case R.id.ctv_age5:
			// Single-choice behaviour: uncheck the previous toggle unless the same one was clicked
			// again, then take age from the clicked view's tag.
			if (perCheckedTextView != null && perCheckedTextView.getId() != v.getId()) {
				perCheckedTextView.setChecked(false);
			}
			age = (String) v.getTag();
			((CheckedTextView) v).setChecked(true);
			perCheckedTextView = (CheckedTextView) v;
			break;
		}

	}

	/**
	 * Validates the phone, sends the code request with no callback, and starts a countdown bound
	 * to the get-code button: 60 * 1000 = 60000 ms total in 1000 ms steps, so sixty ticks.
	 */
	private void getAuthCode() {
		boolean isValid = validateInput(mEditPhoneNumber.getText().toString().trim());
		if (isValid) {
			// The untrimmed text is sent here, while validation used the trimmed text.
			NetApi.getAuthCode(mEditPhoneNumber.getText().toString(), null);
			TimeCountDownUtil timeCount = new TimeCountDownUtil(ActApplyPersonalActivity.this, 60 * 1000, 1000, mBtnGetAuthcode);
			timeCount.start();
		}
	}

	/**
	 * Reads the trimmed inputs, validates them, shows the loading dialog, then calls one of two
	 * endpoints depending on login state.
	 */
	private void actApply() {
		String name = mEditName.getText().toString().trim();
		String phoneNumber = mEditPhoneNumber.getText().toString().trim();
		String authCode = mEditAuthCode.getText().toString().trim();
		boolean isValid = validateInput(name, phoneNumber, authCode);
		if (isValid) {
			showLoadingDialog(R.string.desc_loading, true);
			if (isLogin) {
				// Logged-in path sends only the id, name and age; success records a statistics
				// event and closes the screen without setting an explicit result.
				NetApi.apply(actId, name, age, new Callback<Status>() {
					@Override
					public void onSuccess(Status t) {
						Statis.onEvent(ActApplyPersonalActivity.this, StatisKey.activity_apply_success.getValue());
						// Dialog and window work is posted with runOnUiThread, so it runs on the
						// main thread whichever thread delivers the callback.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadingDialog();
								finish();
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
			} else {
				// Not-logged-in path also sends the phone and code; success sets the result
				// GET_TOKEN before finishing, so the caller can tell this case apart.
				NetApi.applyForNotLogin(actId, name, age, phoneNumber, authCode, new Callback<Status>() {
					@Override
					public void onSuccess(final Status t) {
						Statis.onEvent(ActApplyPersonalActivity.this, StatisKey.activity_apply_success.getValue());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadingDialog();
								setResult(GET_TOKEN);// 未登录报名成功
								finish();
							}
						});
					}

					// On failure on either path, the dialog is hidden and the server message
					// shown, and the screen stays open for another attempt.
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
			}
		}

	}
}
