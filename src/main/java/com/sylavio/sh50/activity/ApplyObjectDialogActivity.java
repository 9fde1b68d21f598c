/*
 * Dialog-style screen where the user picks an individual or team sign-up target. On confirm it
 * returns the choice as the "person" int extra with RESULT_OK. The incoming "person" extra sets
 * the starting choice. Each radio click updates both the selected state and act_sign_person_str,
 * which confirm sends back.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylavio.sh50.R;

/**
 * 报名对象选择窗口
 */
public class ApplyObjectDialogActivity extends Activity implements View.OnClickListener {

	private TextView cancelTv, sureTv;
	private RadioButton seperateRBtn, teamRBtn;

	/**
	 * Stays 2 (individual) when the intent carries no "person" extra.
	 */
	private int act_sign_person_str = 2; // 报名对象（0:不限，1:团体，2:个人）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_apply_object);
		initView();
		setView();
	}

	private void initView() {

		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		cancelTv.setOnClickListener(this);
		sureTv = (TextView) findViewById(R.id.sure_tv);
		sureTv.setOnClickListener(this);

		seperateRBtn = (RadioButton) findViewById(R.id.only_seperate_rt);
		// Selection is shown with setSelected rather than the checked state, and onClick keeps
		// only one of the two buttons selected.
		seperateRBtn.setSelected(true);
		seperateRBtn.setOnClickListener(this);
		
		teamRBtn = (RadioButton) findViewById(R.id.only_team_rt);
		teamRBtn.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setView() {
		act_sign_person_str = getIntent().getIntExtra("person", 2);
		// "No limit" (0) has no button here, so it is shown and returned as individual.
		if (act_sign_person_str == 0) {
			act_sign_person_str = 2;
		}

		if (act_sign_person_str == 1) {
			seperateRBtn.setSelected(false);
			teamRBtn.setSelected(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.only_seperate_rt:
			 seperateRBtn.setSelected(true);
			 teamRBtn.setSelected(false);
			 act_sign_person_str = 2;
			break;
		case R.id.only_team_rt:
			seperateRBtn.setSelected(false);
			teamRBtn.setSelected(true);
			act_sign_person_str = 1;
			break;

		case R.id.cancel_tv:
			finish();
			break;

		case R.id.sure_tv:
			Intent intent = new Intent();
			intent.putExtra("person", act_sign_person_str);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
