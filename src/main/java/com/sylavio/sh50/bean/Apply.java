/*
 * Serializable holder for an apply id, a refuse count and a mode, so it can travel in Intent
 * extras.
 */
package com.sylavio.sh50.bean;

import java.io.Serializable;

public class Apply implements Serializable {

	private long apply_id;
	private int refuseNum;
	private int mode;
	
	public long getApply_id() {
		return apply_id;
	}
	public void setApply_id(long apply_id) {
		this.apply_id = apply_id;
	}
	public int getRefuseNum() {
		return refuseNum;
	}
	public void setRefuseNum(int refuseNum) {
		this.refuseNum = refuseNum;
	}
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
}
