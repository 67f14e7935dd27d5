/*
 * Holds one service phone entry that PhoneListHandler fills with an id, a name and a number.
 */
package com.lanmebex.pingan.phoneservice.bean;

/**
 * 客服电话
 */
public class PhoneServiceBean {
	private String id = "";
	private String name = "";
	private String phone = "";
	/**
	 * There is no setter for image in this class, so it keeps its "" default.
	 */
	private String image = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getImage() {
		return image;
	}

}
