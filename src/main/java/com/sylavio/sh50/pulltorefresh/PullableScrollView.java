/*
 * Gives PullToRefreshLayout the scroll-edge tests for a ScrollView, read from its vertical scroll
 * offset.
 */
package com.sylavio.sh50.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView
 */
public class PullableScrollView extends ScrollView implements PullToRefreshLayout.Pullable {

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@Override
	public boolean canPullUp() {
		// With no child there is nothing to scroll, so a pull up is allowed; e.g. child 1500 tall
		// in a 600 view allows it from scrollY 900.
		return getChildCount() == 0 || getScrollY() >= getChildAt(0).getHeight() - getHeight();
	}
}
