/*
 * Typed result callback that NetApi.uploadImage in FileUpload uses; onSuccessKeng also receives a
 * PageData alongside the data.
 */
package com.sylavio.sh50.net;

import com.sylavio.sh50.bean.PageData;

/**
 * 网络请求回调，默认空实现，子类按需覆盖。
 */
public class Callback<T> {

	public void onSuccess(T data) {
	}

	public void onSuccessKeng(T data, PageData pageData) {

	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
