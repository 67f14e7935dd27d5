/*
 * Holds one reward entry from User's trophy list: a gold count, a display text, and a raw time
 * beside a display time, all strings that start as "". The gold count and the raw time can only be
 * set.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 用户获得的奖励
 */
public class trophy {
	private String gold_count = "";
	private String display = "";
	private String time = "";
	private String time_display = "";

	public void setGold_count(String gold_count) {
		this.gold_count = gold_count;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime_display() {
		return time_display;
	}

	public void setTime_display(String time_display) {
		this.time_display = time_display;
	}
}
