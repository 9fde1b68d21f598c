package com.sylavio.sh50;

/**
 * Each constant carries a fixed lowercase string, and value() returns it rather than the constant
 * name. For example, TOBACK gives "tobackpage" and HOT_ACTIVIYT gives "hotactivity".
 */
public enum WebViewMethodName {
	//社团/活动/品牌 参与者列表详情
	CLUB_DETAIL("clubdetail"),
	//社团/活动/品牌 活动 详情
	ACTIVITY_DETAIL("activitydetail"),
	//社团/活动/品牌  操作统计
	CLUB_OPERATE("cluboperate"),
	//社团/活动/品牌 活动参与者 社团成员 操作统计
	ACTIVITY_OPERATE("activityoperate"),
	//分享话题
	TOPIC("topic"), 
	//话题详情
	TOPIC_DETAIL("topicdetail"),
	//从我的社团—发通知
	CLUB_NOTICE("clubnotice"), 
	//活动列表
	ACTIVITY_LIST("activitylist"), 
	// 参当活动
	JOIN_ACTIVITY("joinactivity"), 
	// 首页
	HOMEPAGE("homepage"), 
	// 我的社团-我的活动-通知
	MY_CLUB_NOTICE("myclubnotice"), 
	// 从我参加的活动
	MY_ACTIVITY_NOTICE("myactivitynotice"), 
	//活动参与通知 
	ACTIVITY_NOTICE("activitynotice"),
	//从我创建的社团
	CREATE_CLUB_NOTICE("createclubnotice"),
	//从我创建的活动
	CREATE_ACTIVITY_NOTICE("createactivitynotice"),
	// 查找社团员友
	FIND_CLUB_FRIEND("findclubfriend"), 
	// 分享社团
	CLUB_FOR_SHARE("clubforshare"), 
	// 报名名单
	SEEEN_ROLL_MEMBER("seeenrollmember"), 
	// 登陆
	USER_LOGIN("userlogin"), 
	// 登陆过期
	LOGIN_TIMEOUT("logintimeout"), 
	// 发现 添加社团成员
	FIND_CLUB_MEMBER("findclubmember"), 
	// 个人中心
	MY_HOMEPAGE("myhomepage"), 
	//社团 相册列表
	ALL_CLUB_ALBUM("allclubalbum"),
	//社团 编辑相册
	EDIT_CLUB_ALBUM("editclubalbum"),
	//活动相册列表
	ALL_ACTIVITY_ALBUM("allactivityalbum"),
	//活动创建者 编辑相册
	EDIT_ACTIVITY_ALBUM("editactivityalbum"),
	//社团相片
	DETAIL_CLUB_ALBUM("detailclubalbum"),
	//活动相片
	DETAIL_ACTIVITY_ALBUM("detailactivityalbum"),
	//获取我的粉丝
	MY_FANS("myfans"),
	//获取我的动态
	DYNAMIC("dynamic"),
	//获取我的亲密
	MY_CLOSELY("myclosely"),
	//获取我的相册
	MY_ALBUM("myalbum"),
	//设置
	USER_SETTING("usersetting"),
	//返回
	TOBACK("tobackpage"),
	//拨打电话
	TELPHONE("telphone"),
	//点亮关系链
	FLASH_RELATION("flashrelation"),
	//网络异常
	NETWORK_ERROR("networkerror"),
	//下载图片
	IMG_SAVEAS("imgsaveas"),
	//返回到首页
	GOTO_INDEX("gotoindex"),
	//返回路径
	BACK_URL("backurl"),
	//发送图片
	SEND_IMGS("sendimgs"),
	//活动邀请
	ACTIVITY_FOR_SHARE("activityforshare"),
	//热门社团
	HOT_CLUB("hotclub"),
	//热门活动
	HOT_ACTIVIYT("hotactivity"),
	/**
	 * The semicolon stands alone so a constant can be added above it without touching the previous
	 * line.
	 */
	;

	private String mMethodName;

	private WebViewMethodName(String methodName) {
		this.mMethodName = methodName;
	}

	public String value() {
		return mMethodName;
	}
}
