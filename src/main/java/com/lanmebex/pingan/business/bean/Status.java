/*
 * Operation outcome as a status and a display text; status is set-only here.
 */
package com.lanmebex.pingan.business.bean;

/**
 * 操作结果状态
 */
public class Status {
	private String status = "";
	private String display = "";

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
