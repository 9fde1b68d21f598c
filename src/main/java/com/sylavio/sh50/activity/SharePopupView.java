/*
 * Share menu built on BasePopupView. The constructor inflates popup_view_share, sets its header
 * and routes its three share entries and the cancel entry to this class's onClick, then adds the
 * view as the popup's child. onClick maps each share entry to an index that it passes, along with
 * the inherited mBundle, to the OnMenuClickListener. Cancel calls onCancel and then slides the
 * menu away.
 */
package com.sylavio.sh50.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.listener.OnMenuClickListener;

/**
 * 分享菜单
 */
public class SharePopupView extends BasePopupView implements View.OnClickListener {
	private Context mContext;
	private OnMenuClickListener mMenuClickListener;

	public SharePopupView(Context context, String cityName, OnMenuClickListener menuCLickListener) {
		super(context);
		mContext = context;
		this.mMenuClickListener = menuCLickListener;

		// 载入中间View
		View shareView = LayoutInflater.from(mContext).inflate(R.layout.popup_view_share, null);

		// 标题
		TextView headerTv = (TextView) shareView.findViewById(R.id.tv_header);
		headerTv.setText("分享到");

		// 分享给微信好友
		TextView tvShareWechat = (TextView) shareView.findViewById(R.id.tv_share_wechat);
		tvShareWechat.setOnClickListener(this);

		// 分享到朋友圈
		TextView tvShareFriendcircle = (TextView) shareView.findViewById(R.id.tv_share_friendcircle);
		tvShareFriendcircle.setOnClickListener(this);

		// 分享到微博
		TextView tvShareSina = (TextView) shareView.findViewById(R.id.tv_share_sina);
		tvShareSina.setOnClickListener(this);

		// 取消分享
		TextView tvCancel = (TextView) shareView.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);

		// Attaching the inflated view to the base popup is the last step, after every click
		// handler has been set.
		addChildView(shareView);
	}

	@Override
	public void onClick(View v) {
		// Clicks on layout_popup are left to BasePopupView's own handling.
		if (v.getId() == R.id.layout_popup) {
			super.onClick(v);
		} else if (v.getId() == R.id.tv_share_wechat) {
			// Indexes 0, 1 and 2 name the first, second and third share entry. Only the cancel
			// entry hides the menu in this method.
			mMenuClickListener.onMenuClick(0, mBundle);
		} else if (v.getId() == R.id.tv_share_friendcircle) {
			mMenuClickListener.onMenuClick(1, mBundle);
		} else if (v.getId() == R.id.tv_share_sina) {
			mMenuClickListener.onMenuClick(2, mBundle);
		} else if (v.getId() == R.id.tv_cancel) {
			mMenuClickListener.onCancel();
			slideHideMenu();
		}
	}
}
