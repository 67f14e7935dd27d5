package com.lanmebex.pingan.phoneservice.bean;

/**
 * 客服电话
 */
public class PhoneServiceBean {
	private String id = "";
	private String name = "";
	private String phone = "";
	private String image = "";

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getImage() {
		return image;
	}

}
