/*
 * Result of an operation: code and message fixed at construction, plus an optional payload that
 * can be set later and is null after the two-argument constructor.
 */
package com.sylavio.sh50.bean;

/**
 * 操作结果
 */
public class Status {

	private int code;
	private String message;
	private Object obj;

	public Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public Status(int code, String message, Object obj) {
		this.code = code;
		this.message = message;
		this.obj = obj;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
