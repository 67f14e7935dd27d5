/*
 * Holds three string fields, s, d and c, each starting as an empty string until set.
 */
package com.lanmebex.util;

/**
 * 返回状态：s 状态，d 描述，c 代码
 */
public class StateBean {
	private String s = "";
	private String d = "";
	private String c = "";

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public String getD() {
		return d;
	}

	public void setD(String d) {
		this.d = d;
	}

	public void setC(String c) {
		this.c = c;
	}
}
