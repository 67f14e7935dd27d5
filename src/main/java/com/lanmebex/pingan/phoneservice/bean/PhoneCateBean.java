/*
 * Holds one customer-service phone category, its id and name, as PhoneServiceHandler builds it
 * from an hlc element.
 */
package com.lanmebex.pingan.phoneservice.bean;

/**
 * 客服电话分类
 */
public class PhoneCateBean {
	private String id = "";
	private String name = "";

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

}
