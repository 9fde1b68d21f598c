/*
 * Stores a Weibo OAuth token's uid, token string and expiry time in a private preferences file.
 */
package com.sylavio.sh50.thirdparty.api.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权得到的 Token。
 */
public class AccessTokenKeeper
{

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token)
	{
		// commit() writes synchronously, so the token is on disk when this returns.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime())
				.commit();
	}
}
