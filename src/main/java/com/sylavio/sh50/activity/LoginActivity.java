/*
 * Logs a user in by phone number and picks one of two flows from a server check that runs as the
 * number is typed. If the server answers code -1, the screen switches to auth code plus new
 * password and login() sends those. Any other answer, or a failed check, keeps the plain password
 * form. An SMS receiver, registered on the first auth-code request, fills the code box through a
 * Handler, and the first focus change slides the form up over the welcome image.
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
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.test.TestActivity;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;
import com.sylavio.sh50.utils.TimeCountDownUtil;
import com.sylavio.sh50.utils.Utils;
import com.sylavio.sh50.widget.TextWatcherAdapter;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {
	private static final int REQUEST_CODE_REGISTER = 1;
	private static final int REQUEST_CODE_RESET_PWD = 2;
	private TextView mTvForgetpwd; // 忘记密码
	private TextView mTvRegister, mTvRegister2; // 注册
	private TextView mTvAccesshome; // 暂时进入首页
	private TextView mTvTitle; // title内容
	private Button mBtnLogin, mBtnGetAuthcode; // 登录

	private EditText   mEditPhoneNumber;

	private LinearLayout mLayoutEnter, mLayoutAuthCode, mLayoutPswSet, mLayoutPswSetAgain,mLayoutBottom, mLayoutBottom2,mLayoutPwd,mLayoutContent;
	private EditText mEditAuthCode;
	private EditText mEditPwdSet, mEditPwdSetAgain,mEditPwd;
	private ImageView mIvWelcome;
	/**
	 * Set only by checkPhoneNumber's callbacks: true when the server returned code -1. login()
	 * reads it to choose between the set-password request and the plain password request.
	 */
	private boolean isRegistedWeb=false;
	private RelativeLayout mLayoutTitle;
	private ProgressBar mProgressCheckPhoneNunmber;
	/**
	 * These three launch flags come from intent extras. If any is true, a successful password
	 * login opens MainActivity rather than only finishing.
	 */
	private boolean isRelogin;
	private boolean isSplash2Login;
	private boolean isGuide2Login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isRelogin = getIntent().getBooleanExtra("ISRELOGIN", false);
		isSplash2Login = getIntent().getBooleanExtra("ISSPLASH2LOGIN", false);
		isGuide2Login = getIntent().getBooleanExtra("ISGUIDE2LOGIN", false);
		Log.w("TAG", "isRelogin == " + isRelogin);
		Log.w("TAG", "isSplash2Login == " + isSplash2Login);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_content);
		mTvTitle.setText(R.string.title_login);
		mLayoutEnter = (LinearLayout) findViewById(R.id.tv_login_accesshome_layout);
		mIvWelcome = (ImageView)findViewById(R.id.iv_welcome);
		
		mEditPhoneNumber = (EditText) findViewById(R.id.et_login_phonenumber);
		
		mEditPwd = (EditText) findViewById(R.id.et_login_password);

		mBtnGetAuthcode = (Button) findViewById(R.id.bt_get_phone_auth_code);

		mEditAuthCode = (EditText) findViewById(R.id.et_phone_auth_code);

		mEditPwdSet = (EditText) findViewById(R.id.et_login_password_set);
		mEditPwdSetAgain = (EditText) findViewById(R.id.et_login_password_set_again);

		mBtnLogin = (Button) findViewById(R.id.bt_login); // 登录
		mTvRegister = (TextView) findViewById(R.id.tv_login_register);// 注册
		mTvRegister2 = (TextView) findViewById(R.id.tv_login_register_2);// 注册
		mTvForgetpwd = (TextView) findViewById(R.id.tv_login_resetpwd); // 忘记密码
		mTvAccesshome = (TextView) findViewById(R.id.tv_login_accesshome); // 暂时进入首页
		mProgressCheckPhoneNunmber=(ProgressBar) findViewById(R.id.progress_check_phone_number);
		mLayoutTitle = (RelativeLayout)findViewById(R.id.layout_title);
		mLayoutContent = (LinearLayout)findViewById(R.id.layout_content);
		
		mLayoutPwd = (LinearLayout)findViewById(R.id.layout_login_password);
		mLayoutAuthCode = (LinearLayout)findViewById(R.id.layout_phone_auth_code);
		mLayoutPswSet = (LinearLayout)findViewById(R.id.layout_login_password_set);
		mLayoutPswSetAgain = (LinearLayout)findViewById(R.id.layout_login_password_set_again);
		
		mLayoutBottom = (LinearLayout)findViewById(R.id.layout_bottom);
		mLayoutBottom2 = (LinearLayout)findViewById(R.id.layout_bottom_2);
		
		mLayoutAuthCode.setVisibility(View.GONE);
		mLayoutPswSet.setVisibility(View.GONE);
		mLayoutPswSetAgain.setVisibility(View.GONE);
		mLayoutBottom2.setVisibility(View.GONE);
	}

	private void initListener() {
		mBtnGetAuthcode.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvRegister2.setOnClickListener(this);
		mTvForgetpwd.setOnClickListener(this);
		mTvAccesshome.setOnClickListener(this);

		mEditPhoneNumber.addTextChangedListener(new TextWatcherAdapter(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both buttons are enabled for any non-empty text; the 11-character rule is
				// enforced later by validateInput when a button is pressed.
				if(s.length() >0){
					// A check request is sent on each keystroke that leaves text in the box, so
					// the layout follows whichever response is handled last.
					checkPhoneNumber(s.toString());
					
					mBtnLogin.setEnabled(true);
					mBtnGetAuthcode.setEnabled(true);
				}else {
					mBtnLogin.setEnabled(false);
					mBtnGetAuthcode.setEnabled(false);
				}
			}
			
		});
		mEditPhoneNumber.setOnFocusChangeListener(this);
		mEditPwd.setOnFocusChangeListener(this);
	}

	private void initData() {
	}
	
	/**
	 * <p>检查手机号码<p>
	 */
	private void checkPhoneNumber(String strPhoneNumber){
		
		// The spinner shown here is hidden again in both the failure and the success callback.
		mProgressCheckPhoneNunmber.setVisibility(View.VISIBLE);
	
		NetApi.userCheckLogin(strPhoneNumber, new com.sylavio.sh50.net.Callback<Status>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Views are changed only inside runOnUiThread, so the thread the callback arrives
				// on does not matter.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mProgressCheckPhoneNunmber.setVisibility(View.GONE);
						
						// A failed check falls back to the same password layout as a non -1
						// answer, and clears the set-password flag.
						mLayoutPwd.setVisibility(View.VISIBLE);
						mLayoutAuthCode.setVisibility(View.GONE);
						mLayoutPswSet.setVisibility(View.GONE);
						mLayoutPswSetAgain.setVisibility(View.GONE);
						
						isRegistedWeb = false;
						
					}
				});
				
			}
			
			@Override
			public void onSuccess(final Status t) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressCheckPhoneNunmber.setVisibility(View.GONE);

						// -1：需先用验证码设置密码
						if(t!=null&&t.getCode() ==-1){
							mLayoutPwd.setVisibility(View.GONE);
							mLayoutAuthCode.setVisibility(View.VISIBLE);
							mLayoutPswSet.setVisibility(View.VISIBLE);
							mLayoutPswSetAgain.setVisibility(View.VISIBLE);
							
							isRegistedWeb = true;
						} else {
							mLayoutPwd.setVisibility(View.VISIBLE);
							mLayoutAuthCode.setVisibility(View.GONE);
							mLayoutPswSet.setVisibility(View.GONE);
							mLayoutPswSetAgain.setVisibility(View.GONE);
							isRegistedWeb = false;
						}
						
						
					}
				});
			}
		});
	}
	
	/**
	 * <p>登录<p>
	 */
	private void login() {
		// The flag set by the last phone check picks the flow, so the fields read here must match
		// the layout that was made visible.
		if(isRegistedWeb){
			String phoneNumber=mEditPhoneNumber.getText().toString().trim();
			String authCode=mEditAuthCode.getText().toString().trim();
			String password=mEditPwdSet.getText().toString().trim();
			String passwordAgain=mEditPwdSetAgain.getText().toString().trim();
			if (!validateInput(phoneNumber, authCode, password, passwordAgain)) {
				return;
			}
			showLoadingDialog(R.string.desc_loading_login, true);

			// The set-password path goes straight to MainActivity on success and ignores the
			// launch flags, unlike the password path below.
			com.sylavio.sh50.net.NetApi.login(phoneNumber, password, authCode,"Y", new com.sylavio.sh50.net.Callback<User>() {
				@Override
				public void onSuccess(User t) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoadingDialog();
							startActivity(MainActivity.class);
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
			
			
		}else{
			String phoneNumber = mEditPhoneNumber.getText().toString().trim();
			String passWord = mEditPwd.getText().toString().trim();

			if (validateInput(phoneNumber, passWord)) {

				showLoadingDialog(R.string.desc_loading_login, true);

				com.sylavio.sh50.net.NetApi.login(phoneNumber, passWord,
						new com.sylavio.sh50.net.Callback<User>() {
							@Override
							public void onSuccess(final User user) {
								// The cookie is cleared on the callback's thread, before the UI
								// work is posted.
								App.getInstance().clearCookie();

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoadingDialog();

										// A null user only hides the dialog: no error is shown and
										// the activity stays open.
										if (user != null) {
											// When the activity was started from splash, guide or
											// relogin, it opens MainActivity and forwards
											// isRelogin. Otherwise it finishes and returns to
											// whatever started it.
											if (isSplash2Login || isRelogin || isGuide2Login) {
												Intent intent = new Intent(LoginActivity.this,MainActivity.class);
												intent.putExtra("ISRELOGIN",
														isRelogin);
												startActivity(intent);
												finish();
											} else {
												Log.w("TAG", "isSplash2Login login == " + isSplash2Login);
												Log.w("TAG", "isGuide2Login login == " + isGuide2Login);
												finish();
											}
										}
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

				
			}
			
			
		}
	}

	/**
	 * <p>输入检查<p>
	 * @param phoneNumber
	 * @return
	 */
	private boolean validateInput(String phoneNumber) {
		// The phone number is checked only for length, exactly 11 characters, so a 10-character
		// "1380013800" fails while any 11 characters pass. On failure a tip is shown and the field
		// is focused.
		boolean ret = false;

		if (TextUtils.isEmpty(phoneNumber) || (phoneNumber.length() != 11)) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditPhoneNumber);
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Checks run in order and the first failure wins: it shows its tip, focuses its field and
	 * returns false. The password length must be 6 to 16 inclusive, so "abc12" (5) fails and a
	 * 16-character password passes.
	 */
	private boolean validateInput(String phoneNumber, String passWord) {
		boolean ret = false;

		if (TextUtils.isEmpty(phoneNumber) || (phoneNumber.length() != 11)) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditPhoneNumber);
		} else if (TextUtils.isEmpty(passWord) || passWord.length() > 16
				|| passWord.length() < 6) {
			showErrorTips(getString(R.string.error_password));
			focusEditText(mEditPwd);
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * The order is phone, then non-empty auth code, then a password of 6 to 16 characters, then an
	 * exact match with the repeat. Both password strings were trimmed by the caller, so the
	 * comparison ignores surrounding spaces.
	 */
	private boolean validateInput(String phoneNumber, String authCode,
			String password, String passwordAgain) {
		boolean ret = false;

		if (TextUtils.isEmpty(phoneNumber) || (phoneNumber.length() != 11)) {
			showErrorTips(getString(R.string.error_phone_number));
			focusEditText(mEditPhoneNumber);
		} else if (TextUtils.isEmpty(authCode)) {
			showErrorTips(getString(R.string.error_auth_code));
			focusEditText(mEditAuthCode);
		} else if (TextUtils.isEmpty(password) || password.length() > 16
				|| password.length() < 6) {
			showErrorTips(getString(R.string.error_password));
			focusEditText(mEditPwdSet);
		} else if (!password.equals(passwordAgain)) {
			showErrorTips(getString(R.string.error_password_again));
			focusEditText(mEditPwdSetAgain);
		} else {
			ret = true;
		}
		return ret;
	}

	private void showErrorTips(String errorMsg) {
		TipsPopupWindow popErr = new TipsPopupWindow(this, errorMsg);
		// The popup is placed at x 0 and pushed down by the title bar's current height so it
		// appears below the title.
		popErr.showAtLocation(getWindow(), 0, mLayoutTitle.getHeight());
	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is closed before any click is handled.
		Utils.colseInputMethod(this, getWindow());
		switch (v.getId()) {
		case R.id.bt_get_phone_auth_code:
			// The receiver is created and registered only once, on the first auth-code tap. It
			// stays registered until onDestroy, and priority 1000 asks to see the SMS broadcast
			// early.
			if (smsAutoCodeReciver == null) {
				smsAutoCodeReciver = new SmsAutoCodeReciver();

				IntentFilter filter = new IntentFilter();
				filter.addAction("android.provider.Telephony.SMS_RECEIVED");
				filter.setPriority(1000);
				registerReceiver(smsAutoCodeReciver, filter);
			}
			getAuthCode();
			break;
		case R.id.bt_login:// 登录
			Statis.onEvent(this,StatisKey.login_login.getValue());
			login();
			break;
		case R.id.tv_login_register:// 注册
		case R.id.tv_login_register_2:// 注册
			Statis.onEvent(this,StatisKey.login_regist.getValue());
			startActivityForResult(RegisterActivity.class,REQUEST_CODE_REGISTER);
			break;
		case R.id.tv_login_resetpwd: // 忘记密码
			Statis.onEvent(this,StatisKey.login_forget_pwd.getValue());
			startActivityForResult(ResetPasswordActivity.class,REQUEST_CODE_RESET_PWD);
			break;
		case R.id.tv_login_accesshome: // 暂时进入首页
			Statis.onEvent(this,StatisKey.login_later.getValue());
			// Entering as a guest clears the cached user before MainActivity opens, so no earlier
			// session carries over.
			UserManager.getInstance().clearUser();// 清除用户本地缓存数据
			startActivity(MainActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * <p>获取验证码<p>
	 */
	private void getAuthCode() {
		// Only the phone number is validated before requesting a code; the other fields are not
		// needed yet.
		if (validateInput(mEditPhoneNumber.getText().toString().trim())) {

			//获取验证码
			NetApi.getAuthCode(mEditPhoneNumber.getText().toString().trim(),new com.sylavio.sh50.net.Callback<Status>() {
				
				@Override
				public void onSuccess(final Status status) {
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, final String strMsg) {
					showErrorTips(strMsg);
				}
			});
			// The countdown starts as soon as the request is sent, whatever its outcome. It runs
			// 60 000 ms with a 1000 ms tick, about 60 updates on the auth-code button.
			TimeCountDownUtil time = new TimeCountDownUtil(LoginActivity.this,
					60 * 1000, 1000, mBtnGetAuthcode);
			time.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from registration or password reset with RESULT_OK closes this screen. Any
		// other result leaves it open.
		if(requestCode == REQUEST_CODE_REGISTER  && resultCode == RESULT_OK){
			finish();
		}else if(requestCode == REQUEST_CODE_RESET_PWD  && resultCode == RESULT_OK){
			finish();
		}
	}

	/**
	 * <p>测试<p>
	 * 
	 * @param v
	 */
	public void testNet(View v) {
		startActivity(TestActivity.class);
	}
	/**
	 * Set when the slide-up animation starts and never reset, so only the first focus change on
	 * either field animates the form.
	 */
	private boolean isSlideToTop=false;
	private SmsAutoCodeReciver smsAutoCodeReciver;
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Fires on both gaining and losing focus, since hasFocus is not checked.
		if(!isSlideToTop){
			startAnimator();
		}
	}
	
	private void startAnimator(){
		// The offset is the bottom edge of the welcome image: with y 100 and height 300, the
		// content moves up 400 px.
		int translation_y= (int) mIvWelcome.getY()+mIvWelcome.getHeight();
		ObjectAnimator oa_translation_y = ObjectAnimator.ofFloat(mLayoutContent, "translationY", -translation_y);
		ObjectAnimator oa_alpha = ObjectAnimator.ofFloat(mIvWelcome, "alpha", 1,0.5f);
		ObjectAnimator oa_alpha2 = ObjectAnimator.ofFloat(mLayoutTitle, "alpha", 0,1);
		oa_alpha.setDuration(400);// 动画时间
		oa_alpha.setInterpolator(new AccelerateInterpolator());
		
		oa_alpha2.setDuration(400);// 动画时间
		oa_alpha2.setInterpolator(new AccelerateInterpolator());
		
		oa_translation_y.setDuration(400);// 动画时间
		oa_translation_y.setInterpolator(new AccelerateInterpolator());
		
		AnimatorSet animatorSet = new AnimatorSet();
		// All three animators run together for 400 ms each: the content slides up, the welcome
		// image fades to half, and the title fades in from transparent.
		animatorSet.play(oa_translation_y).with(oa_alpha).with(oa_alpha2);

		animatorSet.addListener(animatorListener );
		animatorSet.start();
		// The flag is set when the animation starts, not when it ends, so a second focus change
		// during the 400 ms does not restart it.
		isSlideToTop=true;
		
	}
	
	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		
		@Override
		public void onAnimationStart(Animator animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			
		}
	};
	/**
	 * Hides the welcome image but keeps its space (INVISIBLE), then swaps the first bottom bar for
	 * the second.
	 */
	private void endAnimator(){
		mIvWelcome.setVisibility(View.INVISIBLE);
		mLayoutBottom.setVisibility(View.GONE);
		mLayoutBottom2.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if the auth-code button registered the receiver, then nulls the field
		// to mark it gone.
		if(smsAutoCodeReciver!=null){
			unregisterReceiver(smsAutoCodeReciver);
			smsAutoCodeReciver = null;
			Log.e("TAG","解注册smsAutoCodeReciver");
		}
	}

	class SmsAutoCodeReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each entry in the "pdus" extra is one raw SMS PDU and is parsed separately, so a
			// message split into several PDUs is matched part by part.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");

			for (Object obj : objs) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);

				// 短信的内容
				String message = sms.getMessageBody();
				Log.d("logo", "message received");

				// 短息的电话号码
				String from = sms.getOriginatingAddress();
				Log.d("logo", "from     " + from);
				// A message is used only if it has a sender and its body contains the Chinese
				// auth-code keyword. The patternCode4 result is preferred, with patternCode6 as
				// the fallback.
				if (!TextUtils.isEmpty(from) && message.contains("验证码")) {
					String code4 = Utils.patternCode4(message);
					String code6 = Utils.patternCode6(message);

					if (!TextUtils.isEmpty(code4) || !TextUtils.isEmpty(code6)) {
						// The code is handed over through the strContent field. If several PDUs
						// match, the box shows whatever value the field holds when the handler
						// runs.
						strContent = TextUtils.isEmpty(code4)?code6:code4;
						handler.sendEmptyMessage(1);
					}

				}
			}
		}
	}

	public String strContent;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it posts to
	 * that thread's Looper. The message's what value is not read.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mEditAuthCode.setText(strContent);
		};
	};
}
