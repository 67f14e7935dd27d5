/*
 * Holds a status code and its display text as strings defaulting to "". Both are set only.
 */
package com.lanmebex.pingan.state.bean;

/**
 * 操作结果状态
 */
public class Status {
	private String status = "";
	private String display = "";

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
