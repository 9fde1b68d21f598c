/*
 * ViewPager whose touch interception catches IllegalArgumentException and returns false, so the
 * pager does not take over that event.
 */
package com.sylavio.sh50.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * <p>
 * 查看图片的 ViewPager：双指缩放图片时 ViewPager 可能抛出 IllegalArgumentException（pointerIndex out of range），忽略之
 * </p>
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event with the child view, such as an image being zoomed.
			return false;
		}
	}

}
