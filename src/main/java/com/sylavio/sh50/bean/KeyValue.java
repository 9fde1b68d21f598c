/*
 * Pairs a string key with any value; only the value can be read back.
 */
package com.sylavio.sh50.bean;

/**
 * 列表选项
 */
public class KeyValue {

	private String key;
	private Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
