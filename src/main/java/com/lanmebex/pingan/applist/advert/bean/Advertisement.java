package com.lanmebex.pingan.applist.advert.bean;

import java.io.Serializable;

/**
 *
 * 描述：公告实体类
 * java文件名 Advertisement.java
 */
public class Advertisement implements Serializable {
	/**
	 * Sent between screens as the "Bean" extra and inside the "AdvertList" extra. The fixed
	 * serialVersionUID keeps those extras readable.
	 */
	private static final long serialVersionUID = 1L;
	private String s_t = "";//s_t  2为url，1为正文
	/**
	 * Every field starts as "", so getters return null only if a setter was given null.
	 */
	private String t = "";
	private String ad = "";
	private String amg = "";
	private String url = "";
	private String pt = "";
	/**
	 * @return s_t
	 */
	public String getS_t() {
		return s_t;
	}
	/**
	 * @param s_t 设置
	 */
	public void setS_t(String s_t) {
		this.s_t = s_t;
	}
	/**
	 * @return t
	 */
	public String getT() {
		return t;
	}
	/**
	 * @param t 设置
	 */
	public void setT(String t) {
		this.t = t;
	}
	/**
	 * @return ad
	 */
	public String getAd() {
		return ad;
	}
	/**
	 * @param ad 设置
	 */
	public void setAd(String ad) {
		this.ad = ad;
	}
	/**
	 * @return amg
	 */
	public String getAmg() {
		return amg;
	}
	/**
	 * @param amg 设置
	 */
	public void setAmg(String amg) {
		this.amg = amg;
	}
	/**
	 * @return url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url 设置
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return pt
	 */
	public String getPt() {
		return pt;
	}
	/**
	 * @param pt 设置
	 */
	public void setPt(String pt) {
		this.pt = pt;
	}	
}
