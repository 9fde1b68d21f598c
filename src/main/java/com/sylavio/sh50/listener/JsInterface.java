/*
 * Bridge for WebView JavaScript: only the @JavascriptInterface methods can be called from page
 * scripts, while getTitleTextView stays on the Java side.
 */
package com.sylavio.sh50.listener;

import android.webkit.JavascriptInterface;
import android.widget.TextView;

public interface JsInterface {
	@JavascriptInterface
	void onParams(String id, String jsonUrl);

	@JavascriptInterface
	void onActivity(String intent, String paramMap);

	@JavascriptInterface
	void onActionMenu();

	@JavascriptInterface
	void onOptionMenu(String isShow, String jsonMap);

	@JavascriptInterface
	void onToast(String message);

	TextView getTitleTextView();
}
