/*
 * Generic envelope around an API result: error code, message and typed data.
 */
package com.sylavio.sh50.bean;

import com.google.gson.Gson;

/**
 * 接口返回的外层数据 {"errorCode":0,"message":"...","data":...}
 */
public class Wrap<T> {

	private int errorCode;
	private String message;
	private T data;

	public Wrap() {

	}

	public Wrap(T data) {
		this.data = data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public T getData() {
		return data;
	}

	/**
	 * data 的 JSON 文本
	 */
	public String getBody() {
		// Serializes only data, with a new Gson each call; null data gives the text "null".
		return new Gson().toJson(data);
	}

	public Status copyStatus() {
		// Copies code and message only; data is not carried into the Status.
		return new Status(errorCode, message);
	}
}
