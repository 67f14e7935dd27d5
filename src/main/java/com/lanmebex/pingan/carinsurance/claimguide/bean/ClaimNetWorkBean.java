/*
 * Holds one service point's id, name, location, phone and zip as strings that start as ""; there
 * are setters only, so each value is stored exactly as passed.
 */
package com.lanmebex.pingan.carinsurance.claimguide.bean;

/**
 * 定损送修理赔点
 */
public class ClaimNetWorkBean {
	private String id = "";
	private String name = "";
	private String location = "";
	private String phone = "";
	private String zip = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

}
