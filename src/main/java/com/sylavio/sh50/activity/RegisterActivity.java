/*
 * Drives the sign-up screen. A phone number of exactly 11 characters enables the code and register
 * buttons. When the number field loses focus, or the user taps for a code, the server is asked
 * whether the number is already registered; if it is, a dialog leads to the login screen. The
 * first code request also registers an SMS receiver, which pulls a code out of incoming messages
 * and passes it through a main-thread Handler into the code field. Registering checks every field
 * in order, shows a loading dialog, and on success moves on to interest selection.
 */
package com.sylavio.sh50.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.common.ConfirmDialog;
import com.sylavio.sh50.common.DialogDismissListener;
import com.sylavio.sh50.listener.OnToggleStateChangeListener;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.utils.TimeCountDownUtil;
import com.sylavio.sh50.utils.Utils;
import com.sylavio.sh50.widget.TextWatcherAdapter;
import com.sylavio.sh50.widget.ToggleButton;

/**
 * Acts as its own click, focus and toggle listener, so one onClick and one onFocusChange method
 * branch on the view that fired them.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, OnToggleStateChangeListener{

	private TextView mTvTitle; // 标题
	private ToggleButton mToggleButton;
	private EditText mEditPhoneNumber; //手机号码
	private EditText mEditAuthCode; //校验码
	private EditText mEditPwdSet; //密码
	private EditText mEditInvitationCode; // 邀请码
	private LinearLayout mLayoutContent;
	
	private Button mBtnGetAuthcode; // 获取校验码
	private Button mBtnRegister; // 注册
	private CheckBox mCheckAgreement; // 勾选用户协议
	private TextView mTvAgreement; // 用户协议
	private TextView mTvLogin; //登录
	
	private ImageView mIvRegisterApp;
	private RelativeLayout mLayoutTitle;
	/**
	 * Set once the slide-up animation has started and never cleared, so the form moves up only on
	 * the first focus change.
	 */
	private boolean isSlideToTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initListener();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mTvTitle.setText(R.string.title_register);
		mIvRegisterApp = (ImageView) findViewById(R.id.iv_register_app);
		mEditPhoneNumber = (EditText) findViewById(R.id.et_login_phonenumber);
		mEditAuthCode = (EditText) findViewById(R.id.et_phone_auth_code);
		mEditPwdSet = (EditText) findViewById(R.id.et_login_password_set);
		mToggleButton = (ToggleButton) findViewById(R.id.tb_login_password_set);
		mEditInvitationCode = (EditText) findViewById(R.id.et_invitation_code);

		mBtnGetAuthcode = (Button) findViewById(R.id.bt_get_phone_auth_code);
		mBtnRegister = (Button) findViewById(R.id.bt_register);
		mCheckAgreement = (CheckBox) findViewById(R.id.check_agreement);
		mTvAgreement = (TextView) findViewById(R.id.tv_user_service_agreenment);
		mTvLogin = (TextView) findViewById(R.id.tv_login2);
		mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
	}

	/**
	 * The number field's focus listener set here is later replaced by an anonymous one, since a
	 * view holds only one focus listener. That one forwards to onFocusChange, so the slide-up
	 * still runs from the number field.
	 */
	private void initListener() {
		mBtnGetAuthcode.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mTvAgreement.setOnClickListener(this);
		mTvLogin.setOnClickListener(this);
		mEditPhoneNumber.setOnFocusChangeListener(this);
		mEditAuthCode.setOnFocusChangeListener(this);
		mEditPwdSet.setOnFocusChangeListener(this);
		mToggleButton.setOnClickListener(this);
		mToggleButton.setOnToggleStateChangeListener(this);
		mEditInvitationCode.setOnFocusChangeListener(this);

		/*
		 * 监听输入变化，输入11位手机号码后，启用“获取校验码”和“注册”
		 */
		mEditPhoneNumber.addTextChangedListener(new TextWatcherAdapter(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Exactly 11 characters enables both buttons. Any other length, such as a 12th
				// digit or deleting back to 10, disables them again.
				if (s.length() == 11) {
					mBtnGetAuthcode.setEnabled(true);
					mBtnRegister.setEnabled(true);
				} else {
					mBtnGetAuthcode.setEnabled(false);
					mBtnRegister.setEnabled(false);
				}
			}
		});
		/*
		 * 判断用户是否已被注册
		 */
		mEditPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				RegisterActivity.this.onFocusChange(v, hasFocus);
				if (!hasFocus) {
					// Queries the server each time the number field loses focus; a status code of
					// 0 is treated as the number already being registered.
					NetApi.checkRegister(mEditPhoneNumber.getText().toString(), new Callback<Status>() {

						@Override
						public void onSuccess(Status t) {
							if (t.getCode() == 0) {
								/*
								 * 用户已存在
								 * */
								ConfirmDialog dialog = new ConfirmDialog(RegisterActivity.this, 2000, new DialogDismissListener() {
									@Override
									public void onDismiss() {
										
										App.getInstance().gotoLoginActivity();
										finish();
									}
								});
								dialog.show(R.string.error_register_user_exist_null, R.string.error_register_user_exist, true, true);
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen comes back, the password toggle is set to off.
		mToggleButton.setToggleStateTwo(false);
	}
	/**
	 * Flipped on every tap of the password toggle and then pushed into the button's state.
	 */
	private boolean currState = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_get_phone_auth_code:
			// The SMS receiver is created and registered only on the first tap, so repeated taps
			// do not register it twice; onDestroy unregisters it.
			if(smsAutoCodeReciver == null){
				smsAutoCodeReciver = new SmsAutoCodeReciver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.provider.Telephony.SMS_RECEIVED");
				// Priority 1000 ranks this receiver ahead of lower-priority receivers when the
				// broadcast is delivered in order.
				filter.setPriority(1000);
				registerReceiver(smsAutoCodeReciver, filter);
			}
			// A code is requested only when the server reports the number is not yet registered;
			// otherwise the same existing-user dialog as on focus loss is shown.
			NetApi.checkRegister(mEditPhoneNumber.getText().toString(), new Callback<Status>() {

				@Override
				public void onSuccess(Status t) {
					if (t.getCode() == 0) {
						/*
						 * 用户已存在
						 * */
						ConfirmDialog dialog = new ConfirmDialog(RegisterActivity.this, 2000, new DialogDismissListener() {
							@Override
							public void onDismiss() {
								App.getInstance().gotoLoginActivity();
								finish();
							}
						});
						dialog.show(R.string.error_register_user_exist_null, R.string.error_register_user_exist, true, true);
					} else {
						getAuthCode();
					}
				}
			});
			break;
		case R.id.bt_register:
			register();
			break;
		case R.id.tv_user_service_agreenment:
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, WebViewActivity.class);
			intent.putExtra("pageName",WebViewPageName.REGISTER_AGREEMENT.value());
			startActivity(intent);
			break;
		case R.id.tv_login2:
			App.getInstance().gotoLoginActivity();
			break;
		case R.id.tb_login_password_set:
			currState = !currState;
			Log.e("~~~~~~~~~~", currState + "");
			mToggleButton.setToggleStateTwo(currState);
		
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the first focus change on any watched field starts the slide-up; later changes do
		// nothing.
		if (!isSlideToTop) {
			startAnimator();
		}
	}

	/******************************************************************************************/
	//播放动画
	/******************************************************************************************/
	/*
	 * 移动content
	 * */
	private void startAnimator() {
		// The form is lifted by the icon's top plus its height. For example, an icon at y 120 with
		// height 200 moves the content up 320 pixels.
		int translation_y = (int) mIvRegisterApp.getY() + mIvRegisterApp.getHeight();
		ObjectAnimator oa_translation_y = ObjectAnimator.ofFloat(mLayoutContent, "translationY", -translation_y);
		// The icon fades from full opacity to 0.3 while the form moves, both over 400 ms on an
		// accelerating curve.
		ObjectAnimator oa_alpha = ObjectAnimator.ofFloat(mIvRegisterApp, "alpha", 1f, 0.3f);
		oa_alpha.setDuration(400);
		oa_alpha.setInterpolator(new AccelerateInterpolator());
		oa_translation_y.setDuration(400);
		oa_translation_y.setInterpolator(new AccelerateInterpolator());
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(oa_translation_y).with(oa_alpha);
		animatorSet.addListener(animatorListener);
		animatorSet.start();
		// Set right after starting rather than on animation end, so focus changes during the 400
		// ms run do not start a second animation.
		isSlideToTop = true;
	}
	/*
	 * 动画回调函数
	 * */
	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		
		@Override
		public void onAnimationStart(Animator animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			endAnimator();
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};
	/**
	 * Runs when the slide-up finishes; the form keeps its final raised position.
	 */
	private void endAnimator(){
	}

	/******************************************************************************************/
	//输入验证
	/******************************************************************************************/
	/*
	 * 判断输入是否合法，手机号码
	 * */
	private boolean validateInput(String phoneNumber) {
		// Used before requesting a code. It rejects an empty number, one that is not exactly 11
		// characters, or one that Utils.checkPhone refuses, then shows a tip and focuses the
		// number field.
		if (TextUtils.isEmpty(phoneNumber) || (phoneNumber.length() != 11 || !Utils.checkPhone(phoneNumber))) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditPhoneNumber);
			return false;
		}
		return true;
	}
	/*
	 * 判断输入是否合法，手机号码，验证码，密码
	 * */
	private boolean validateInput(String phoneNumber, String authCode, String password, boolean isChecked) {
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditPhoneNumber);
		} else if (TextUtils.isEmpty(authCode)) {
			showErrorTips(getString(R.string.error_auth_code));
			focusEditText(mEditAuthCode);
		} else if (TextUtils.isEmpty(password) || password.length() > 16 || password.length() < 6) {
			showErrorTips(getString(R.string.error_password));
			focusEditText(mEditPwdSet);
		} else if (TextUtils.isEmpty(password) || password.length() > 16 || password.length() < 6) {
			showErrorTips(getString(R.string.error_password));
			focusEditText(mEditPwdSet);
		} else if (!isChecked) {
			showErrorTips(getString(R.string.error_user_service_agreenment));
		} else {
			return true;
		}
		return false;
	}
	/*
	 * 显示输入错误提示框
	 * */
	private void showErrorTips(String errorMsg) {
		TipsPopupWindow popupWindow = new TipsPopupWindow(RegisterActivity.this, errorMsg);
		// The tip is placed using the title bar's height as its offset.
		popupWindow.showAtLocation(getWindow(), Gravity.NO_GRAVITY, mLayoutTitle.getHeight());
	}
	private SmsAutoCodeReciver smsAutoCodeReciver;

	/*
	 * 获取验证码接口
	 * */
	private void getAuthCode() {
		if (validateInput(mEditPhoneNumber.getText().toString().trim())) {
			NetApi.getAuthCode(mEditPhoneNumber.getText().toString(), null);
			// The code request passes no callback, so its result is not observed here. A 60000 ms
			// countdown in 1000 ms steps then starts on the code button.
			TimeCountDownUtil timeCount = new TimeCountDownUtil(RegisterActivity.this, 60000, 1000, mBtnGetAuthcode);
			timeCount.start();
		}
	}
	/*
	 * 广播获取验证码
	 * 
	 */
	class SmsAutoCodeReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The pdus extra holds one byte array per message part, and each becomes an
			// SmsMessage.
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
						// The patternCode4 result wins when it is non-empty; otherwise
						// patternCode6 is used. If several parts match, the field ends up showing
						// the last one's code.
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
			mEditAuthCode.setText(strContent);
		}
	};
	/**
	 * Written by the receiver and read by the Handler; it holds the most recently extracted code.
	 */
	public String strContent;
	/*
	 * 用户注册接口
	 * */
	private void register() {
		String phoneNumber = mEditPhoneNumber.getText().toString().trim();
		String authCode = mEditAuthCode.getText().toString().trim();
		String password = mEditPwdSet.getText().toString().trim();
		String invitationCode = mEditInvitationCode.getText().toString().trim();
		boolean isChecked = mCheckAgreement.isChecked();

		// Only valid input triggers the request; the invitation code is sent as typed, even when
		// empty, because it is not validated.
		if (validateInput(phoneNumber, authCode, password, isChecked)) {
			showLoadingDialog(R.string.desc_loading_register, true);
			NetApi.registe(invitationCode, phoneNumber, password, authCode, new Callback<User>() {
				
				@Override
				public void onSuccess(final User t) {
					// Both callbacks switch to the UI thread before touching dialogs and views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoadingDialog();
							// A null user only dismisses the loading dialog. A non-null user shows
							// the success dialog, whose dismissal returns RESULT_OK to the caller,
							// opens interest selection and closes this screen.
							if (t != null) {
								// 成功提示
								ConfirmDialog dialog = new ConfirmDialog(RegisterActivity.this, 2000, new DialogDismissListener() {
									
									@Override
									public void onDismiss() {
										setResult(RESULT_OK);
										startActivity(InterestSelectActivity.class);
										finish();
									}
								});
								dialog.show(R.string.error_register_successed, R.string.error_register_point, true, true);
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
							// Server error text is shown as-is, in the same tip used for
							// validation errors.
							showErrorTips(strMsg);
						}
					});
				}
			});
		}
	}
	
	@Override
	public void onToggleStateChange(boolean state) {
		if (state) {
			mEditPwdSet.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			mEditPwdSet.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers sessions where no code was ever requested, so no receiver was
		// registered.
		if(smsAutoCodeReciver!= null){
			unregisterReceiver(smsAutoCodeReciver);
			smsAutoCodeReciver = null;
			Log.e("TAG", "解注册smsAutoCodeReciver");
		}
	}
}
