/*
 * Read-only holder for a club id, a name and a mobile number; no method here sets them.
 */
package com.sylavio.sh50.bean;

/**
 * 上一次以伙团身份报名的信息
 */
public class LastClubApply {

	private long club_id;
	private String name;
	private String mobile;

	public long getClub_id() {
		return club_id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
}
