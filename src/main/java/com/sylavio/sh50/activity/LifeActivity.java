/*
 * Shows the life-services menu, where each of five tappable rows logs its own statistics event and
 * opens WebViewActivity. The page name for that row is passed in the "pageName" extra, so one web
 * screen serves all five entries.
 */
package com.sylavio.sh50.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.WebViewPageName;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.thirdparty.Statis;
import com.sylavio.sh50.thirdparty.StatisKey;

public class LifeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_life);
		((TextView) findViewById(R.id.tv_title_content))
				.setText(R.string.desc_main_life);

		findViewById(R.id.layout_life_wealth_manager).setOnClickListener(this);
		findViewById(R.id.layout_life_house).setOnClickListener(this);
		findViewById(R.id.layout_life_tour).setOnClickListener(this);
		findViewById(R.id.layout_life_health).setOnClickListener(this);
		findViewById(R.id.layout_life_goods).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Starts as the wealth-manager page so that a click from an unmatched view id still
		// launches with a non-null page name.
		String pageName = WebViewPageName.WEALTH_MANAGER.value();
		switch (v.getId()) {
		case R.id.layout_life_wealth_manager:
			Statis.onEvent(this,StatisKey.rights_wealth.getValue());
			pageName = WebViewPageName.WEALTH_MANAGER.value();
			break;
		case R.id.layout_life_house:
			Statis.onEvent(this,StatisKey.rights_house.getValue());
			pageName = WebViewPageName.LIFE_HOUSE.value();
			break;
		case R.id.layout_life_tour:
			Statis.onEvent(this,StatisKey.rights_travel.getValue());
			pageName = WebViewPageName.TOUR.value();
			break;
		case R.id.layout_life_health:
			Statis.onEvent(this,StatisKey.rights_health.getValue());
			pageName = WebViewPageName.HEALTH.value();
			break;
		case R.id.layout_life_goods:
			Statis.onEvent(this,StatisKey.rights_life.getValue());
			pageName = WebViewPageName.LIFE_GOODS.value();
			break;
		default:
			break;
		}

		// Runs after the switch for every click, including the default case, so each tap opens
		// exactly one WebViewActivity.
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("pageName", pageName);
		startActivity(i);
	}
}
