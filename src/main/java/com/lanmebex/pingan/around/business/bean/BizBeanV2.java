/*
 * One merchant in a search result, held as nine strings that default to empty. ad, pn and gn have
 * setters only; the rest also have getters.
 */
package com.lanmebex.pingan.around.business.bean;

/**
 * 商家搜索结果  ---pa_search_biz_v_2_1
 */
public class BizBeanV2 {
	private String id = "";
	private String name = "";
	private String addr = "";
	private String ad = "";
	/**
	 * Coordinates and distance stay as text, so a caller needing numbers must parse them, and an
	 * unset value is "", which Double.parseDouble rejects.
	 */
	private String lat = "";
	private String lng = "";
	private String dist = "";
	private String pn = "";
	private String gn = "";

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

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAd(String ad) {
		this.ad = ad;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setGn(String gn) {
		this.gn = gn;
	}
}
