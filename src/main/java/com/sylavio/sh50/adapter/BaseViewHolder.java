package com.sylavio.sh50.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder {

	private View view;

	public void init(View view) {
		this.view = view;
		view.setTag(this);
	}

	public final View getView() {
		return view;
	}

	/**
	 * Gets or creates a view holder from a view. If the view is null,
	 * then a view is inflated using layoutResId, and the holder is added to the
	 * newly created view.
	 */
	public static <T extends BaseViewHolder> T getOrCreateViewHolder(
			Class<T> clazz, int layoutResId, View view, ViewGroup parent) {
		T holder;
		if (view == null) {
			Context context = parent.getContext();
			try {
				holder = clazz.newInstance();
				holder.init(LayoutInflater.from(context).inflate(layoutResId,
						parent, false));
			} catch (Throwable ex) {
				throw new RuntimeException("ViewHolder creation failed", ex);
			}
		} else {
			holder = (T) view.getTag();
		}
		return holder;
	}
}
