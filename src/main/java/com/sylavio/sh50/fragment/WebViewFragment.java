/*
 * Hosts a pull-to-refresh WebView page that loads either a URL or an inline HTML string passed as
 * fragment arguments. onCreateView builds and configures the WebView, then wires in two clients: a
 * chrome client for progress, titles, alerts and image picking, and a view client that toggles the
 * progress bar and overlays a retry view on load errors. Back navigation either follows plain
 * history or goes through goBack(String, Map), which searches history for a target URL and then
 * jumps there or closes the hosting activity. mUploadMessage is shared between the chooser
 * callbacks and onActivityResult, which acts only after a chooser has stored a callback.
 */
package com.sylavio.sh50.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavio.sh50.App;
import com.sylavio.sh50.R;
import com.sylavio.sh50.activity.WebViewActivity;
import com.sylavio.sh50.base.BaseFragment;
import com.sylavio.sh50.pulltorefresh.PullToRefreshLayout;
import com.sylavio.sh50.pulltorefresh.PullableWebView;
import com.sylavio.sh50.utils.FileUtils;
import com.sylavio.sh50.utils.ToastUtils;
import com.sylavio.sh50.utils.Utils;

import java.io.File;
import java.util.Map;

public class WebViewFragment extends BaseFragment implements PullToRefreshLayout.OnPullListener {

	private PullableWebView mWebView;
	private ProgressBar progressBar;
	private String mUrl;
	private PullToRefreshLayout mPullToRefreshLayout;

	private RelativeLayout mNetErrorView;
	private int currentPosition;
	/**
	 * Sentinel value for newUrl in goBack(String, Map). When no history entry contains it,
	 * getBackIndex returns -1 and the hosting activity may be finished.
	 */
	private static String CLOSE_WEBVIEW = "prevpage";

	/**
	 * Pending upload callback from the page. It is set when a chooser opens and cleared in
	 * onActivityResult once a value has been delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private final static int FILECHOOSER_RESULTCODE = 1005;

	/**
	 * Both values travel in the arguments bundle and are read back in loadContent. Either may be
	 * null or empty, and that load is then skipped.
	 */
	public static WebViewFragment newInstance(String url, String data) {
		WebViewFragment f = new WebViewFragment();
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putString("data", data);
		f.setArguments(b);
		return f;
	}

