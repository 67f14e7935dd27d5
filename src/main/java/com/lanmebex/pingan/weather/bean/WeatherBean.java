/*
 * Plain data holder for one weather entry that PaWeatherHandler fills field by field from the
 * parsed XML text. Each field is a String, and a new instance starts with every field set to ""
 * rather than null. A getter can only return null if a setter was given null, so callers reading a
 * fresh or partly filled bean can call string methods without null checks.
 */
package com.lanmebex.pingan.weather.bean;

/**
 * 对应pa_weather_v_2_1.xml的实体类
 *
 */
public class WeatherBean {
	private String date;
	private String xq;
	private String ct;
	private String tq;
	private String wd;
	private String img;
	private String wai;
	private String waid;
	private String w_d;
	private String w_p;
	/**
	 * Set here instead of in the constructor, but it ends up the same: a new bean's img_id is "",
	 * like the fields set to "" below.
	 */
	private String img_id="";
	public String getImg_id() {
		return img_id;
	}
	public void setImg_id(String imgId) {
		img_id = imgId;
	}
	/**
	 * Every field starts as "", so a w element that lacks some child elements still gives a bean
	 * whose missing values read as "" rather than null.
	 */
	public WeatherBean(){
		date = "";
		xq = "";
		ct = "";
		tq = "";
		wd = "";
		img = "";
		wai = "";
		waid = "";
		w_d = "";
		w_p = "";
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getXq() {
		return xq;
	}
	public void setXq(String xq) {
		this.xq = xq;
	}
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public String getTq() {
		return tq;
	}
	public void setTq(String tq) {
		this.tq = tq;
	}
	public String getWd() {
		return wd;
	}
	public void setWd(String wd) {
		this.wd = wd;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getWai() {
		return wai;
	}
	public void setWai(String wai) {
		this.wai = wai;
	}
	public String getWaid() {
		return waid;
	}
	public void setWaid(String waid) {
		this.waid = waid;
	}
	public String getW_d() {
		return w_d;
	}
	public void setW_d(String wD) {
		w_d = wD;
	}
	public String getW_p() {
		return w_p;
	}
	public void setW_p(String wP) {
		w_p = wP;
	}
}
