/*
 * Four strings with matching getters and setters, all empty by default; the merchant page fills
 * them from the parsed reply or from the buy result.
 */
package com.lanmebex.pingan.business.bean;

/**
 * 店主(用户)信息
 */
public class Master {
	private String ui = "";
	private String un = "";
	private String g = "";
	private String umg = "";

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

	public String getG() {
		return g;
	}

	public void setG(String g) {
		this.g = g;
	}

	public String getUmg() {
		return umg;
	}

	public void setUmg(String umg) {
		this.umg = umg;
	}
}
