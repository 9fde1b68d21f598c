package com.sylavio.sh50;

/**
 * value() returns the string exactly as written, and casing is mixed: MY_HOME gives "MyHome" but
 * USER_SETTING gives "usersetting". String comparisons must keep the exact case.
 */
public enum WebViewPageName {
	// 牛人社区-搜索结果
	SEARCH_RESULT("SearchResult"),
	// 牛人社区-个人中心
	PERSONAL_HOME("PersonalHome"),
	// 我的设置
	USER_SETTING("usersetting"),
	// 我的主页
	MY_HOME("MyHome"),
	// 我的通知
	MY_NOTICE("MyNotice"),
	// 我的收藏
	MY_FAVORITE("MyFavorite"),
	// 我的粉丝
	MY_FANS("MyFans"),
	// 我的财富
	MY_FORTUNE("MyFortune"),
	// 我的订单
	MY_ORDER("MyOrder"),
	// 意见反馈
	FEEDBACK("Feedback"),
	// 地址管理
	MY_ADDRESS("my_address"),
	// 我的社团-我参加的
	MY_CLUB_LIST_JOIN("MyClubList_join"),
	// 我的社团-我创建的
	MY_CLUB_LIST_CREATE("MyClubList_create"),
	// 我的社团-团员
	MY_CLUB_LIST_MEMBER("MyClubList_member"),
	// 我的活动-我参加的
	MY_ACT_LIST_JOIN("MyActList_join"),
	// 我的活动-我创建的
	MY_ACT_LIST_CREATE("MyActList_create"),
	// 我的活动-团员
	MY_ACT_LIST_MEMBER("MyActList_member"),
	// 活动参与 报名名单
	SEEEN_ROLL_MEMBER("SeeEnroll_member"),
	// 热门社团
	HOT_CLUB("hotclub"),
	// 热门社团列表
	HOT_CLUB_LIST("HotClubList"),
	// 热门社团排行榜
	HOT_CLUB_RANK_LIST("HotClubRankList"),
	// 社团详情
	CLUB_DETAIL("ClubDetail"),
	// 活动列表
	ACTIVITY_LIST("activitylist"),
	// 活动通知
	CLUB_NOTICE("ClubNotice"),
	// 活动通知 从我创建的社团
	CLUB_NOTICE_MY("ClubNoticeMy"),
	// 查找社团员友
	FIND_CLUB_FRIEND("findclubfriend"),
	// 添加社团成员
	FIND_CLUB_MEMBER("findclubmember"),
	// 分享社团
	CLUB_FOR_SHARE("clubforshare"),
	// 热门活动
	HOT_ACTIVIYT("hotactivity"),
	/**
	 * Several strings equal ones in WebViewMethodName, such as "hotactivity". The two enums remain
	 * distinct types, so only their value() strings compare equal.
	 */
	HOT_ACTIVITY_LIST("HotActivityList"),
	HOT_ACTIVITY_RANK_LIST("HotActivityRankList"),
	// 活动详情
	ACTIVITY_DETAIL("ActivityDetail"),
	// 活动通知 从我创建的活动
	ACTIVITY_NOTICE("ActivityNotice"),
	// 活动通知 从我参与的活动
	ACTIVITY_NOTICE_MY("ActivityNoticeMy"),
	// 好生活-理财
	WEALTH_MANAGER("WealthManager"),
	// 好生活-生活家
	LIFE_HOUSE("LifeHouse"),
	// 好生活-吃喝玩乐
	TOUR("Tour"),
	// 好生活-健康养生
	HEALTH("Health"),
	// 好生活-周边好货
	LIFE_GOODS("LifeGoods"),
	// 注册协议
	REGISTER_AGREEMENT("RegisterAgreement");

	private String mPageName;

	private WebViewPageName(String pageName) {
		this.mPageName = pageName;
	}

	public String value() {
		return mPageName;
	}
}
