/*
 * Result of an account activation as three strings, all empty by default: a description, a user id
 * and a permission value. The user id can be set but has no getter here.
 */
package com.lanmebex.pingan.actaccount.bean;

/**
 * 账号激活结果
 */
public class ActivityBean {
	private String desc = "";
	private String userId = "";
	private String userPermission = "";

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserPermission() {
		return userPermission;
	}

	public void setUserPermission(String userPermission) {
		this.userPermission = userPermission;
	}

}
