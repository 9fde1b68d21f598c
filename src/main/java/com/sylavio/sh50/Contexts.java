/*
 * Holds the image host and the share and invite page URL templates, whose %s slots take ids and a
 * token, and turns image paths from the server into full addresses.
 */
package com.sylavio.sh50;

import android.text.TextUtils;

/**
 * 服务器地址等常量
 */
public final class Contexts {

	/** 图片服务器 */
	private static final String IMAGE_HOST = "http://app.service.example/";

	/** 外部分享的伙团详情页，参数：伙团id、token */
	public static final String URL_SHARE_CLUB_DETAIL = "http://app.lifeclub.example/wap/club/club_detail?clubid=%s&token=%s";
	/** 邀请加入伙团的详情页，参数：伙团id */
	public static final String URL_INVITE_CLUB_DETAIL = "http://app.lifeclub.example/wap/club/club_detail?clubid=%s";
	/** 外部分享的活动详情页，参数：活动id、token */
	public static final String URL_SHARE_ACTIVITY_DETAIL = "http://app.lifeclub.example/wap/activity/activity_detail?activityid=%s&token=%s";
	/** 邀请参加活动的详情页，参数：活动id */
	public static final String URL_INVITE_ACTIVITY_DETAIL = "http://app.lifeclub.example/wap/activity/activity_detail?activityid=%s";

	private Contexts() {
	}

	/**
	 * 服务器返回的图片相对路径转为完整地址；完整地址和空值原样返回
	 */
	public static String fullPath(String path) {
		// startsWith("http") also lets https addresses through unchanged.
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		// One leading slash is dropped so it is not doubled after the host: "/a/b.jpg" and
		// "a/b.jpg" both become the host followed by "a/b.jpg".
		return IMAGE_HOST + (path.startsWith("/") ? path.substring(1) : path);
	}
}
