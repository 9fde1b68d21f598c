/*
 * Popup menu callback that carries an int id and a Bundle per click, plus a cancel notice.
 */
package com.sylavio.sh50.listener;

import android.os.Bundle;

/**
 * 自定義弹窗菜单点击接口，以实现回调。<br>
 */
public interface OnMenuClickListener {
	public void onMenuClick(int id, Bundle bundle);

	/****
	 * 取消当前弹窗（菜单）。
	 */
	public void onCancel();
}
