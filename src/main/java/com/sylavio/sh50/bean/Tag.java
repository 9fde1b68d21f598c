/*
 * Serializable tag with its own id, a name and a separate tag_id; the two-argument constructor
 * leaves tag_id 0.
 */
package com.sylavio.sh50.bean;

import java.io.Serializable;

/**
 * 标签
 */
public class Tag implements Serializable {

	private long id;
	private String name;
	private long tag_id;

	public Tag() {

	}

	public Tag(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getTag_id() {
		return tag_id;
	}
}
