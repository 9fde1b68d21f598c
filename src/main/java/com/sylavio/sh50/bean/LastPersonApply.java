/*
 * Holds the details of a person's most recent activity application: activity id, name, mobile, age
 * range and creation time. The setters store values unchecked; unset strings stay null and the id
 * stays 0.
 */
package com.sylavio.sh50.bean;

public class LastPersonApply {

	private long activity_id;
	private String name;
	private String mobile;
	private String age_range;
	private String create_time;
	
	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAge_range(String age_range) {
		this.age_range = age_range;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public long getActivity_id() {
		return activity_id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAge_range() {
		return age_range;
	}

	public String getCreate_time() {
		return create_time;
	}
}
