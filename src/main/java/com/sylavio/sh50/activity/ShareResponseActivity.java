/*
 * Short-lived activity that performs one share picked by the "shareType" extra, using the
 * WebPageMsg from "webPageMsg", and then finishes. Types 4 and 5 share through ApiWeChat after
 * checking that the WeChat client is installed and supports the API, then finish at once. Type 3
 * shares through ApiSina and stays open until the Weibo SDK reports back through onNewIntent and
 * onResponse; onResponse shows a toast and finishes. Any other type finishes immediately. The
 * window is sized to its content and closes on an outside touch.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sylavio.sh50.App;
import com.sylavio.sh50.thirdparty.api.sina.AccessTokenKeeper;
import com.sylavio.sh50.thirdparty.api.sina.ApiSina;
import com.sylavio.sh50.thirdparty.api.wechat.ApiWeChat;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;
import com.sylavio.sh50.utils.ToastUtils;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class ShareResponseActivity extends Activity implements WeiboAuthListener, IWeiboHandler.Response,
		IWeiboHandler.Request {
	private static final String TAG = "ShareResponseActivity";

	private IWeiboShareAPI mWeiboShareAPI;
	private ApiSina mApiSina;
	private ApiWeChat mApiWeChat;

	private static final int RESULT_CODE_SUCCESS = 0X00C9;
	private int shareType;

	private WebPageMsg webPageMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields 0, which matches no branch and finishes the activity.
		shareType = getIntent().getIntExtra("shareType", 0);
		webPageMsg = getIntent().getParcelableExtra("webPageMsg");
		// 分享到微信
		if (shareType == 4) {
			Log.w("com.sylavio.sh50-share", "share wechat");
			appShareWeChat();
			// 分享到微信朋友圈
		} else if (shareType == 5) {
			Log.w("com.sylavio.sh50-share", "share wechat friend");
			appShareFriendCircle();
			// 分享到新浪微博
		} else if (shareType == 3) {
			Log.w("com.sylavio.sh50-share", "share sina");
			appShareSina();
			// On recreation the current intent is also handed to the Weibo handler, so a result
			// delivered in it is still processed.
			if (savedInstanceState != null) {
				mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
		} else {
			finish();
		}

		// 窗口大小自适应内容
		Window window = this.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();

		// WRAP_CONTENT in both directions makes the window only as large as its content.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);

		setFinishOnTouchOutside(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.w("com.sylavio.sh50-share", "shareType : " + shareType);
		if (shareType == 3) {
			// setIntent keeps getIntent() current, so a later recreation passes this newest intent
			// to the Weibo handler.
			setIntent(intent);
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 分享到新浪微博
	 */
	private void appShareSina() {
		// The ApiSina wrapper and its IWeiboShareAPI are created once and kept, because
		// onNewIntent relies on mWeiboShareAPI afterward.
		if (mApiSina == null) {
			mApiSina = new ApiSina(this, this);
			mWeiboShareAPI = mApiSina.getSinaApi();
		}
		mApiSina.share(this, webPageMsg, shareType, null);
	}

	/**
	 * 分享到微信
	 */
	private void appShareWeChat() {
		if (mApiWeChat == null) {
			mApiWeChat = new ApiWeChat(App.getInstance());
		}
		// The share is attempted only when both checks pass; otherwise a toast says which check
		// failed. The activity finishes either way.
		if (mApiWeChat.getmWXAPI().isWXAppInstalled()) {
			if (mApiWeChat.getmWXAPI().isWXAppSupportAPI()) {
				// 分享到微信
				mApiWeChat.share(this, webPageMsg, 4, null);
			} else {
				ToastUtils.showToast(this, "您安装的微信不支持分享! ", Toast.LENGTH_LONG);
			}
		} else {
			ToastUtils.showToast(this, "请您先安装微信 ! ", Toast.LENGTH_LONG);
		}
		finish();
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void appShareFriendCircle() {
		if (mApiWeChat == null) {
			mApiWeChat = new ApiWeChat(App.getInstance());
		}
		// Same flow as appShareWeChat, but with type 5.
		if (mApiWeChat.getmWXAPI().isWXAppInstalled() && mApiWeChat.getmWXAPI().isWXAppSupportAPI()) {
			if (mApiWeChat.getmWXAPI().isWXAppSupportAPI()) {
				// 分享到微信朋友圈
				mApiWeChat.share(this, webPageMsg, 5, null);
			} else {
				ToastUtils.showToast(this, "您安装的微信不支持分享! ", Toast.LENGTH_LONG);
			}
		} else {
			ToastUtils.showToast(this, "请您先安装微信 ! ", Toast.LENGTH_LONG);
		}
		finish();
	}

	@Override
	public void onRequest(BaseRequest baseRequest) {
		Log.w("com.sylavio.sh50-share", "onRequest weibo CODE = " + baseRequest);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		Log.w("com.sylavio.sh50-share", "onResponse CODE = " + baseResp.errCode);
		// Only errCode 0 and 2 show a toast; every code ends by finishing the activity.
		switch (baseResp.errCode) {
		case 0:// 成功
			ToastUtils.showToast(this, "分享成功!", Toast.LENGTH_LONG);
			break;
		case 2:// 失败
			ToastUtils.showToast(this, "分享失败!", Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(this, "微博校验失败!", Toast.LENGTH_LONG).show();
	}

	/**
	 * The auth callbacks below only store the token or show a toast; none of them finishes the
	 * activity.
	 */
	@Override
	public void onComplete(Bundle bundle) {
		// 从 Bundle 中解析 Token
		Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
		AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
		Toast.makeText(this, "发送成功！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(this, "微博校验失败!", Toast.LENGTH_LONG).show();
	}

	private BroadcastReceiver wechatBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "share.wechat.send.msg" action finishes the activity.
			if ("share.wechat.send.msg".equals(action)) {
				intent.getBooleanExtra("wechatResult", false);
				Log.w("com.sylavio.sh50", "finish =====");
				finish();
			}

		}
	};
}
