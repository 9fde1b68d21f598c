// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest): share a message on Weibo.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WebpageObject;

public class SendMessageToWeiboRequest extends BaseRequest {

	public WebpageObject message;
}
