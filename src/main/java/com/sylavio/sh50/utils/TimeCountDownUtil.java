/*
 * A CountDownTimer bound to a button. On each tick it disables the button, shows the seconds left
 * in white text and sets the pressed background. On finish it restores the label, clickability and
 * normal background. The caller starts it with the usual CountDownTimer start().
 */
package com.sylavio.sh50.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.sylavio.sh50.R;

public class TimeCountDownUtil extends CountDownTimer{

	private Activity mActivity;
	private Button btn;

	public TimeCountDownUtil(Activity mActivity, long millisInFuture,long countDownInterval,Button btn) {
		super(millisInFuture, countDownInterval);  
		this.mActivity = mActivity;
		this.btn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		
		// Integer division truncates: 59900 ms left shows 59.
		btn.setText(millisUntilFinished / 1000 + "秒后重发");
		btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_pressed));
		Spannable span = new SpannableString(btn.getText().toString()); // 获得你按钮上的文字
		// The white color span covers the whole label.
		span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, btn.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置字体颜色
		btn.setText(span); // 将按钮的文字设置为更改颜色后的字符
	}

	@Override
	public void onFinish() {
		btn.setText("重新获取");
		btn.setClickable(true);
		btn.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_normal));// 结束时恢复按钮背景

	}

}
