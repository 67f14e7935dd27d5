/*
 * Holds one rank entry as seven String properties with plain getters and setters;
 * RankDetailHandler creates one per "detail" element inside "details" and fills each property from
 * the trimmed text of the child element with the same name.
 */
package com.lanmebex.pingan.friend.bean;

public class RankDetail {
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLowest_score() {
		return lowest_score;
	}

	public void setLowest_score(String lowest_score) {
		this.lowest_score = lowest_score;
	}

	public String getHightest_score() {
		return hightest_score;
	}

	public void setHightest_score(String hightest_score) {
		this.hightest_score = hightest_score;
	}

	public String getUser_flag() {
		return user_flag;
	}

	public void setUser_flag(String user_flag) {
		this.user_flag = user_flag;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getDisplay_1() {
		return display_1;
	}

	public void setDisplay_1(String display_1) {
		this.display_1 = display_1;
	}

	public String getDisplay_2() {
		return display_2;
	}

	public void setDisplay_2(String display_2) {
		this.display_2 = display_2;
	}

	/**
	 * Every field starts as an empty string, so a getter returns "" rather than null when the
	 * parsed "detail" element lacked that child.
	 */
	private String name = "";
	private String lowest_score = "";
	private String hightest_score = "";
	private String user_flag = "";
	private String display = "";
	private String display_1 = "";
	private String display_2 = "";
}
