/*
 * Value-added service entry with id, proName and userGroup strings, empty by default; id can be
 * set but not read back.
 */
package com.lanmebex.pingan.carinsurance.addvalue.bean;

/**
 * 增值服务
 */
public class AddValueBean {
	private String id = "";
	private String proName = "";
	private String userGroup = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

}
