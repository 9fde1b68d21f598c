/*
 * Lists the analytics event ids, grouped by screen prefix, each reported under its own constant
 * name.
 */
package com.sylavio.sh50.thirdparty;

/**
 * 统计事件，事件 id 即常量名
 */
public enum StatisKey {
	/**
	 * Constants are spelled exactly as the event ids, so renaming one changes the id reported;
	 * spellings such as share_wexin_session must stay as they are.
	 */
	activity_apply_page, activity_apply_success, activity_create, activity_create_page, activity_hot_page, activity_tab_hot, activity_tab_rank,
	activitydetail_cancel, activitydetail_cancel_apply, activitydetail_more, activitydetail_page, activitydetail_report, activitydetail_share,
	club_create, club_create_success, club_tab_hot, club_tab_rank,
	clubdetail_dismiss, clubdetail_more, clubdetail_page, clubdetail_report, clubdetail_share,
	home_add_black, home_more, home_set_tag, home_unfollow,
	index_activity, index_club, index_rights, index_search_input,
	login_forget_pwd, login_later, login_login, login_regist,
	rights_health, rights_house, rights_life, rights_travel, rights_wealth,
	search_result_page, search_search_button,
	share_weibo, share_wexin_session, share_wexin_timeline,
	tabbar_index, tabbar_user_center,
	user_activity_apply, user_activity_audit, user_activity_create, user_activity_mycreate, user_album, user_avatar, user_club_audit, user_club_create, user_club_join, user_club_mycreate, user_fans, user_follow, user_message, user_my_order, user_my_wealth, user_nickname, user_photo, user_setting;

	/**
	 * Returns name(), so activity_create yields "activity_create"; the value depends on the
	 * constant's spelling, not on a stored field.
	 */
	public String getValue() {
		return name();
	}
}
