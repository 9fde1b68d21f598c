/*
 * Measures a GridView with an effectively unlimited AT_MOST height so it sizes to all its rows and
 * leaves scrolling to its parent.
 */
package com.sylavio.sh50.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * <p>
 * 不滑动的 GridView：展开全部高度，由外层滚动
 * </p>
 */
public class NoSlideGridView extends GridView {

	public NoSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the bits a MeasureSpec allows, since its top
		// two bits hold the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
