/*
 * Serializable holder for the ten text values of one cm element, each with a plain getter and
 * setter and no validation. CommentsHandler creates one instance per cm element and adds it to its
 * result list.
 */
package com.lanmebex.pingan.business.bean;

import java.io.Serializable;

public class Comments implements Serializable {

    /** serialVersionUID */
	private static final long serialVersionUID = -2711654818862685676L;
	
	/**
	 * Every field defaults to an empty string, so a tag missing from the XML yields "" rather than
	 * null.
	 */
	private String ui = "";
	private String un = "";
	private String umg = "";
	private String mi = "";
	private String md = "";
	private String cmmg = "";
	private String n_f = "";
	private String r_c = "";
	private String g = "";
	private String t_d = "";
	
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
	public void setN_f(String nF) {
		n_f = nF;
	}
	public String getR_c() {
		return r_c;
	}
	public void setR_c(String rC) {
		r_c = rC;
	}
	public String getG() {
		return g;
	}
	public void setG(String g) {
		this.g = g;
	}
	public String getT_d() {
		return t_d;
	}
	public void setT_d(String tD) {
		t_d = tD;
	}
}
