/*
 * Holds the two trimmed text values of one bt element, defaulting to "".
 */
package com.lanmebex.pingan.business.bean;

public class Label {
	private String bti = "";
	private String btn = "";

	public String getBti() {
		return bti;
	}

	public void setBti(String bti) {
		this.bti = bti;
	}

	public String getBtn() {
		return btn;
	}

	public void setBtn(String btn) {
		this.btn = btn;
	}
}
