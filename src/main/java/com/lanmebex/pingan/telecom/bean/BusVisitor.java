/*
 * Holds a visitor's id, name, image and time description as strings defaulting to "". All four
 * have setters and no getters here.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 商家到访用户
 */
public class BusVisitor {
	private String bvId = "";
	private String bvName = "";
	private String bvImage = "";
	private String bvTimeDesc = "";

	public void setBvId(String bvId) {
		this.bvId = bvId;
	}

	public void setBvName(String bvName) {
		this.bvName = bvName;
	}

	public void setBvImage(String bvImage) {
		this.bvImage = bvImage;
	}

	public void setBvTimeDesc(String bvTimeDesc) {
		this.bvTimeDesc = bvTimeDesc;
	}
}
