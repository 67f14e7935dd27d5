/*
 * Holds one sync-site entry that AppStartHandler builds from a syn element. Each value is a string
 * defaulting to "".
 */
package com.lanmebex.pingan.latestnews.recordnews.bean;

/**
 * 同步网站
 */
public class SynBean {
	private String syni = "";
	private String synt = "";
	private String syns = "";
	private String syn0mg = "";
	/**
	 * This field and its accessors are spelled sysn1mg, and AppStartHandler fills it from the
	 * syn1mg element.
	 */
	private String sysn1mg = "";

	public String getSyni() {
		return syni;
	}

	public void setSyni(String syni) {
		this.syni = syni;
	}

	public String getSynt() {
		return synt;
	}

	public void setSynt(String synt) {
		this.synt = synt;
	}

	public String getSyns() {
		return syns;
	}

	public void setSyns(String syns) {
		this.syns = syns;
	}

	public String getSyn0mg() {
		return syn0mg;
	}

	public void setSyn0mg(String syn0mg) {
		this.syn0mg = syn0mg;
	}

	public String getSysn1mg() {
		return sysn1mg;
	}

	public void setSysn1mg(String sysn1mg) {
		this.sysn1mg = sysn1mg;
	}

}
