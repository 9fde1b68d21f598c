// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK), standing for the Weibo app on the
// device: installed, so a share needs no web sign-in. Weibo answers a share by starting the app's
// activity for ACTION_SDK_REQ_ACTIVITY with its response (errCode 0); handleWeiboResponse hands it on.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

	public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
	static final String EXTRA_ERR_CODE = "weibo_resp_err_code";
	static final String EXTRA_TRANSACTION = "weibo_resp_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request, WeiboAuthListener authListener) {
				Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY);
				intent.setPackage(activity.getPackageName());
				intent.putExtra(EXTRA_ERR_CODE, 0);
				intent.putExtra(EXTRA_TRANSACTION, request.transaction);
				activity.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (!intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResponse response = new SendMessageToWeiboResponse();
				response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResponse(response);
				return true;
			}
		};
	}
}
