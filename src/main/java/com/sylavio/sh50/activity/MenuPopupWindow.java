/*
 * Shows a list of strings in a semi-transparent popup and reports the tapped position to a
 * listener before closing. The constructor builds the content view and adapter once.
 * updateMenuItems swaps the items through the same adapter. Drop-down placement is shifted left by
 * a fixed density-scaled offset.
 */
package com.sylavio.sh50.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.adapter.MenuPopupWindowAdapter;

public class MenuPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private Context mContext;

	private MenuPopupWindowAdapter mAdapter;

	/**
	 * Called on every item tap without a null check, so it must be non-null.
	 */
	private OnMenuClickListener mMenuClickListener;

	public MenuPopupWindow(Context context, String[] menuItems,
			OnMenuClickListener l) {
		super(context);
		mContext = context;
		mMenuClickListener = l;
		initView(menuItems);
	}

	@Override
	public void showAsDropDown(View view) {
		// The 130 dp offset is converted to pixels with the screen density. For example, density
		// 2.0 gives x = -260 px.
		super.showAsDropDown(view, (int) (-130 * App.getContext().getResources().getDisplayMetrics().density), 0);
	}

	private void initView(String[] menuItems) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popup_window_menu, null);
		view.setAlpha(0.8f);
		setContentView(view);
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// Together with setOutsideTouchable, a non-null background lets taps outside the popup
		// dismiss it.
		setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);

		ListView mListView = (ListView) view.findViewById(R.id.listview);

		// Kept in a field so updateMenuItems can replace the items later without rebuilding the
		// list.
		this.mAdapter = new MenuPopupWindowAdapter(mContext, menuItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 更新Item
	 * 
	 * @param newMenuItems
	 */
	public void updateMenuItems(String[] newMenuItems) {
		this.mAdapter.updateItems(newMenuItems);
	}

	public static interface OnMenuClickListener {
		public abstract void onMenuClick(int position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Item被点击时执行
		this.mMenuClickListener.onMenuClick(position);
		// The listener runs first, then the popup closes.
		dismiss();
	}
}
