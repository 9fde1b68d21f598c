/*
 * Edits one profile text field, chosen by the "flag_button" extra, and returns the new value to
 * the caller as an activity result. onCreate reads the mode and the current signature, name and ID
 * from the intent extras. initView then finds the views and runs initData, which sets the title,
 * hint, input limits and prefill for that mode, followed by initListener, which wires the save
 * button. Saving removes every space and, if anything is left, returns it under RESULT_INFO with
 * RESULT_OK. Otherwise a TipsPopupWindow is shown just below the title bar.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;

/**
 * 设置,更新信息
 */
public class SettingsUpdateInfoActivity extends BaseActivity {
	/** 更新信息传递过去标签 */
	public static final String SETTINGS_USERNAME = "settings_username";
	/**
	 * Serves both as the key of the ID extra and as the "flag_button" value that selects ID mode;
	 * SETTINGS_SIGNATURE plays the same double role for signature mode.
	 */
	public static final String SETTINGS_ID = "settings_id";
	public static final String SETTINGS_SIGNATURE = "settings_signature";
	/** 请求结果 */
	public static final String RESULT_INFO = "result_info";
	/** 跳转点,为了动态改变界面 */
	private String settings_from;
	/** 个性签名 */
	private String mSignature;
	/** 用户名 */
	private String mUsername;
	/** 身份证号 */
	private String mID;
	/** 标题控件 */
	private TextView mTitleTV;
	/** 提示控件 */
	private TextView mPromptTV;
	/** 更新控件 */
	private Button mSaveBT;
	/** 输入控件 */
	private EditText mUpdateInfoET;
	/** 标题栏控件 */
	private  RelativeLayout mLayoutTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//得到跳转的类型
		settings_from = getIntent().getStringExtra("flag_button");
		//把个性签名，用户信息，身份证号传递过来
		mSignature = getIntent().getStringExtra(SETTINGS_SIGNATURE);
		mUsername = getIntent().getStringExtra(SETTINGS_USERNAME);
		mID = getIntent().getStringExtra(SETTINGS_ID);
		// The layout must be set before initView, because every findViewById there reads from it.
		setContentView(R.layout.activity_settings_updateinfo);
		initView();
	}

	/**
	 * 初始化界面
	 */
	protected void initView() {
		//标题栏布局控件
		mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		//标题栏内容控件
		mTitleTV = (TextView) findViewById(R.id.tv_title_content);
		//输入控件
		mUpdateInfoET = (EditText) findViewById(R.id.et_settings_updateinfo);
		//提示信息控件
		mPromptTV = (TextView) findViewById(R.id.tv_settings_prompt);
		//保存控件
		mSaveBT = (Button) findViewById(R.id.btn_settings_save);
		//初始化数据
		initData();
		//初始化监听
		initListener();

	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The watcher enables saving only while the field holds text. It is added before the
		// prefill below, so that setText already fires it; the later setEnabled(false) calls in
		// signature and nickname mode override this until the user edits.
		mUpdateInfoET.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
				@Override
				public void afterTextChanged(Editable s) {
					if (TextUtils.isEmpty(mUpdateInfoET.getText().toString())) {
						mSaveBT.setEnabled(false);
					} else {
						mSaveBT.setEnabled(true);
					}
			}
		});
		// Any other flag value, including a missing extra, falls through to the nickname branch.
		if (SETTINGS_SIGNATURE.equals(settings_from)) {//个人签名跳转
			//设置标题
			mTitleTV.setText("个人签名");
			//设置Hint
			mUpdateInfoET.setHint("请输入你的个性签名(20字)");
			//设置提示信息
			mPromptTV.setText("个人签名可以让你的朋友更了解你");
			//设置个人签名内容
			if(!getString(R.string.settings_signature_prompt).equals(mSignature)){
				// A signature equal to the settings_signature_prompt string counts as unset and is
				// not copied in, so the user starts from an empty field.
				mUpdateInfoET.setText(mSignature);
			}
			//判断按钮是否可点击
			mSaveBT.setEnabled(false);
			Log.e("!!!!!!!!!",mSignature);
			Log.e("!!!!!!!!!",mUpdateInfoET.getText().toString());
			//设置最大输入长度
			mUpdateInfoET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		} else if (SETTINGS_ID.equals(settings_from)) {//身份证号跳转
			mTitleTV.setText("身份证号");
			mUpdateInfoET.setHint("请输入身份证号");
			// ID mode sets no length filter and never disables the button, so a prefilled ID can
			// be saved unchanged.
			mUpdateInfoET.setText(mID);
	        // Only digits and lowercase 'x' are accepted. The reported TYPE_CLASS_TEXT input type
	        // asks for a text keyboard rather than a numeric one, so the 'x' can be typed.
	        mUpdateInfoET.setKeyListener(new NumberKeyListener() {
	            @Override
	            protected char[] getAcceptedChars() {
	            	//输入内容
	                char[] numberChars = { 'x','0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	                return numberChars;
	            }
	            @Override
	            public int getInputType() {
	                return android.text.InputType.TYPE_CLASS_TEXT;
	            }
	        });
	        // ID mode shows no prompt line.
	        mPromptTV.setText("");
		}else{//用户名上传
			//更改界面
			mTitleTV.setText("更改昵称");
			mUpdateInfoET.setHint("请输入新用户名");
			//最多输入十个字
			mUpdateInfoET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			// A name equal to the settings_default_username string counts as unset and is left out
			// of the field.
			if(!getString(R.string.settings_default_username).equals(mUsername)){
				mUpdateInfoET.setText(mUsername);
			}
			//按钮点击失效
			mSaveBT.setEnabled(false);
			mPromptTV.setText("好名字可以让你的朋友更容易记住你(不能超过10位)");
		}
		// Moves the cursor after any prefilled text; for example, a 6-character name gives
		// selection index 6.
		mUpdateInfoET.setSelection(mUpdateInfoET.getText().toString().length());//定位光标
	}

	/**
	 * 设置监听器
	 */
	protected void initListener() {
		mSaveBT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Spaces are removed before the emptiness check and before the result is built.
				// For example, "  a b " is returned as "ab", and input made only of spaces is
				// rejected.
				if (mUpdateInfoET.getText().toString().replace(" ", "").equals("")) {
					showErrorTips("不能为空字符串");
				} else {
					Intent data = new Intent();
					data.putExtra(RESULT_INFO, mUpdateInfoET.getText().toString().replace(" ", ""));
					// The caller reads the value from the result intent under RESULT_INFO.
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
		});
	}

	/**
	 * 显示错误信息
	 * 
	 * @param errorMsg 错误信息内容
	 */
	private void showErrorTips(String errorMsg) {
		// 显示在标题下面
		new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(), Gravity.NO_GRAVITY, mLayoutTitle.getHeight());
	}
}
