/*
 * Holds one past message: image links, its id and text, reply details including flg and the reply
 * count, a linked bid and b_name, and a raw time beside a display time. All are strings that start
 * as "", with setters only, and whatever is passed, null included, is stored unchecked.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 历史消息
 */
public class HistoryMessage {
	private String image = "";
	private String icon = "";
	private String message_id = "";
	private String description = "";
	private String reply_image = "";
	private String flg = "";
	private String reply_count = "";
	private String bid = "";
	private String b_name = "";
	private String time = "";
	private String time_display = "";

	public void setImage(String image) {
		this.image = image;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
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

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setB_name(String b_name) {
		this.b_name = b_name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTime_display(String time_display) {
		this.time_display = time_display;
	}
}
