/*
 * Result of an avatar change as five strings, empty by default: status, has_gold, image, icon and
 * display. Only status and display can be read back; the other three are set-only.
 */
package com.lanmebex.pingan.business.bean;

/**
 * 头像修改结果
 */
public class Decoration {
	private String status = "";
	private String has_gold = "";
	private String image = "";
	private String icon = "";
	private String display = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setHas_gold(String has_gold) {
		this.has_gold = has_gold;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
