/*
 * Holds an advertisement's identifying, text, timing and image fields as strings that start as "".
 * The class offers setters only, so values are stored but are not read back through it.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 广告信息
 */
public class Advertisement {
	private String ad_id = "";
	private String title = "";
	private String description = "";
	private String show_type = "";
	private String time = "";
	private String image = "";
	private String icon = "";

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
