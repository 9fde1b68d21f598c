/*
 * Lets the user change their password. The old, new and repeated fields are trimmed and checked in
 * order, and only valid input is sent through NetApi.updatePassword behind a loading dialog. A
 * status code of 0 closes the screen. Any other code, or a request failure, hides the dialog and
 * shows the message in a TipsPopupWindow placed below the title bar.
 */
package com.sylavio.sh50.activity;

import android.os.Bundle;
import android.text.TextUtils;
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

public class SettingsAccountRePwdActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView mTvTitle;

    private EditText mEditPwd;
    private EditText mEditPwdSet;
    private EditText mEditPwdSetAgain;
    private Button mBtnResetPwd;
    private RelativeLayout mLayoutTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account_repwd);

        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title_content);
        mTvTitle.setText(R.string.title_reset_pwd);

        mEditPwd = (EditText) findViewById(R.id.et_settingsaccount_passwordold);
        mEditPwdSet = (EditText) findViewById(R.id.et_settingsaccount_password_set);
        mEditPwdSetAgain = (EditText) findViewById(R.id.et_settingsaccount_password_setagain);
        mBtnResetPwd = (Button) findViewById(R.id.btn_settings_resetpwd);
        mBtnResetPwd.setOnClickListener(this);
        mLayoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings_resetpwd:
                resetPwd();
                break;
        }
    }

    /**
     * Stops at the first failing check, showing its tip and focusing its field. For example, a new
     * password of "abc12" (5 characters) fails the 6 to 16 length rule. "abcdef" with a repeat of
     * "abcdeF" fails the match check, since equals is case-sensitive.
     */
    private boolean validateInput(String passwordOld, String password,
            String passwordAgain) {
        boolean valid = false;

        if (TextUtils.isEmpty(passwordOld)) {
            showErrorTips(getString(R.string.settings_pwdold_hint));
            focusEditText(mEditPwd);
        } else if (TextUtils.isEmpty(password) || password.length() > 16
                || password.length() < 6) {
            showErrorTips(getString(R.string.error_password));
            focusEditText(mEditPwdSet);
        } else if (!password.equals(passwordAgain)) {
            showErrorTips(getString(R.string.error_password_again));
            focusEditText(mEditPwdSetAgain);
        } else {
            valid = true;
        }

        return valid;
    }

    private void showErrorTips(String errorMsg) {
        // The title bar's height is the vertical offset, so the tip sits just below it. The height
        // is read when the tip is shown, so the layout must already have been measured.
        new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(),
                Gravity.NO_GRAVITY, mLayoutTitle.getHeight());
    }

    private void resetPwd() {
        // Trimming means "  abcde " counts as five characters and fails the length check.
        String passwordOld = mEditPwd.getText().toString().trim();
        String password = mEditPwdSet.getText().toString().trim();
        String passwordAgain = mEditPwdSetAgain.getText().toString().trim();
        
        if (validateInput(passwordOld, password, passwordAgain)) {
            showLoadingDialog(R.string.desc_loading_reset_pwd, true);
            NetApi.updatePassword(passwordOld, password,
                    new Callback < Status > ()
                    {
                        @Override
                        public void onSuccess(Status status) {
                            // Only code 0 counts as success. Other codes reuse onFailure with a
                            // null throwable, the code as errorNo and the server's message as the
                            // tip.
                            if (status.getCode() == 0) {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                        // Closes without setting a result.
                                        finish();
                                    }
                                });
                            } else {
                                onFailure(null, status.getCode(),
                                        status.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                final String strMsg) {
                            // The dialog and popup changes are posted with runOnUiThread, both
                            // from the failure path and from a non-zero status code.
                            runOnUiThread(new Runnable()
                            {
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
