/*
 * Plain holder of twelve string fields, each starting as an empty string and read or replaced
 * through its own getter and setter with no checks or conversion. Nothing here computes a value or
 * ties one field to another, so any field may be set on its own; a field reads as null only if a
 * setter is given null.
 */
package com.lanmebex.pingan.friend.bean;

public class FriendHistoryCI {

	private String ui = ""; 
	private String un = ""; 
	private String umg = "";  
	private String bi = ""; 
	private String bn = ""; 
	private String mi = ""; 
	private String md = "";  
	private String cimg = ""; 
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
	public String getBi() {
		return bi;
	}
	public void setBi(String bi) {
		this.bi = bi;
	}
	public String getBn() {
		return bn;
	}
	public void setBn(String bn) {
		this.bn = bn;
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
	public String getCimg() {
		return cimg;
	}
	public void setCimg(String cimg) {
		this.cimg = cimg;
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
	public String getT_d() {
		return t_d;
	}
	public void setT_d(String t_d) {
		this.t_d = t_d;
	} 	
	
}
