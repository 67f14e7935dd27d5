/*
 * Holds a duration's text and value as strings defaulting to "". Only text can be read back; value
 * has a setter alone.
 */
package com.lanmebex.pingan.navi.bean;

import java.io.Serializable;

/**
 * 时长
 */
public class Duration implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text = "";
	private String value = "";

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
