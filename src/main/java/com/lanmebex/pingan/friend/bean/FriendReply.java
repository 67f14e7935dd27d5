/*
 * Holds the values of one cm element nested in an r, as read by FriendHistoryRIHandler; it carries
 * ten string fields, each starting as an empty string.
 */
package com.lanmebex.pingan.friend.bean;

/**
 *         类似评论指评论的用户名和评论内容
 */
public class FriendReply {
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
	 * <mi>$useridC</mi>
	 */
	private String mi = "";
	/**
	 * <md>C</md>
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
	 * Unlike FriendHistoryCM this class has no bi or bn fields, and FriendHistoryRIHandler has no
	 * branches for those tags.
	 */
	public String getUi() {
		return ui;
	}

	public void setUi(String ui) {
		this.ui = ui;
	}

	public String getUn() {
		return un;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public String getUmg() {
		return umg;
	}

	public void setUmg(String umg) {
		this.umg = umg;
	}

	public String getMi() {
		return mi;
	}

	public void setMi(String mi) {
		this.mi = mi;
	}

	public String getMd() {
		return md;
	}

	public void setMd(String md) {
		this.md = md;
	}

	public String getCmmg() {
		return cmmg;
	}

	public void setCmmg(String cmmg) {
		this.cmmg = cmmg;
	}

	public String getN_f() {
		return n_f;
	}

	public void setN_f(String n_f) {
		this.n_f = n_f;
	}

	public String getR_c() {
		return r_c;
	}

	public void setR_c(String r_c) {
		this.r_c = r_c;
	}

	

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	/**
	 * Receives the t_d found inside cm; the t_d directly under r goes to FriendHistoryRI instead.
	 */
	public String getT_d() {
		return t_d;
	}

	public void setT_d(String t_d) {
		this.t_d = t_d;
	}
	

}
