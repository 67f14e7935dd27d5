/*
 * Holds a friend's id, name, gender, image and icon as strings that default to "", so getters
 * return non-null values unless a setter is given null. Gender and image can be set but have no
 * getter here.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 好友信息
 */
public class Friend {
	private String user_id = "";
	private String user_name = "";
	private String gender = "";
	private String image = "";
	private String icon = "";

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
}
