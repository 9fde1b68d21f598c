/*
 * Shares a web page to WeChat through the Tencent SDK. The constructor creates an IWXAPI handle
 * for the app id and registers it. share() wraps the page's URL, title, description and optional
 * thumbnail in a WXMediaMessage, tags the request with a transaction string, picks the chat or
 * timeline scene from shareType, and sends it through that handle.
 */
package com.sylavio.sh50.thirdparty.api.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sylavio.sh50.thirdparty.ShareListener;
import com.sylavio.sh50.thirdparty.api.ApiBaseThirdParty;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;
import com.sylavio.sh50.utils.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ApiWeChat extends ApiBaseThirdParty
{

	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Set once in the constructor; the setter can swap it later, and share() sends through
	 * whichever handle is current.
	 */
	private IWXAPI mWXAPI;
	private static final String TAG = "ApiWeChat";
	private String mCode;

	public ApiWeChat(Context context)
	{
	
		if (mWXAPI == null)
		{
			mWXAPI = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false);
			mWXAPI.registerApp(WECHAT_APP_ID);
		}
	}

	public IWXAPI getmWXAPI()
	{
		return mWXAPI;
	}

	public void setmWXAPI(IWXAPI mWXAPI)
	{
		this.mWXAPI = mWXAPI;
	}

	

	@Override
	public void share(Activity context, WebPageMsg webPage, int shareType,
			final ShareListener listener)
	{
		WXWebpageObject wxMsg = new WXWebpageObject();
		wxMsg.webpageUrl = webPage.getUrl();
		WXMediaMessage msg = new WXMediaMessage(wxMsg);
		msg.title = webPage.getTitle();
		msg.description = webPage.getDesc();

		Bitmap thumb = webPage.getBitmap();
		if (thumb != null)
		{
			// The thumbnail is only attached when the page has a bitmap, so thumbData stays unset
			// otherwise.
			msg.thumbData = Utils.bmpToByteArray(thumb, false);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Yields "50sh" followed by the current time in milliseconds, giving each request its own
		// transaction tag.
		req.transaction = buildTransaction("50sh");
		req.message = msg;
		// 4: WeChat friend, 5: WeChat timeline
		if (shareType == 4)
		{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		else if(shareType == 5)
		{
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
	
		// A shareType other than 4 or 5 leaves req.scene at the value Req was built with.
		mWXAPI.sendReq(req);
	
		
	}

	private String buildTransaction(final String type)
	{
		// With a null prefix the tag is just the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
