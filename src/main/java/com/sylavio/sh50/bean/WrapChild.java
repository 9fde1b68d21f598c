/*
 * Extends Wrap with page data; the no-argument constructor leaves it null.
 */
package com.sylavio.sh50.bean;

public class WrapChild <T> extends Wrap<T>{
	
	private PageData pageData;

	public WrapChild() {
		
	}
	
	public WrapChild(PageData pageData) {
		this.pageData = pageData;
	}
	
	public PageData getPageData() {
		return pageData;
	}

	public void setPageData(PageData pageData) {
		this.pageData = pageData;
	}
}
