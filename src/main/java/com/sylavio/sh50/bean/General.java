/*
 * Id, name and image record with getters only; the two-argument constructor leaves img null.
 */
package com.sylavio.sh50.bean;

/**
 * 兴趣/关键字
 */
public class General {

	private long id;
	private String name;
	private String img;

	public General() {

	}

	public General(long id, String name) {
		this.id = id;
		this.name = name;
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
}
