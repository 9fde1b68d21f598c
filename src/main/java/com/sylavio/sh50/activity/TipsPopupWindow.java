/*
 * Full-width tip popup that shows one message and hides itself three seconds after it appears.
 * Both constructors feed initView, which inflates popup_window_tips, sets size, outside-touch and
 * focus behavior, and writes the text. Each show method does nothing while the popup is already
 * showing; otherwise it shows the popup and posts message 0 to mHandler with a 3000 ms delay.
 * dismiss removes that message, so a manual dismissal leaves no timer pending.
 */
package com.sylavio.sh50.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.utils.Utils;

/**
 * 
 * 错误提示
 *
 */
public class TipsPopupWindow extends PopupWindow {
	private Context mContext;
	private TextView mTvTips;
	/**
	 * 处理消息MHandler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0, posted by the show methods, triggers the automatic dismissal.
			if (msg.what == 0) {
				dismiss();// 消失
			}
		}
	};

	/**
	 * @param context Context对象
	 * @param strRes 错误信息String资源Id
	 */
	public TipsPopupWindow(Context context, int strRes) {
		super(context);
		mContext = context;
		//初始化View
		initView(mContext.getString(strRes));
	}

	/**
	 * @param context Context对象
	 * @param strContent 错误详细信息
	 */
	public TipsPopupWindow(Context context, String strContent) {
		super(context);
		mContext = context;
		//初始化View
		initView(strContent);
	}

	/**
	 * 初始化View
	 * 
	 * @param strContent 错误详细信息
	 */
	public void initView(String strContent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_tips, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// A non-null background is set together with setOutsideTouchable(true), so a touch outside
		// the popup dismisses it.
		setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		mTvTips = (TextView) view.findViewById(R.id.tv_tips);
		mTvTips.setText(strContent);
	}

	/**
	 * 在指定Activity的指定位置显示
	 * 
	 * @param window   指定Activity window对象
	 * @param xOffSet  x轴位移
	 * @param yOffSet  y轴位移
	 */
	public void showAtLocation(Window window, int xOffSet, int yOffSet) {
		if (!isShowing()) {
			// A null window shows nothing and starts no timer. The y offset adds the status bar
			// height minus 2; for example, a yOffSet of 120 with a 60 px status bar places the
			// popup top at 178.
			if(window != null) {
				//显示在指定的地方
				super.showAtLocation(window.getDecorView().getRootView(), Gravity.LEFT | Gravity.TOP, xOffSet, yOffSet + Utils.getStatusbarHeight(mContext) -2);
				//延迟3s隐藏
				mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
			}
		}
	}

	/**
	 * 显示在指定View下面
	 * 
	 * @param anchor View对象
	 */
	@Override
	public void showAsDropDown(View anchor) {
		if (!isShowing()) {
			// Calls already made while the popup is showing are ignored, so only one timer is ever
			// pending.
			super.showAsDropDown(anchor);
			mHandler.sendEmptyMessageDelayed(0, 3 * 1000);
		}
	}

	/**
	 * 隐藏
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		//清除message
		mHandler.removeMessages(0);
	}
}
