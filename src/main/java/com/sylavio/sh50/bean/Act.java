/*
 * Activity record with getters only; it is Serializable so it can be passed whole, and its Img and
 * Tag lists are Serializable too, as that requires.
 */
package com.sylavio.sh50.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动
 */
public class Act implements Serializable {

	private long id;
	private String name;
	private String img;
	private String description;
	private String address;
	private String contact;
	private int limit_num;
	// 时间均为秒
	private long apply_start_time;
	private long apply_end_time;
	private long start_time;
	private long end_time;
	// 1:伙团报名 2:个人报名
	private int apply_type;
	private long club_id;
	private String club_name;
	private List<Img> img_list;
	private List<Tag> tag_list;

	/**
	 * Every field keeps its default here, so img_list and tag_list are null until filled.
	 */
	public Act() {

	}

	/**
	 * Sets only id and name; for example limit_num stays 0 and img_list stays null.
	 */
	public Act(long id, String name) {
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

	public String getAddress() {
		return address;
	}

	public String getContact() {
		return contact;
	}

	public int getLimit_num() {
		return limit_num;
	}

	public long getApply_start_time() {
		return apply_start_time;
	}

	public long getApply_end_time() {
		return apply_end_time;
	}

	public long getStart_time() {
		return start_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public int getApply_type() {
		return apply_type;
	}

	public long getClub_id() {
		return club_id;
	}

	public String getClub_name() {
		return club_name;
	}

	public List<Img> getImg_list() {
		return img_list;
	}

	public List<Tag> getTag_list() {
		return tag_list;
	}
}
