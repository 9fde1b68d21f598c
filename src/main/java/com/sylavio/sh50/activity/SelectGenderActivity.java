/*
 * Shows a gender picker that returns the chosen button's label to the caller under RESULT_GENDER
 * with RESULT_OK. The window is stretched to full screen. Touches that reach the activity
 * unconsumed close it, while taps on the panel show a hint toast instead. Cancel closes without
 * setting a result.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;

public class SelectGenderActivity extends BaseActivity implements View.OnClickListener {

	public static final String RESULT_GENDER = "result_gender";
	public static final String EXTRA_INTENT = "extra_intent";
	String extra_intent;
	private Button mGenderMaleBT;
	private Button mGenderFemaleBT;
	private Button mCancelBT;
	private LinearLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extra_intent = getIntent().getStringExtra(EXTRA_INTENT);
		Log.e("com.jihc.photo", "extra_intent=" + extra_intent + "######");
		setContentView(R.layout.activity_selectgender);

		// Filling the screen makes taps outside the panel land on this activity, where
		// onTouchEvent closes it.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mGenderMaleBT = (Button) findViewById(R.id.btn_gender_male);
		mGenderFemaleBT = (Button) findViewById(R.id.btn_gender_female);
		mCancelBT = (Button) findViewById(R.id.btn_cancel);

		layout = (LinearLayout) findViewById(R.id.gender_layout);
		// The panel consumes its own clicks, so taps on it never reach onTouchEvent.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}
		});

		mGenderMaleBT.setOnClickListener(this);
		mGenderFemaleBT.setOnClickListener(this);
		mCancelBT.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event not consumed by a view, starting with ACTION_DOWN, finishes the
		// activity.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_gender_male:
			// The result is the button's displayed text, so changing the layout's text changes
			// what the caller receives.
			intent.putExtra(RESULT_GENDER, mGenderMaleBT.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.btn_gender_female:
			intent.putExtra(RESULT_GENDER, mGenderFemaleBT.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.btn_cancel:
			// With no setResult call, the caller receives the default RESULT_CANCELED.
			finish();
			break;
		}
	}
}
