package com.sylavio.sh50.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.bean.Remark;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.net.Callback;
import com.sylavio.sh50.net.NetApi;
import com.sylavio.sh50.widget.TextWatcherAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits the remark for the user whose id arrives in the "cuserId" extra. The remark has a name, a
 * phone number and extra notes. The current remark is loaded on open and saved when "完成" is
 * tapped.
 */
public class FriendRemarksActivity extends BaseActivity implements
        View.OnClickListener {
    private RelativeLayout mTitleLayout;
    private EditText mEditName;
    /**
     * 用户id
     */
    private String cuserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_remarks);


        ((TextView) findViewById(R.id.tv_title_content)).setText("备注信息");
        mTitleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        TextView tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        tvTitleRight.setText("完成");
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        // The extra must hold a decimal number, because getRemarks and addRemarks both parse it
        // with Long.valueOf.
        cuserId = getIntent().getStringExtra("cuserId");
        getRemarks();
        initListener();
    }

    private void initListener(){
        mEditName = (EditText) findViewById(R.id.edit_name);
        mEditName.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Eleven or more characters means the name is over the 10-character limit. This
                // only warns and does not cut the text; onClick rejects it again.
                if(s.length() >= 11){
                    showErrorTips("备注名的长度应不超过10个字符");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                String name = ((EditText) findViewById(R.id.edit_name)).getText()
                        .toString().trim();
                String phoneNumber = ((EditText) findViewById(R.id.edit_phone_number))
                        .getText()
                        .toString().trim();
                String remarksMore = ((EditText) findViewById(R.id.edit_remarks_more))
                        .getText()
                        .toString().trim();
                if(TextUtils.isEmpty(name)  && TextUtils.isEmpty(phoneNumber)  && TextUtils.isEmpty(remarksMore) ) {
                    showErrorTips("请输入备注信息");
                }else if(phoneNumber.length() == 0 ||  (phoneNumber.length() == 11 && checkPhone(phoneNumber))){
                    // Once the phone check passes, a name is required even if only the phone or
                    // notes were filled in.
                    if(name.length() > 10){
                        showErrorTips("备注名的长度应不超过10个字符");
                    }else if(TextUtils.isEmpty(name) ){
                        showErrorTips("请输入备注名");
                    } else {
                        addRemarks(name, phoneNumber, remarksMore);
                    }

                } else {
                    showErrorTips("您输入的手机号不合法");
                }
                break;
        }
    }

    private void showErrorTips(String errorMsg) {
        new TipsPopupWindow(this, errorMsg).showAtLocation(getWindow(),
                Gravity.NO_GRAVITY, mTitleLayout.getHeight());
    }

    /**
     * 获取备注信息
     */
    private void getRemarks(){
        NetApi.getRemark(Long.valueOf(cuserId), new Callback<Remark>() {

            @Override
            public void onSuccess(final Remark remark) {
                // The callback is not assumed to run on the main thread, so the fields are filled
                // through runOnUiThread.
                FriendRemarksActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no remark returned, the fields keep whatever they already hold.
                        if (remark != null) {
                            EditText edit_name = ((EditText) findViewById(R.id.edit_name));
                            edit_name.setText(remark.getName());
                            ((EditText) findViewById(R.id.edit_phone_number))
                                    .setText(remark.getMobile());
                            ((EditText) findViewById(R.id.edit_remarks_more))
                                    .setText(remark.getDescription());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable t, int errorNo, final String strMsg) {
                showErrorTips(strMsg);
            }
        });
    }

    /**
     * 添加备注名
     */
    private void addRemarks(String name, String phoneNumber, String remarksMore){
        NetApi.UpdateRemark(Long.valueOf(cuserId), name, phoneNumber, remarksMore, new Callback<Status>() {

            @Override
            public void onSuccess(Status status) {
                  // The screen closes only on success. On failure it stays open with the input
                  // kept.
                  finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, final String strMsg) {
                showErrorTips(strMsg);
            }
        });
    }

    /**
     * Three leading digits must come from the listed groups, followed by exactly 8 digits, so
     * every match is 11 digits long.
     */
    public static boolean checkPhone(String phone){
        Pattern pattern = Pattern.compile("^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9]|14[0-9]|17[0-9])\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
}
