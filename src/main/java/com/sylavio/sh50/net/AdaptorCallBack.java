/*
 * Serves as the anonymous callback in FileUpload's batch post, which overrides only onSuccess and
 * onFailure and leaves onStart and onLoading as no-ops.
 */
package com.sylavio.sh50.net;

import com.alib.net.CallBack;

/**
 * CallBack 的空实现，子类只需覆盖需要的方法。
 */
public abstract class AdaptorCallBack extends CallBack {

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(final String t) {
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	/**
	 * 当前下载/上传数量
	 * 
	 * @param count
	 * @param current
	 */
	@Override
	public void onLoading(long count, long current) {
	}
}
