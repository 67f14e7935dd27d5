/*
 * Pairs two strings, pId and pCount, both starting empty, with plain pass-through accessors.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 优惠集合的扩展
 */
public class Perference {
	private String pId="";
	private String pCount="";
	
	public String getPId() {
		return pId;
	}

	public void setPId(String id) {
		pId = id;
	}

	public String getPCount() {
		return pCount;
	}

	public void setPCount(String count) {
		pCount = count;
	}
}
