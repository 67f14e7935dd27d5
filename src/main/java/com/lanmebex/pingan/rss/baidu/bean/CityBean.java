/*
 * Holds a province, city and district as strings defaulting to "". district can be set but has no
 * getter here.
 */
package com.lanmebex.pingan.rss.baidu.bean;

/**
 * 当前位置所在的省、市、区
 */
public class CityBean {
	private String province = "";
	private String city = "";
	private String district = "";

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

}
