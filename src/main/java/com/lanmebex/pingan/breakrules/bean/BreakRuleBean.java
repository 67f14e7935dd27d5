/*
 * Holds one description string that starts empty rather than null, with a plain getter and setter.
 */
package com.lanmebex.pingan.breakrules.bean;

public class BreakRuleBean {
	private String wz_des = "";

	public String getWz_des() {
		return wz_des;
	}

	public void setWz_des(String wzDes) {
		wz_des = wzDes;
	}
	
	
}
