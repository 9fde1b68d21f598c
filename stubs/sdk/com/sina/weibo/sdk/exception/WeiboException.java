// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.exception.WeiboException): a Weibo error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
