/*
 * Serializable id and URL pair for an image, so the Serializable Act and Org can hold lists of it.
 */
package com.sylavio.sh50.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class Img implements Serializable {

	private long id;
	private String url;

	public Img() {

	}

	public Img(long id, String url) {
		this.id = id;
		this.url = url;
	}

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
