/*
 * Moves its middle child up and down under the finger to offer pull-down refresh and pull-up
 * load-more, with the header laid out just above the child and the footer just below.
 * dispatchTouchEvent turns finger travel into pullDownY or pullUpY and a state, and onLayout
 * places the three children from those offsets. Releasing either snaps back or starts REFRESHING
 * or LOADING and calls the listener. The caller ends the work with refreshFinish or
 * loadMoreFinish, which show the result and return to INIT after RESULT_SHOW_TIME.
 */
package com.sylavio.sh50.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;

/**
 * <p>
 * 下拉刷新、上拉加载更多
 * </p>
 * 三个子视图：头部（pulltorefresh_header）、可拉动的视图（实现 Pullable）、底部（pulltorefresh_footer）。
 * 可拉动的视图到顶时下拉超过头部高度后松开刷新，到底时上拉超过底部高度后松开加载更多。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * Any value other than SUCCEED shows the failure text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * States are ordered: values below REFRESHING mean the user is still pulling, which the move
	 * handling tests with state < REFRESHING.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int RELEASE_TO_LOAD = 2;
	private static final int REFRESHING = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** 显示刷新、加载结果的时长 */
	private static final int RESULT_SHOW_TIME = 1000;

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** 可拉动的视图 */
	public interface Pullable {
		boolean canPullDown();

		boolean canPullUp();
	}

	/** 列表没有内容，或第一项完整显示在顶部 */
	static boolean atTop(AbsListView list) {
		// A first child whose top is at or below the top padding means nothing is scrolled off
		// above: with padding 8, top 8 counts as at top and top 5 does not.
		return list.getChildCount() == 0
				|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** 列表没有内容，或最后一项完整显示在底部 */
	static boolean atBottom(AbsListView list) {
		// Mirror of atTop: the last adapter item is on screen and its bottom is inside the bottom
		// padding.
		return list.getChildCount() == 0
				|| list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	private OnPullListener mListener;
	private int state = INIT;

	private View refreshView;
	private View pullableView;
	private View loadmoreView;
	private TextView refreshStateTextView;
	private View refreshingView;
	private TextView loadStateTextView;
	private View loadingView;

	/**
	 * Thresholds for refresh and load, taken from the header and footer heights at each layout.
	 */
	private float refreshDist;
	private float loadmoreDist;
	/**
	 * Current downward and upward offsets of the middle child; a move only grows one of them while
	 * the other is 0.
	 */
	private float pullDownY;
	private float pullUpY;
	private float lastY;

	private boolean pullDownEnable = true;
	private boolean pullUpEnable = true;
	/** 按下的位置在此高度以内才能下拉 */
	private int canPullDownY = Integer.MAX_VALUE;
	/**
	 * Decided on ACTION_DOWN, so a gesture that starts at or below canPullDownY cannot pull down
	 * wherever the finger goes.
	 */
	private boolean canPullDownHere;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are taken by index, so the layout order must be header, pullable view, footer,
		// and the pullable view must implement Pullable.
		refreshView = getChildAt(0);
		pullableView = getChildAt(1);
		loadmoreView = getChildAt(2);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
	}

	public void setOnPullListener(OnPullListener listener) {
		mListener = listener;
	}

	public View getPullableView() {
		return pullableView;
	}

	public void setPullDownEnable(boolean enable) {
		pullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable) {
		pullUpEnable = enable;
	}

	public void setCanPullDownY(int y) {
		canPullDownY = y;
	}

	/**
	 * 显示头部并刷新（正在刷新时不再重复刷新）
	 */
	public void autoRefresh() {
		post(new Runnable() {
			@Override
			public void run() {
				if (state == REFRESHING) {
					return;
				}
				// refreshDist is set in onLayout, so before the first layout it is 0 and the
				// header would not open.
				pullDownY = refreshDist;
				changeState(REFRESHING);
				requestLayout();
				mListener.onRefresh(PullToRefreshLayout.this);
			}
		});
	}

	/**
	 * 刷新结束
	 * 
	 * @param refreshResult SUCCEED 或 FAIL
	 */
	public void refreshFinish(int refreshResult) {
		changeState(DONE);
		refreshStateTextView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
		hideLater();
	}

	/**
	 * 加载更多结束
	 * 
	 * @param loadResult SUCCEED 或 FAIL
	 */
	public void loadMoreFinish(int loadResult) {
		changeState(DONE);
		loadStateTextView.setText(loadResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
		hideLater();
	}

	private void hideLater() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets only if still DONE after the delay, so a refresh or load started
				// meanwhile is not cut short.
				if (state == DONE) {
					pullDownY = 0;
					pullUpY = 0;
					changeState(INIT);
					requestLayout();
				}
			}
		}, RESULT_SHOW_TIME);
	}

	private void changeState(int to) {
		state = to;
		// Each spinner shows only in its own active state; every other state hides both.
		refreshingView.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		loadingView.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		// DONE sets no text, leaving the result message written by the finish methods.
		switch (state) {
		case INIT:
			refreshStateTextView.setText(R.string.pull_to_refresh);
			loadStateTextView.setText(R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			break;
		case REFRESHING:
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case LOADING:
			loadStateTextView.setText(R.string.loading);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// canPullDownY defaults to Integer.MAX_VALUE, so by default a press anywhere can pull
			// down.
			canPullDownHere = ev.getY() < canPullDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			// 拉动距离为手指移动距离的一半
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			// While REFRESHING, LOADING or DONE, every move falls through to the child unchanged.
			boolean pulling = state < REFRESHING;
			Pullable pullable = (Pullable) pullableView;
			// An open header follows the finger both ways until it reaches 0, but starting a pull
			// needs a downward move with the child at its top: with refreshDist 100 and pullDownY
			// 90, a 30 px move adds 15, giving 105 and RELEASE_TO_REFRESH.
			if (pulling && pullUpY == 0 && (pullDownY > 0
					|| dy > 0 && pullDownEnable && canPullDownHere && pullable.canPullDown())) {
				pullDownY = Math.max(0, pullDownY + dy);
				changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
			} else if (pulling && pullDownY == 0 && (pullUpY > 0
					|| dy < 0 && pullUpEnable && pullable.canPullUp())) {
				// dy is negative when pulling up, so subtracting it grows pullUpY.
				pullUpY = Math.max(0, pullUpY - dy);
				changeState(pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
			} else {
				// Not pulling: the event reaches the child as it is and no layout is requested.
				break;
			}
			requestLayout();
			// 拉动时可拉动的视图不再滚动、不响应点击
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release past the threshold snaps the header or footer to exactly its height and
			// starts the work; a release in INIT snaps both offsets to 0; during REFRESHING,
			// LOADING or DONE the offsets are kept.
			if (state == RELEASE_TO_REFRESH) {
				pullDownY = refreshDist;
				changeState(REFRESHING);
				mListener.onRefresh(this);
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = loadmoreDist;
				changeState(LOADING);
				mListener.onLoadMore(this);
			} else if (state == INIT) {
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Re-read at every layout, so the thresholds follow header or footer size changes.
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		// pullDownY 60 with pullUpY 0 puts the child's top at 60, and a 100 px header is drawn
		// from -40 to 60.
		int top = (int) (pullDownY - pullUpY);
		int bottom = top + pullableView.getMeasuredHeight();
		refreshView.layout(0, top - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), top);
		pullableView.layout(0, top, pullableView.getMeasuredWidth(), bottom);
		loadmoreView.layout(0, bottom, loadmoreView.getMeasuredWidth(), bottom + loadmoreView.getMeasuredHeight());
	}
}
