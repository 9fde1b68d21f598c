/*
 * A photo grid for topic posts that sits inside a scrolling parent. It measures itself tall enough
 * for every row, and it swallows move events so it never scrolls on its own.
 */
package com.sylavio.sh50.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * <p>
 * 主题帖中的图片展示
 * </p>
 */
public class TopicPhotoGridView extends GridView {

	public int numColumns;

	public TopicPhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TopicPhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicPhotoGridView(Context context) {
		super(context);
	}



	/**
	 * 展开全部高度，不在内部滚动
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size that fits the spec's size bits. With AT_MOST, the
		// grid reports its full content height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 拦截移动事件，不向下分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Move events are consumed here and never reach the grid or its children. Down and up
		// still pass through, so item clicks still work.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			return true;
		return super.dispatchTouchEvent(ev);
	}

}
