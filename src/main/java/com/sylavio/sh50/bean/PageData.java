/*
 * Paging info: current page and total count, both read-only and 0 by default.
 */
package com.sylavio.sh50.bean;

/**
 * 分页信息
 */
public class PageData {

	private int page;
	private int totalCount;

	public int getPage() {
		return page;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
