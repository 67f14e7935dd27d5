/*
 * Result of buying a shop: a status string and a display message, both empty until set.
 */
package com.lanmebex.pingan.business.bean;

/**
 * 购买店铺结果
 */
public class BuyShopInfo {
	private String status = "";
	private String display = "";

	public String getStatus() {
		return status;
	}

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
