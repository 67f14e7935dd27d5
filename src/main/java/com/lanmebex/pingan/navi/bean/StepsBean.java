/*
 * Holds a route: start and end addresses, the total Distance and Duration, and the list of Step
 * entries. Every field starts non-null, so the getters return usable objects until a setter puts
 * in something else. Serializing a StepsBean also serializes its Distance, its Duration and each
 * Step, so all of them must be Serializable.
 */
package com.lanmebex.pingan.navi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航线路
 */
public class StepsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String start_address = "";
	private String end_address = "";
	private Distance c_distance = new Distance();
	private Duration c_duration = new Duration();
	/**
	 * getSteps returns this list itself, so changes made through it alter the bean.
	 */
	private List<Step> steps = new ArrayList<Step>();

	public String getStart_address() {
		return start_address;
	}

	public void setStart_address(String start_address) {
		this.start_address = start_address;
	}

	public String getEnd_address() {
		return end_address;
	}

	public void setEnd_address(String end_address) {
		this.end_address = end_address;
	}

	public Distance getC_distance() {
		return c_distance;
	}

	public void setC_distance(Distance c_distance) {
		this.c_distance = c_distance;
	}

	public Duration getC_duration() {
		return c_duration;
	}

	public void setC_duration(Duration c_duration) {
		this.c_duration = c_duration;
	}

	public List<Step> getSteps() {
		return steps;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}
}
