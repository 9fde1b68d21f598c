/*
 * Album record with a cover image and photo count; only the delete flag can change after
 * construction, and it marks the album while editing.
 */
package com.sylavio.sh50.bean;

/**
 * 相册
 */
public class Album {

	private long id;
	private String name;
	private String img;
	private int img_num;
	// 编辑时是否选中删除（只在本地用）
	private boolean delete;

	public Album() {

	}

	public Album(long id, String name, String img) {
		this.id = id;
		this.name = name;
		this.img = img;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}

	public int getImg_num() {
		return img_num;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
