/*
 * Holds one display label and its returned value, both empty by default.
 */
package com.lanmebex.pingan.assistant.violation.baen;

public class ViolationBean {
	
	/** 显示标签 */
	public String key = "";
	
	/** 返回值 */
	public String value = "";

}
