/*
 * Lays children out in rows, wrapping to a new row when the next child would pass the usable
 * width. onMeasure and onLayout run the same placement walk, so a change to the wrapping rule must
 * be made in both or measured size and drawn positions disagree. The spacing setters request a new
 * layout pass.
 */
package com.sylavio.sh50.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>
 * 流式布局：子视图从左到右排列，一行放不下时换行
 * </p>
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
		requestLayout();
	}

	public void setVerticalSpacing(int verticalSpacing) {
		mVerticalSpacing = verticalSpacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED width means no limit, so all children stay on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// x > 0 puts a child wider than the row on a row of its own instead of leaving an
			// empty row before it.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			width = Math.max(width, x + child.getMeasuredWidth());
			// Spacing is added after each child, but width was taken before it, so trailing
			// spacing never widens the view; e.g. children 50 and 60 wide with spacing 10 give
			// width 120.
			x += child.getMeasuredWidth() + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Width comes from the bounds the parent assigned, which can differ from the width
		// onMeasure wrapped against.
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}

}
