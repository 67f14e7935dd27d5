/*
 * One visitor as four strings, all empty by default and written only through setters.
 */
package com.lanmebex.pingan.business.bean;

/**
 * 访客信息
 */
public class Visitors {
	private String ui = "";
	private String un = "";
	private String umg = "";
	private String t_d = "";

	public void setUi(String ui) {
		this.ui = ui;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public void setUmg(String umg) {
		this.umg = umg;
	}

	public void setT_d(String t_d) {
		this.t_d = t_d;
	}
}
