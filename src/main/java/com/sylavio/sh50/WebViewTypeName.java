/*
 * Maps each list category constant to the lowercase string that value() returns.
 */
package com.sylavio.sh50;

/**
 * 分页的对象类型
 */
public enum WebViewTypeName {

	//加入
	JOIN("join"),
	//创建
	CREATE("create"),
	//成员
	MEMBER("member"),
	;
	
	private String mTypeName;
	
	private WebViewTypeName(String typeName){
		this.mTypeName=typeName;
	}
	
	public String value(){
		return mTypeName;
	}
}
