/*
 * Gives PullToRefreshLayout the scroll-edge tests for a WebView, using its scroll offset and
 * scaled content height.
 */
package com.sylavio.sh50.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新、上拉加载的 WebView
 */
public class PullableWebView extends WebView implements PullToRefreshLayout.Pullable {

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return getScrollY() == 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean canPullUp() {
		// Content height is multiplied by the zoom scale to get screen pixels; e.g. 1000 × 1.5
		// minus an 800 view means scrollY 700 counts as the bottom.
		return getScrollY() >= getContentHeight() * getScale() - getHeight();
	}
}
