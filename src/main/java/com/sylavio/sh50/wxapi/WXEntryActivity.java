/*
 * Receives WeChat SDK callbacks for sharing. onCreate and onNewIntent both hand the incoming
 * intent to the API object, which calls onReq or onResp. For a share response, onResp shows a
 * toast and broadcasts a boolean result. The activity then closes for any response.
 */
package com.sylavio.sh50.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.thirdparty.api.wechat.ApiWeChat;
import com.sylavio.sh50.utils.ToastUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

/**
 * <p>
 * 微信分享接口回调
 * </p>
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	public static final String TAG = "WXEntryActivity";

	private ApiWeChat apiWeChat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiWeChat = new ApiWeChat(this);
		// apiWeChat must exist before onNewIntent runs, because that method uses it.
		apiWeChat.getmWXAPI().handleIntent(getIntent(), this);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls see this one.
		setIntent(intent);
		apiWeChat.getmWXAPI().handleIntent(intent, this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq baseReq) {
	}

	// 发送到微信请求的响应结果
	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp instanceof SendMessageToWX.Resp) {
			switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				ToastUtils.showToast(this, "分享成功!", Toast.LENGTH_LONG);
				// Only ERR_OK broadcasts true. A user cancel broadcasts false with no toast, and
				// every other code toasts a failure, logs it and broadcasts false.
				sendBroadCastWeChatMessage(true);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				sendBroadCastWeChatMessage(false);
				break;
			default:
				ToastUtils.showToast(this, "分享失败!", Toast.LENGTH_LONG);
				Log.w("com.sylavio.sh50-debug",
						String.valueOf(baseResp.errCode) + "  分享失败  ！"
								+ baseResp.errStr + "  " + baseResp.transaction);
				sendBroadCastWeChatMessage(false);
				break;
			}
		}
		// Runs for every response, including those that are not share results.
		finish();
	}
	
	private void sendBroadCastWeChatMessage(boolean weixinResult) {
		Intent intent = new Intent();
		// Receivers match on this action and read the boolean extra "wechatResult".
		intent.setAction("share.wechat.send.msg");
		intent.putExtra("wechatResult", weixinResult);
		sendBroadcast(intent);
	}
}
