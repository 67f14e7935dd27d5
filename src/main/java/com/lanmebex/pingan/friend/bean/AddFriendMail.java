/*
 * Holds string fields for one mail-invite entry, each starting as "" so getters return non-null
 * values unless a setter receives null. The title and the image can only be written, while the
 * type, icon, description and both display labels can also be read back.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 添加好友邮件信息
 */
public class AddFriendMail {
	private String title = "";
	private String type = "";
	private String image = "";
	private String icon = "";
	private String description = "";
	private String login_display = "";
	private String pwd_display = "";

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogin_display() {
		return login_display;
	}

	public void setLogin_display(String login_display) {
		this.login_display = login_display;
	}

	public String getPwd_display() {
		return pwd_display;
	}

	public void setPwd_display(String pwd_display) {
		this.pwd_display = pwd_display;
	}
}
