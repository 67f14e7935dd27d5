/*
 * Holds one entry of the latest-news list. All fifteen values are strings defaulting to "", so a
 * field the parser never sets reads as empty text rather than null. The class is Serializable
 * because LatestNewsAct passes a whole instance to NewsReplayAct as an intent extra. gender, icon,
 * flg, bid and time have setters but no getters here.
 */
package com.lanmebex.pingan.latestnews.bean;

import java.io.Serializable;

/**
 * 最新动态
 */
public class LatestNewsBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps the serialized form readable across compatible field changes.
	 * Changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;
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
	private String time_display = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String userId) {
		user_id = userId;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String userName) {
		user_name = userName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String messageId) {
		message_id = messageId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReply_image() {
		return reply_image;
	}

	public void setReply_image(String replyImage) {
		reply_image = replyImage;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	/**
	 * reply_count and grade stay strings and are concatenated into row labels as they are, with no
	 * number parsing or range check.
	 */
	public String getReply_count() {
		return reply_count;
	}

	public void setReply_count(String replyCount) {
		reply_count = replyCount;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getB_name() {
		return b_name;
	}

	public void setB_name(String bName) {
		b_name = bName;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime_display() {
		return time_display;
	}

	public void setTime_display(String timeDisplay) {
		time_display = timeDisplay;
	}

}
