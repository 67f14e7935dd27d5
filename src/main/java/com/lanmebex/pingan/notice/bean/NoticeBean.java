/*
 * Holds one notice's title, text, image reference and time as strings defaulting to "". It is
 * Serializable so instances can be passed or stored in serialized form.
 */
package com.lanmebex.pingan.notice.bean;

import java.io.Serializable;

/**
 * 公告
 */
public class NoticeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title = "";
	private String desc = "";
	private String image = "";
	private String time = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
