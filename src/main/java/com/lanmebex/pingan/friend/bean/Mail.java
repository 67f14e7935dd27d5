/*
 * Holds one in-site message: its id, type and type text, the title, the sender's identity and
 * images, the body text, and a raw time beside a display time. Each is a string that starts as "".
 * Only setters exist, and values are stored exactly as passed with no parsing or checks, so
 * passing null replaces the empty default.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 站内信
 */
public class Mail {
	private String msg_id = "";
	private String msgtype = "";
	private String typedescription = "";
	private String title = "";
	private String user_id = "";
	private String user_name = "";
	private String gender = "";
	private String image = "";
	private String icon = "";
	private String description = "";
	private String time = "";
	private String time_display = "";

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setTypedescription(String typedescription) {
		this.typedescription = typedescription;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTime_display(String time_display) {
		this.time_display = time_display;
	}
}
