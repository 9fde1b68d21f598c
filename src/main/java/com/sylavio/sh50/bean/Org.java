/*
 * Serializable club record with leader, member count and limit, images, tags and the user's apply
 * id, exposed through getters only.
 */
package com.sylavio.sh50.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 伙团
 */
public class Org implements Serializable {

	private long id;
	private String name;
	private String img;
	private String description;
	private String leader_name;
	private int max_num;
	private int member_num;
	private List<Img> imgList;
	private List<Tag> tagList;
	// 我对该伙团的报名id
	private long apply_id;

	public Org() {

	}

	/**
	 * Sets only id and name; max_num, member_num and apply_id stay 0 and both lists stay null.
	 */
	public Org(long id, String name) {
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

	public String getDescription() {
		return description;
	}

	public String getLeader_name() {
		return leader_name;
	}

	public int getMax_num() {
		return max_num;
	}

	public int getMember_num() {
		return member_num;
	}

	public List<Img> getImgList() {
		return imgList;
	}

	public List<Tag> getTagList() {
		return tagList;
	}

	public long getApply_id() {
		return apply_id;
	}
}
