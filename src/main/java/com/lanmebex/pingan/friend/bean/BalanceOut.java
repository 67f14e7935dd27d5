/*
 * Carries the same six string fields and accessors as BalanceIn, as a separate type that
 * BalanceOfPayments keeps in its own list. Fields default to empty strings, so one reads as null
 * only if a setter is given null.
 */
package com.lanmebex.pingan.friend.bean;

public class BalanceOut {
	
	private String type="";
	private String operate_description="";
	private String display="";
	/**
	 * Stored as text; no numeric check or conversion happens here.
	 */
	private String gold_count="";
	private String time="";
	private String time_display="";
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getOperate_description() {
		return operate_description;
	}
	public void setOperate_description(String operateDescription) {
		operate_description = operateDescription;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getGold_count() {
		return gold_count;
	}
	public void setGold_count(String goldCount) {
		gold_count = goldCount;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTime_display() {
		return time_display;
	}
	public void setTime_display(String timeDisplay) {
		time_display = timeDisplay;
	}

}
