/*
 * Holds three String properties with plain getters and setters; each starts as an empty string, so
 * a getter returns "" until its setter is called.
 */
package com.lanmebex.pingan.friend.bean;

public class Score {
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getB_count() {
		return b_count;
	}

	public void setB_count(String b_count) {
		this.b_count = b_count;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	private String value = "";
	private String b_count = "";
	private String display = "";
}
