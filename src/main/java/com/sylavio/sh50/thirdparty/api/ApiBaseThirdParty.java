package com.sylavio.sh50.thirdparty.api;

import android.app.Activity;

import com.sylavio.sh50.thirdparty.ShareListener;
import com.sylavio.sh50.thirdparty.model.WebPageMsg;

public abstract class ApiBaseThirdParty
{

	/**
	 * @param shareType 3: Sina Weibo, 4: WeChat friend, 5: WeChat timeline
	 */
	public abstract void share(Activity context, WebPageMsg webPage, int shareType,
			ShareListener listener);
}
