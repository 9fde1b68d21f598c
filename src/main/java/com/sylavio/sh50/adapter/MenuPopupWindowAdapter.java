/*
 * Backs a popup menu list with a string array, one platform simple_list_item_1 row per item;
 * updateItems swaps the array and redraws the list.
 */
package com.sylavio.sh50.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * <p>
 * 菜单弹窗的菜单项
 * </p>
 */
public class MenuPopupWindowAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mItems;

	public MenuPopupWindowAdapter(Context context, String[] items) {
		mContext = context;
		mItems = items;
	}

	public void updateItems(String[] items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The array is used directly, so the constructor and updateItems need a non-null array.
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// White text is set only when a row is first inflated; recycled rows already carry it,
		// since every row uses the same colour.
		if (textView == null) {
			textView = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
			textView.setTextColor(Color.WHITE);
		}
		textView.setText(mItems[position]);
		return textView;
	}

}
