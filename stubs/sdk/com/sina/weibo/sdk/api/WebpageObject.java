// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WebpageObject): a web page to share.
package com.sina.weibo.sdk.api;

public class WebpageObject {

	public String title;
	public String description;
	public String actionUrl;
	public byte[] thumbData;
}
