/*
 * Drives the password reset screen. Once the phone number reaches 11 characters, the reset button
 * is enabled and the server is asked whether the number is registered; the code button is enabled
 * only if it is. Tapping for a code registers an SMS receiver once, which extracts a code from
 * incoming messages and fills it in through a main-thread Handler. Resetting checks number, code,
 * password and its repeat in order, shows a loading dialog, and on success opens the login screen
 * and closes this one.
 */
package com.sylavio.sh50.activity;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.utils.TimeCountDownUtil;
import com.sylavio.sh50.utils.Utils;
import com.sylavio.sh50.widget.TextWatcherAdapter;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTvTitle;
	private EditText mEditPhoneNumber;
	private EditText mEditAuthCode;
	private EditText mEditPwd;
	private EditText mEditPwdAgain;
	private Button mBtnGetAuthcode;
	private Button mBtnResetPwd;
	private RelativeLayout mLayoutTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		// 标题
		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mTvTitle.setText(R.string.title_reset_pwd);
		
		mEditPhoneNumber = (EditText) findViewById(R.id.et_login_phonenumber);
		mEditAuthCode = (EditText) findViewById(R.id.et_phone_auth_code);
		mEditPwd = (EditText) findViewById(R.id.et_login_password_set);
		mEditPwdAgain = (EditText) findViewById(R.id.et_login_password_set_again);
		
		mBtnGetAuthcode = (Button) findViewById(R.id.bt_get_phone_auth_code);
		mBtnResetPwd = (Button) findViewById(R.id.bt_resetpwd);
		
		mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
	}

	private void initListener() {
		mBtnGetAuthcode.setOnClickListener(this);
		mBtnResetPwd.setOnClickListener(this);
		/*
		 * 监听输入变化，输入11位手机号码后，判断用户是否已注册，已注册则启用“获取校验码”
		 */
		mEditPhoneNumber.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit that leaves exactly 11 characters queries the server again. The reset
				// button is enabled at once, while the code button waits for a status code of 0,
				// meaning the number is registered.
				if (s.length() == 11) {
					
					NetApi.checkRegister(s.toString(), new Callback<Status>() {

						@Override
						public void onSuccess(Status t) {
							if (t.getCode() == 0) {
								mBtnGetAuthcode.setEnabled(true);
							} else {
								// An unregistered number leaves the code button disabled and shows
								// a tip.
								showErrorTips("用户不存在,请检查用户名");
								mEditPhoneNumber.setFocusable(true);
							}
						}
					});
					mBtnResetPwd.setEnabled(true);
				} else {
					mBtnGetAuthcode.setEnabled(false);
					mBtnResetPwd.setEnabled(false);
				}
			}
		});
	}
	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get_phone_auth_code:
			// Registered only on the first tap and unregistered in onDestroy, so the receiver is
			// never registered twice.
			if(smsAutoCodeReciver == null){
				smsAutoCodeReciver = new SmsAutoCodeReciver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.provider.Telephony.SMS_RECEIVED");
				filter.setPriority(1000);
				registerReceiver(smsAutoCodeReciver, filter);
			}
			getAuthCode();
			break;
		case R.id.bt_resetpwd:
			resetPwd();
			break;
		default:
			break;
		}
	}
	/******************************************************************************************/
	//输入验证
	/******************************************************************************************/
	/*
	 * 判断输入是否合法，手机号码
	 * */
	private boolean validateInput(String phoneNumber) {
		// Unlike the sign-up screen, this check looks only at emptiness and length, not
		// Utils.checkPhone.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditPhoneNumber);
			return false;
		}
		return true;
	}
	/*
	 * 判断输入是否合法，手机号码，验证码，密码
	 * */
	private boolean validateInput(String phoneNumber, String authCode, String password, String passwordAgain) {
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditPhoneNumber);
		} else if (TextUtils.isEmpty(authCode)) {
			showErrorTips(getString(R.string.error_auth_code));
			focusEditText(mEditAuthCode);
		} else if (TextUtils.isEmpty(password) || password.length() > 16 || password.length() < 6) {
			showErrorTips(getString(R.string.error_password));
			focusEditText(mEditPwd);
		} else if (!password.equals(passwordAgain)) {
			showErrorTips(getString(R.string.error_password_again));
			focusEditText(mEditPwdAgain);
		} else {
			return true;
		}
		return false;
	}
	/*
	 * 显示输入错误提示框
	 * */
	private void showErrorTips(String errorMsg) {
		TipsPopupWindow popupWindow = new TipsPopupWindow(ResetPasswordActivity.this, errorMsg);
		popupWindow.showAtLocation(getWindow(), Gravity.NO_GRAVITY, mLayoutTitle.getHeight());
	}
	
	/*
	 * 获取验证码接口
	 * */
	private void getAuthCode() {
		if (validateInput(mEditPhoneNumber.getText().toString().trim())) {
			NetApi.getAuthCode(mEditPhoneNumber.getText().toString(), null);
			// Starts a 60000 ms countdown in 1000 ms steps on the code button right after the
			// request, whose result is not observed here.
			TimeCountDownUtil timeCount = new TimeCountDownUtil(ResetPasswordActivity.this, 60000, 1000, mBtnGetAuthcode);
			timeCount.start();
		}
	}
	/*
	 * 重设密码
	 * */
	private void resetPwd() {
		String phoneNumber = mEditPhoneNumber.getText().toString().trim();
		String authCode = mEditAuthCode.getText().toString().trim();
		String password = mEditPwd.getText().toString().trim();
		String passwordAgain = mEditPwdAgain.getText().toString().trim();

		if (validateInput(phoneNumber, authCode, password, passwordAgain)) {
			
			showLoadingDialog(R.string.desc_loading_reset_pwd, true);
			
			NetApi.forgetPassword(phoneNumber, password, authCode, new Callback<Status>() {
				
				@Override
				public void onSuccess(Status t) {
					// Any success callback counts as done: on the UI thread it returns RESULT_OK,
					// opens the login screen and closes this one.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoadingDialog();
							setResult(RESULT_OK);
							startActivity(LoginActivity.class);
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
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers sessions where no code was requested, so no receiver was
		// registered.
		if(smsAutoCodeReciver!= null){
			unregisterReceiver(smsAutoCodeReciver);
			smsAutoCodeReciver = null;
			Log.e("TAG", "解注册smsAutoCodeReciver");
		}
	}
	private SmsAutoCodeReciver smsAutoCodeReciver;
	/*
	 * 广播获取验证码
	 * 
	 */
	class SmsAutoCodeReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Object[] objs = (Object[]) intent.getExtras().get("pdus");
			for(Object obj: objs){
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);
				String message = sms.getMessageBody();
				Log.d("logo", "message received");
				String from = sms.getOriginatingAddress();
				Log.d("logo", "from     " + from);
				//解析内容
				if(!TextUtils.isEmpty(from) && message.contains("验证码")){
					String code4 = Utils.patternCode4(message);
					String code6 = Utils.patternCode6(message);
					if(!TextUtils.isEmpty(code4) || !TextUtils.isEmpty(code6)){
						// The patternCode4 result is preferred when non-empty, else patternCode6;
						// the last matching part's code is what the field shows.
						strContent = TextUtils.isEmpty(code4) ? code6 : code4;
						handler.sendEmptyMessage(1);
					}
				}	
			}
			
		}
		
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e("TAG", "strContent received");
			mEditAuthCode.setText(strContent);
		}
	};
	/**
	 * Shared between the receiver, which writes it, and the Handler, which reads it.
	 */
	public String strContent;
}
