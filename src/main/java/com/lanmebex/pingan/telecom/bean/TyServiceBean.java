/*
 * Holds one service entry as four strings, id, name, url and flag, each defaulting to empty. The
 * flag is kept as text, so any test of its value is a string comparison rather than a numeric one.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 天翼服务
 */
public class TyServiceBean {
	private String serId = "";
	private String serName = "";
	private String serUrl = "";
	private String serFlag = "";

	public String getSerId() {
		return serId;
	}

	public void setSerId(String serId) {
		this.serId = serId;
	}

	public String getSerName() {
		return serName;
	}

	public void setSerName(String serName) {
		this.serName = serName;
	}

	public String getSerUrl() {
		return serUrl;
	}

	public void setSerUrl(String serUrl) {
		this.serUrl = serUrl;
	}

	public String getSerFlag() {
		return serFlag;
	}

	public void setSerFlag(String serFlag) {
		this.serFlag = serFlag;
	}
}
