/*
 * Names server status codes; value() returns each constant's integer code.
 */
package com.sylavio.sh50;

public enum ServerStatusCode {
	TOKEN_TIME_OUT(-414);
	
	private ServerStatusCode(int status) {
		this.status = status;
	}

	private int status;

	public int value() {
		return status;
	}
}
