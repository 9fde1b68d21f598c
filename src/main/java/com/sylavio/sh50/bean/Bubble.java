/*
 * Plain holder of badge counts shown to the user: member, club, apply and activity tips, image,
 * follow and fan counts, and unread private mail. No field is checked or range-limited.
 */
package com.sylavio.sh50.bean;

public class Bubble {

	private int unAuditMemberNum;
	private int myJoinClubTipNum;
	private int myCreateClubTipNum;
	private int unAuditApplyNum;
	private int myApplyTipNum;
	private int myStartedActivityTipNum;
	
	private int imgsNum;
	private int attentionNum; // 关注
	private int fansNum; // 粉丝
	
	private int unReadMailNum; // 私信
	
	/**
	 * Leaves every count at 0.
	 */
	public Bubble() {	
	}
	
	/**
	 * All ten arguments are ints in a fixed order, so a swapped pair still compiles and puts
	 * counts in the wrong fields.
	 */
	public Bubble(int unAuditMemberNum, int myJoinClubTipNum,
			int myCreateClubTipNum, int unAuditApplyNum, int myApplyTipNum,
			int myStartedActivityTipNum, int imgsNum, int attentionNum,
			int fansNum, int unReadMailNum) {
		// Stores each value as given; negative counts are accepted.
		this.unAuditMemberNum = unAuditMemberNum;
		this.myJoinClubTipNum = myJoinClubTipNum;
		this.myCreateClubTipNum = myCreateClubTipNum;
		this.unAuditApplyNum = unAuditApplyNum;
		this.myApplyTipNum = myApplyTipNum;
		this.myStartedActivityTipNum = myStartedActivityTipNum;
		this.imgsNum = imgsNum;
		this.attentionNum = attentionNum;
		this.fansNum = fansNum;
		this.unReadMailNum = unReadMailNum;
	}
	
	public int getUnAuditMemberNum() {
		return unAuditMemberNum;
	}
	public void setUnAuditMemberNum(int unAuditMemberNum) {
		this.unAuditMemberNum = unAuditMemberNum;
	}
	public int getMyJoinClubTipNum() {
		return myJoinClubTipNum;
	}
	public void setMyJoinClubTipNum(int myJoinClubTipNum) {
		this.myJoinClubTipNum = myJoinClubTipNum;
	}
	public int getMyCreateClubTipNum() {
		return myCreateClubTipNum;
	}
	public void setMyCreateClubTipNum(int myCreateClubTipNum) {
		this.myCreateClubTipNum = myCreateClubTipNum;
	}
	public int getUnAuditApplyNum() {
		return unAuditApplyNum;
	}
	public void setUnAuditApplyNum(int unAuditApplyNum) {
		this.unAuditApplyNum = unAuditApplyNum;
	}
	public int getMyApplyTipNum() {
		return myApplyTipNum;
	}
	public void setMyApplyTipNum(int myApplyTipNum) {
		this.myApplyTipNum = myApplyTipNum;
	}
	public int getMyStartedActivityTipNum() {
		return myStartedActivityTipNum;
	}
	public void setMyStartedActivityTipNum(int myStartedActivityTipNum) {
		this.myStartedActivityTipNum = myStartedActivityTipNum;
	}
	public int getImgsNum() {
		return imgsNum;
	}
	public void setImgsNum(int imgsNum) {
		this.imgsNum = imgsNum;
	}
	public int getAttentionNum() {
		return attentionNum;
	}
	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}
	public int getFansNum() {
		return fansNum;
	}
	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	/**
	 * Unlike the other counts this one is declared after the constructor's fields, but it is set
	 * from the last constructor argument.
	 */
	public int getUnReadMailNum() {
		return unReadMailNum;
	}

	public void setUnReadMailNum(int unReadMailNum) {
		this.unReadMailNum = unReadMailNum;
	}
}
