/*
 * Keeps an EditText's content within a byte limit, counted in the platform default charset. After
 * each edit that goes over the limit, it rebuilds the text one char at a time, drops the char that
 * first overflows, writes the result back and puts the cursor at the end.
 */
package com.sylavio.sh50.widget;

import android.text.Editable;
import android.widget.EditText;

/**
* <p>
* <b>注意：限制输入的字节长度</b>
* </p>
*/
public class TextWatcherLength extends TextWatcherAdapter {

	/** 字节长度 */
	private int specLength;
	/** 输入框 */
	private EditText view;

	public TextWatcherLength(EditText view, int specLength) {
		super();
		this.view = view;
		this.specLength = specLength;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 获取原始字符串
		String orgContent = s.toString();
		// 计算原始字符串字节长度
		int orgContentBytesLength = orgContent.getBytes().length;
		// 当原始字节长度大于指定长度
		if (orgContentBytesLength > specLength) {
			// 获取原始字符串中的字符数组
			char[] orgContentChars = orgContent.toCharArray();
			// 新的文本框文本
			StringBuffer newContentStringBuffer = new StringBuffer();
			// 循环遍历原始字符串组成新字符串追加到文本框中(原始字符数组的长度即为原始字符串的字符数, 小于字节长度)
			for (int i = 0; i < orgContentChars.length; i++) {
				newContentStringBuffer.append(orgContentChars[i]);
				// 若新字符串的字节长度第一次超过限制字节长度(去除最后一个字符)
				if (newContentStringBuffer.toString().getBytes().length > specLength) {
					// The buffer holds exactly i+1 chars here, so i is its last index. Example in
					// UTF-8 with limit 3: "ab中" gives 1, 2, then 5 bytes, so "中" is dropped and
					// "ab" remains.
					newContentStringBuffer.deleteCharAt(i);
					break;
				}
			}
			// setText fires this watcher again, but the new text is within the limit, so that pass
			// changes nothing.
			view.setText(newContentStringBuffer.toString());
			view.setSelection(newContentStringBuffer.toString().length());
		}

	}

}
