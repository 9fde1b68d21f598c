/*
 * Read-only name, mobile and description of a friend remark; nothing here fills them.
 */
package com.sylavio.sh50.bean;

/**
 * 好友备注
 */
public class Remark {

	private String name;
	private String mobile;
	private String description;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDescription() {
		return description;
	}
}
