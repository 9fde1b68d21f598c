/*
 * Shows a single TextView built in code as the whole screen, with no layout resource.
 */
package com.sylavio.sh50.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * <p>
 * 测试页
 * </p>
 */
public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText("测试");
		setContentView(textView);
	}

}
