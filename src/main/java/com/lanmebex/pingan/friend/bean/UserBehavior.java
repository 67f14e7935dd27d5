/*
 * Holds one activity entry by a user: who posted it, the message id, description, reply image,
 * flg, reply count and grade, a linked bid and b_name, and a raw time beside a display time. All
 * are strings that start as "" and are stored exactly as passed. Readers can get the poster's id,
 * name and icon, the description, bid, b_name and display time; the other values can only be set.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 用户动态
 */
public class UserBehavior {
	private String user_id = "";
	private String user_name = "";
	private String gender = "";
	private String image = "";
	private String icon = "";
	private String message_id = "";
	private String description = "";
	private String reply_image = "";
	private String flg = "";
	private String reply_count = "";
	private String grade = "";
	private String bid = "";
	private String b_name = "";
	private String time = "";
	/**
	 * Kept apart from time, because setTime does not fill it, so callers must set both separately.
	 */
	private String time_display = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setReply_image(String reply_image) {
		this.reply_image = reply_image;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getB_name() {
		return b_name;
	}

	public void setB_name(String b_name) {
		this.b_name = b_name;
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
