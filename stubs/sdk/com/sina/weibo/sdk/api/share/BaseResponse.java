// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.BaseResponse): Weibo's answer (errCode 0 ok, 1 cancelled, 2 failed).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {

	public int errCode;
	public String transaction;
}
