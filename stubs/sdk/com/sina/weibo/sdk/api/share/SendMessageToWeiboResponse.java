// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse): Weibo's answer to a share.
package com.sina.weibo.sdk.api.share;

public class SendMessageToWeiboResponse extends BaseResponse {
}
