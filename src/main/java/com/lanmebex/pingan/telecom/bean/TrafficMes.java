/*
 * Plain holder for one traffic report's id, name and time, each kept as a string that starts
 * empty, so a getter returns an empty string rather than null until its setter runs.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 路况信息
 */
public class TrafficMes {
	private String traId = "";
	private String traName = "";
	private String traTime = "";

	public String getTraId() {
		return traId;
	}

	public void setTraId(String traId) {
		this.traId = traId;
	}

	public String getTraName() {
		return traName;
	}

	public void setTraName(String traName) {
		this.traName = traName;
	}

	public String getTraTime() {
		return traTime;
	}

	public void setTraTime(String traTime) {
		this.traTime = traTime;
	}
}
