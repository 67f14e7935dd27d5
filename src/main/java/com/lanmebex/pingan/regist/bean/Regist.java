/*
 * Holds the result of a registration reply as strings defaulting to "". Unlike Login it exposes
 * gender. user_id, user_name and permission can also be read, while status and display have
 * setters only.
 */
package com.lanmebex.pingan.regist.bean;

/**
 * 注册结果
 */
public class Regist {
	private String user_id = "";
	private String user_name = "";
	private String gender = "";
	private String status = "";
	private String display = "";
	private String permission = "";

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getGender() {
		return gender;
	}

	public String getPermission() {
		return permission;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}
}
