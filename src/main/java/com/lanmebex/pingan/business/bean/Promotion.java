package com.lanmebex.pingan.business.bean;

/**
 * Holds one <pm> entry from PromotionHandler. Every field starts as "", so a missing element reads
 * as an empty string rather than null.
 */
public class Promotion {

	private String pti = "";
	private String pi = "";
	private String pn = "";
	private String pmd = "";
	private String pmg = "";
	
	/**
	 * @return 促销标志标签
	 */
	public String getPti() {
		return pti;
	}
	/**
	 * @param pti促销标志标签
	 */
	public void setPti(String pti) {
		this.pti = pti;
	}
	/**
	 * @return 促销信息id
	 */
	public String getPi() {
		return pi;
	}
	/**
	 * @param pi 促销信息id
	 */
	public void setPi(String pi) {
		this.pi = pi;
	}
	/**
	 * @return 促销名
	 */
	public String getPn() {
		return pn;
	}
	/**
	 * @param pn促销名
	 */
	public void setPn(String pn) {
		this.pn = pn;
	}
	/**
	 * @return介绍链接
	 */
	public String getPmd() {
		return pmd;
	}
	/**
	 * @param pmd 介绍链接
	 */
	public void setPmd(String pmd) {
		this.pmd = pmd;
	}
	/**
	 * @return 图片链接
	 */
	public String getPmg() {
		return pmg;
	}
	/**
	 * @param pmg 图片链接
	 */
	public void setPmg(String pmg) {
		this.pmg = pmg;
	}
	
}
