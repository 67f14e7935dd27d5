/*
 * Detail form of a traffic report: id, name, time and a description, all strings that start empty
 * rather than null, with desc added beyond what TrafficMes holds.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 路况信息详情
 */
public class TrafficMesDet {
	private String id = "";
	private String name = "";
	private String time = "";
	private String desc = "";

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
