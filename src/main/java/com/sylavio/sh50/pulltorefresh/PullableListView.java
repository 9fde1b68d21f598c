/*
 * Lets PullToRefreshLayout ask a ListView whether a pull may start, by handing the list to that
 * layout's static atTop and atBottom checks.
 */
package com.sylavio.sh50.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullableListView extends ListView implements PullToRefreshLayout.Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return PullToRefreshLayout.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return PullToRefreshLayout.atBottom(this);
	}
}
