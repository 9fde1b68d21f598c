/*
 * Static screen that shows the network-unavailable text in its title bar and closes when back is
 * tapped.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylavio.sh50.R;

public class NetExceptionPromptActivity extends Activity {
	private TextView headTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_prompt);
		initView();
	}

	private void initView() {
		headTitle = (TextView) findViewById(R.id.tv_title_content);
		headTitle.setText(getString(R.string.network_unconnect_content));
	}

	/**
	 * Takes a View parameter, the signature Android requires for a handler bound through the XML
	 * onClick attribute.
	 */
	public void onClickBack(View v) {
		finish();
	}
}
