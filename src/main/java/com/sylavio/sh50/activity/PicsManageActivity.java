/*
 * Shows two photo-management pages in a ViewPager next to a row of tab views kept in step with it.
 * Tapping a tab pages to that tab's index, and each page change recolours the tabs. Tabs and pages
 * are matched by index, and selectTab casts every tab child to TextView, so the tabs layout must
 * hold only TextViews in page order.
 */
package com.sylavio.sh50.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.fragment.PicsManageActivityFragment;
import com.sylavio.sh50.fragment.PicsManageSocietyFragment;

/**
 * <p>
 * 照片管理：活动、社团两个标签页
 * </p>
 */
public class PicsManageActivity extends BaseActivity {

	private ViewPager mPager;
	private ViewGroup mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pics_manage);
		((TextView) findViewById(R.id.tv_title_content)).setText(R.string.title_pics_manage);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				// Position 0 is the activity page and any other position is the society page; the
				// index is also passed on to the fragment.
				return position == 0 ? PicsManageActivityFragment.newInstance(position)
						: PicsManageSocietyFragment.newInstance(position);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});

		mTabs = (ViewGroup) findViewById(R.id.tabs);
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			// The index is copied into a final local so each tab's listener keeps its own page
			// number.
			final int position = i;
			mTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
		}
		// Setting the adapter does not call onPageSelected for the first page, so the first tab is
		// highlighted here.
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			TextView tab = (TextView) mTabs.getChildAt(i);
			// Only the tab at position is selected and gets color_text_7; every other tab gets
			// color_text_2.
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.color_text_7 : R.color.color_text_2));
		}
	}
}