	private boolean hadBack = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_webview, null);
		loadContent(rootView);
		return rootView;
	}

	@SuppressLint("NewApi")
	private void loadContent(View rootView) {

		mWebView = (PullableWebView) rootView.findViewById(R.id.webview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

		WebSettings webSettings = mWebView.getSettings();

		// Wide viewport and overview mode scale the page to the screen width. The check keeps them
		// off very old API levels.
		if (Build.VERSION.SDK_INT > 8) {
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);

		// Every load bypasses the cache, so a pull-to-refresh fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheMaxSize(8388608);

		String appCachePath = App.getInstance().getCacheDir().getAbsolutePath();

		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		webSettings.setAllowFileAccessFromFileURLs(true);

		webSettings.setAllowUniversalAccessFromFileURLs(true);

		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());

		// Exposes the hosting activity's annotated methods to page scripts under the global name
		// JsInterface.
		mWebView.addJavascriptInterface(getActivity(), "JsInterface");
		mUrl = getArguments().getString("url");
		String data = getArguments().getString("data");
		mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.webview_refresh_view);
		mPullToRefreshLayout.setOnPullListener(this);
		mPullToRefreshLayout.setPullUpEnable(false);
		mPullToRefreshLayout.setCanPullDownY(200);
		// When both arguments are non-empty, both loads are issued in this order.
		loadUrl(mUrl);
		loadData(data);
	}

	public void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}

	}

	public void loadData(String data) {
		if (!TextUtils.isEmpty(data)) {
			mWebView.loadData(data, "text/html", "UTF-8");
		}
	}

	public void reload() {
		if (mWebView != null) {
			mWebView.reload();
		}

	}

	/**
	 * Steps back one history entry, or finishes the hosting activity when there is nothing to go
	 * back to.
	 */
	public void goBack() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		}
		else {
			getActivity().finish();

		}
	}

	/**
	 * Chooses between closing, stepping back once, or jumping several entries. The choice rests on
	 * the history index from getBackIndex and on whether oldUrl contains the current page URL
	 * without its query string.
	 */
	public void goBack(String currentUrl, Map<String, String> urls) {

		String newUrl = urls.get("newUrl");
		String oldUrl = urls.get("oldUrl");

		WebBackForwardList list = mWebView.copyBackForwardList();

		System.out.println("goBack(String newUrl,int currentPage)");
		if (mWebView != null && mWebView.canGoBack()) {
			Integer backi = getBackIndex(newUrl);

			System.out.println("newUrl: " + newUrl);
			System.out.println("oldUrl: " + oldUrl);
			System.out.println("mWebView.getUrl(): " + mWebView.getUrl());
			System.out.println("currentUrl: " + getBaseCurrentUrl(list.getCurrentItem().getUrl()));
			// Close case: newUrl is the sentinel, no history entry matched it, and the page being
			// left is the one oldUrl names.
			if (backi != null && backi == -1 && oldUrl.contains(getBaseCurrentUrl(list.getCurrentItem().getUrl()))) {
				System.out.println("finish()  return");

				getActivity().finish();
			}
			else if (backi != null && backi == -1) {
				goBack();
			}
			else if (backi != null && oldUrl.contains(getBaseCurrentUrl(mWebView.getUrl()))) {
				System.out.println("size=" + list.getSize() + "backi=" + backi + "list.getCurrentIndex()=" + list.getCurrentIndex());
				Log.d("web", "going " + String.valueOf(backi - list.getCurrentIndex()));
				mWebView.goBackOrForward(backi - list.getCurrentIndex());
			}
			else {
				System.out.println("goBack()  return");
				goBack();
			}
		}
		else {
			getActivity().finish();
		}
	}

	public Integer getCurrentIndex() {
		WebBackForwardList list = mWebView.copyBackForwardList();
		return list.getCurrentIndex();
	}

	public String getCurrentUrl() {
		return mWebView.getUrl();
	}

	public PullableWebView getWebView() {
		return mWebView;

	}

	/**
	 * Scans from the newest entry to the oldest, so the most recent entry whose URL contains
	 * newUrl wins. Returns null when nothing matches and newUrl is not the sentinel.
	 */
	private Integer getBackIndex(String newUrl) {

		WebBackForwardList list = mWebView.copyBackForwardList();
		Integer backi = null;
		for (int i = list.getSize() - 1; i >= 0; i--) {
			String url = list.getItemAtIndex(i).getUrl();
			System.out.println("url     " + url + "       new   " + newUrl);
			if (url.contains(newUrl)) {
				System.out.println("url" + url + "       true");
				backi = i;
				return backi;
			}
		}

		if (newUrl.equals(CLOSE_WEBVIEW)) {
			System.out.println("return -1");
			backi = -1;
		}

		return backi;
	}

	private void showNetError() {
		// Pull-down stays disabled while the overlay covers the page and is re-enabled only when a
		// retry removes the overlay.
		mPullToRefreshLayout.setPullDownEnable(false);
		System.out.println("showNetError()");
		// Removing the previous overlay first keeps at most one error view attached.
		if (mNetErrorView != null) {
			mWebView.removeView(mNetErrorView);
		}

		mNetErrorView = (RelativeLayout) LayoutInflater.from(App.getContext()).inflate(R.layout.webview_network_exception, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout repeatLayout = (RelativeLayout) mNetErrorView.findViewById(R.id.layout_click_repeat);
		repeatLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.getNetWorkState(getActivity())) {
					reload();
					// Captures the overlay shown at click time. If a newer error replaces it
					// during the 1000 ms wait, the delayed removal leaves the new one in place.
					final View shownView = mNetErrorView;
					mWebView.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mNetErrorView != null && mNetErrorView == shownView) {
								mWebView.removeView(mNetErrorView);
								mPullToRefreshLayout.setPullDownEnable(true);
								mNetErrorView = null;
							}
						}
					}, 1000);
				}
				else {
					// Without network the overlay stays and a short toast is shown instead.
					ToastUtils.showToast(getActivity(), "请检查网络状况", Toast.LENGTH_SHORT);
				}
			}
		});
		mWebView.addView(mNetErrorView, lp);
	}

	private final String format(String url, Object... param) {
		return String.format(url, param);
	}

	/**
	 * 发送事件给js
	 */
	private void sendJsEvent(String eventName) {
		// Dispatches a DOM CustomEvent named eventName on document, which page scripts can receive
		// with addEventListener.
		mWebView.loadUrl("javascript:document.dispatchEvent(new CustomEvent('" + eventName + "'));");

	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d("zzz", "webview title =" + title);
			// Titles are shown only when the host is WebViewActivity. The not-found title is
			// replaced by a fixed error text, and every other title passes through
			// Utils.handleStr.
			if (getActivity() instanceof WebViewActivity) {
				TextView tvTitle = ((WebViewActivity) getActivity()).getTitleTextView();
				if (title != null)
					if (title.equals("找不到网页")) {
						if (tvTitle != null)
							tvTitle.setText("网络异常");
					}
					else {
						if (tvTitle != null)
							tvTitle.setText(Utils.handleStr(title));
					}
			}

		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			Log.d("WebViewFragment  onJsAlert", message);
			// Confirming at once lets the script continue, and returning true suppresses the
			// default dialog, so the message appears only as a toast.
			result.confirm();
			ToastUtils.showToast(getActivity(), message, Toast.LENGTH_SHORT);
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser1"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			getActivity().startActivityForResult(Intent.createChooser(i, "File Browser2"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser3"), FILECHOOSER_RESULTCODE);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressBar.setVisibility(View.VISIBLE);

			WebBackForwardList list = mWebView.copyBackForwardList();

			// Records the history index of the page now loading.
			currentPosition = list.getCurrentIndex();

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			progressBar.setVisibility(View.GONE);

			if (getActivity() instanceof WebViewActivity) {
				TextView tvTitle = ((WebViewActivity) getActivity()).getTitleTextView();
				if (tvTitle != null) {
					// Checks the title that onReceivedTitle may already have set and maps it the
					// same way. Otherwise it shows the page's own title through Utils.handleStr.
					if (tvTitle.getText().toString().equals("找不到网页"))
						tvTitle.setText("网络异常");
					else
						tvTitle.setText(Utils.handleStr(view.getTitle()));
				}
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Any reported load error overlays the retry view on the WebView.
			showNetError();
		}

	}

	/**
	 * Drops the query string, so a/b?id=3 becomes a/b, and a URL without '?' comes back whole.
	 */
	public String getBaseCurrentUrl(String url) {
		return url.split("\\?")[0];
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		reload();
		// Reports success right after starting the reload, without waiting for the page to finish
		// loading.
		pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 接收返回参数
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			Uri result = null;
			// A cancelled pick or a missing intent leaves result null. That null is still
			// delivered, so the page's pending upload completes.
			if (intent != null && resultCode == Activity.RESULT_OK) { // 有返回值
				result = intent.getData();
			}
			// A picked URI is converted to a file URI when FileUtils can resolve it to a file;
			// otherwise the original URI is passed on.
			File file = null == result ? null : FileUtils.uriToFile(getActivity(), result);
			if (null != file) {
				result = Uri.fromFile(file);
			}
			mUploadMessage.onReceiveValue(result);
			// With the field cleared, a later result carrying the same code is ignored until a new
			// chooser opens.
			mUploadMessage = null;
		}

	}
}
