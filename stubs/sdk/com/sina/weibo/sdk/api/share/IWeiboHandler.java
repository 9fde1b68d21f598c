// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.IWeiboHandler): gets what Weibo hands back.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Request {
		void onRequest(BaseRequest request);
	}

	interface Response {
		void onResponse(BaseResponse response);
	}
}
