/*
 * Shares a web page to Weibo: the constructor creates and registers the SDK handle, and share
 * builds a WebpageObject from a WebPageMsg and sends it with the listener given at construction.
 */
package com.sylavio.sh50.thirdparty.api.sina;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sylavio.sh50.thirdparty.ShareListener;
import com.sylavio.sh50.thirdparty.api.ApiBaseThirdParty;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;
import com.sylavio.sh50.utils.Utils;

public class ApiSina extends ApiBaseThirdParty
{

	private static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

	private IWeiboShareAPI mSinaApi;
	private WeiboAuthListener mAuthListener;

	public ApiSina(Activity context, WeiboAuthListener authListener)
	{
		// The handle is registered once here and reused by every share call.
		mSinaApi = WeiboShareSDK.createWeiboAPI(context, SINA_APP_KEY);
		mSinaApi.registerApp();
		mAuthListener = authListener;
	}

	public IWeiboShareAPI getSinaApi()
	{
		return mSinaApi;
	}

	@Override
	public void share(Activity context, WebPageMsg webPage, int shareType,
			final ShareListener listener)
	{
		WebpageObject page = new WebpageObject();
		page.actionUrl = webPage.getUrl();
		page.title = webPage.getTitle();
		page.description = webPage.getDesc();

		Bitmap thumb = webPage.getBitmap();
		// The thumbnail is optional; without one, thumbData is left unset.
		if (thumb != null)
		{
			// false keeps the caller's bitmap alive, since the WebPageMsg still holds it.
			page.thumbData = Utils.bmpToByteArray(thumb, false);
		}

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The current time in milliseconds tags the request, so the response can be matched to it
		// by transaction.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = page;
		// 微博的结果回到 ShareResponseActivity.onNewIntent -> handleWeiboResponse
		mSinaApi.sendRequest(context, request, mAuthListener);
	}
}
