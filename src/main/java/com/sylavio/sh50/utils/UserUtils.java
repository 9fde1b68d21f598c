/*
 * Passes the login check through to the UserManager singleton.
 */
package com.sylavio.sh50.utils;

import com.sylavio.sh50.controller.UserManager;

public class UserUtils {
	/**
	 * 判断用户登录状态
	 * 
	 * @return true 登录
	 */
	public static boolean isLogin() {
		return UserManager.getInstance().isLogin();
	}
}
