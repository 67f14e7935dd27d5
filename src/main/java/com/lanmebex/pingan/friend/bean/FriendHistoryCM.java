/*
 * Holds the twelve text values of one cm element as plain strings, filled in by
 * FriendHistoryCMHandler through its setters and read back through the matching getters.
 */
package com.lanmebex.pingan.friend.bean;

/**
 *   <cm>
 *   <ui>$useridA</ui>
 *   <un>A</nu>
 *   <umg>A测试</umg>
 *   <bi>$useridB</bi>
 *   <bn>测试B</bn>
 *   <mi>$useridC</mi>
 *   <md>测试C</md>
 *   <cmmg>$cmmg</cmmg>
 *   <n_f>?</n_f>
 *   <r_c>?</r_c>
 *   <g>?</g>
 *   <t_d>?</t_d> 好友通信xml信息
 */
public class FriendHistoryCM {
	/**
	 * <ui>$useridA</ui>
	 */
	private String ui = "";
	/**
	 * <un>A</nu>
	 */
	private String un = "";
	
	
	/**
	 * <umg>A测试</umg>
	 */
	private String umg = "";
	/**
	 * <bi>$useridB</bi>
	 */
	private String bi = "";
	/**
	 * <bn>测试B</bn>
	 */
	private String bn = "";
	/**
	 * <mi>$useridC</mi>
	 */
	private String mi = "";
	/**
	 * <md>测试C</md>
	 */
	private String md = "";
	/**
	 * <cmmg>$cmmg</cmmg>
	 */
	private String cmmg = "";
	/**
	 * <n_f>?</n_f>
	 */
	private String n_f = "";
	/**
	 * <r_c>?</r_c>
	 */
	private String r_c = "";
	/**
	 * <g>?</g>
	 */
	private String g = "";
	/**
	 * <t_d>?</t_d>
	 */
	private String t_d = "";

	/**
	 * Every field starts as an empty string, so a cm that lacks a tag leaves that getter returning
	 * empty rather than null; values set by FriendHistoryCMHandler are already trimmed.
	 */
	public String getUi() {
		return this.ui;
	}

	/**
	 * Stores the argument as given with no check, so passing null replaces the empty default with
	 * null.
	 */
	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getUn() {
		return this.un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getUmg() {
		return this.umg;
	}
	
	public void setUmg(String umg) {
		this.umg = umg;
	}

	public String getBi() {
		return this.bi;
	}

	public void setBi(String bi) {
		this.bi = bi;
	}

	public String getBn() {
		return this.bn;
	}

	public void setBn(String bn) {
		this.bn = bn;
	}

	public String getMi() {
		return this.mi;
	}

	public void setMi(String mi) {
		this.mi = mi;
	}

	public String getMd() {
		return this.md;
	}

	public void setMd(String md) {
		this.md = md;
	}

	/**
	 * cmmg takes the place of the cimg value kept for ci records; the other eleven field names
	 * match those read by FriendHistoryCIHandler.
	 */
	public String getCmmg() {
		return this.cmmg;
	}

	public void setCmmg(String cmmg) {
		this.cmmg = cmmg;
	}

	public String getN_f() {
		return this.n_f;
	}

	public void setN_f(String n_f) {
		this.n_f = n_f;
	}

	public String getR_c() {
		return this.r_c;
	}

	public void setR_c(String r_c) {
		this.r_c = r_c;
	}

	public String getG() {
		return this.g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getT_d() {
		return this.t_d;
	}

	public void setT_d(String t_d) {
		this.t_d = t_d;
	}


}
