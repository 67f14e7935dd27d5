/*
 * Holds the three text values read from an update document, each starting as empty text rather
 * than null.
 */
package com.lanmebex.pingan.update.bean;

/**
 * @des 记录升级信息
 * 
 */
public class UpdateBean {

	/**
	 * Empty defaults mean a getter returns "" when the document never supplied that element.
	 */
	private String up_f = "";
	private String up_u = "";
	private String md5sum = "";

	public String getUp_f() {
		return up_f;
	}

	public void setUp_f(String upF) {
		up_f = upF;
	}

	public String getUp_u() {
		return up_u;
	}

	public void setUp_u(String upU) {
		up_u = upU;
	}

	public String getMd5sum() {
		return md5sum;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}

}
