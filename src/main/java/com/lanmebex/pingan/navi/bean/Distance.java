/*
 * Holds a distance as a text form and a value form, both strings defaulting to "". StepsBean keeps
 * one as its total distance.
 */
package com.lanmebex.pingan.navi.bean;

import java.io.Serializable;

/**
 * 距离
 */
public class Distance implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text = "";
	private String value = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
