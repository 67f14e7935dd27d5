/*
 * Holds a user's family values as strings that start as "": count and layer can only be set, while
 * layer_display and display can be set and read.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 用户家族
 */
public class Family {
	private String count = "";
	private String layer = "";
	private String layer_display = "";
	private String display = "";

	public void setCount(String count) {
		this.count = count;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getLayer_display() {
		return layer_display;
	}

	public void setLayer_display(String layer_display) {
		this.layer_display = layer_display;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
