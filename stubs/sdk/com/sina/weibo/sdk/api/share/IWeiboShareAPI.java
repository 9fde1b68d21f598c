// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboShareAPI): the app's handle on Weibo.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {

	boolean registerApp();

	/** authListener answers a sign-in Weibo asks for when it has to share on the web. */
	boolean sendRequest(Activity activity, BaseRequest request, WeiboAuthListener authListener);

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
