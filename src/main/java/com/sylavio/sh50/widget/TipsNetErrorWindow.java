/*
 * Shows a full-width popup banner for network errors, inflated from a fixed layout with a
 * transparent background. Tapping anywhere on the banner opens NetExceptionPromptActivity. Callers
 * build it with any constructor, then show it either below the status bar of a window or as a
 * drop-down under an anchor. Both show methods skip the call while it is already visible.
 */
package com.sylavio.sh50.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.activity.NetExceptionPromptActivity;
import com.sylavio.sh50.utils.Utils;

public class TipsNetErrorWindow extends PopupWindow{

	private Context mContext;
	
	private  TextView mTvTips; 
	
	public TipsNetErrorWindow(Context context, int strRes){
		super(context);
		this.mContext = context;
		// The resource id is resolved to text here, before setup.
		this.initView(mContext.getString(strRes));
	}
	
	
	public TipsNetErrorWindow(Context context){
		super(context);
		this.mContext = context;
		this.initView("");
	}
	
	public TipsNetErrorWindow(Context context, String strContent){
		super(context);
		this.mContext = context;
		this.initView(strContent);
	}
	
	/**
	 * 消息内容
	 * @param strContent
	 */
	public void initView(String strContent){
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_error, null);
		setContentView(view);
		super.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		super.setOutsideTouchable(false);
		ColorDrawable color = new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent));
		super.setBackgroundDrawable(color);
		// Focusable, so the popup takes key and touch focus while it is shown.
		super.setFocusable(true);
		super.setAnimationStyle(R.style.PopupAnimation);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Starts from the clicked view's own context, not the stored one.
				intent.setClass(v.getContext(), NetExceptionPromptActivity.class);
				v.getContext().startActivity(intent);
			}
		});
	}
	
	public void showAtLocation(Window window , int xOffSet , int yOffSet){
		if (!this.isShowing()) {
			// Anchored to the window's root view at top-left; the y offset adds the status bar
			// height, so yOffSet is measured from just below it, less 2 pixels.
			super.showAtLocation(window.getDecorView().getRootView(), Gravity.LEFT | Gravity.TOP, xOffSet, Utils.getStatusbarHeight(mContext) + yOffSet - 2);
		}
	}
	
	@Override
	public void showAsDropDown(View anchor) {
		if (!this.isShowing()) {
			super.showAsDropDown(anchor);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
}
