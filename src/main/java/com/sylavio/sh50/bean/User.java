/*
 * Profile record for the signed-in user, filled by JSON parsing and plain setters. wrap merges a
 * newer copy field by field, keeping any value the newer copy leaves empty.
 */
package com.sylavio.sh50.bean;

/**
 * 用户
 */
public class User {

	private String id;
	private String token;
	private String username;
	private String name;
	private String nickname;
	private String img;
	private String mobile;
	// 男/女/未知
	private String gender;
	/**
	 * Zero doubles as "not provided" in wrap, so a real age of 0 can never overwrite a stored age.
	 */
	private int age;
	// yyyy-MM-dd，未设置为 "0"
	private String birthday;
	private String signature;
	private String identity_card;
	private String vip_img;
	private String vip_level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getIdentity_card() {
		return identity_card;
	}

	public void setIdentity_card(String identity_card) {
		this.identity_card = identity_card;
	}

	/**
	 * vip_img and vip_level have no setters, so in this class only wrap changes them after
	 * parsing.
	 */
	public String getVip_img() {
		return vip_img;
	}

	public String getVip_level() {
		return vip_level;
	}

	/**
	 * 用新取到的用户信息更新本对象，新信息里没有的字段保留原值
	 */
	public void wrap(User u) {
		// u must not be null. Each field is copied only when the incoming value is set: a null
		// String or an age of 0 leaves the current value. For example, if this user has nickname
		// "A" and u.nickname is null, the nickname stays "A". As a result, wrap can fill or
		// replace fields but can never clear one back to null.
		if (u.id != null) id = u.id;
		if (u.token != null) token = u.token;
		if (u.username != null) username = u.username;
		if (u.name != null) name = u.name;
		if (u.nickname != null) nickname = u.nickname;
		if (u.img != null) img = u.img;
		if (u.mobile != null) mobile = u.mobile;
		if (u.gender != null) gender = u.gender;
		if (u.age != 0) age = u.age;
		if (u.birthday != null) birthday = u.birthday;
		if (u.signature != null) signature = u.signature;
		if (u.identity_card != null) identity_card = u.identity_card;
		if (u.vip_img != null) vip_img = u.vip_img;
		if (u.vip_level != null) vip_level = u.vip_level;
	}
}
