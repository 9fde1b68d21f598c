/*
 * Album photo with id and URL plus a local delete flag, the only field with a setter.
 */
package com.sylavio.sh50.bean;

/**
 * 相册里的照片
 */
public class Photo {

	private long id;
	private String url;
	// 编辑时是否选中删除（只在本地用）
	private boolean delete;

	public Photo() {

	}

	public Photo(long id, String url) {
		this.id = id;
		this.url = url;
	}

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
