/*
 * Holds the single promt string, which FeedBackHandler fills from the promt element and which
 * stays "" until then.
 */
package com.lanmebex.pingan.feedback.bean;

/**
 * 意见反馈的返回结果
 */
public class FeedBackBean {
	private String promt = "";

	public String getPromt() {
		return promt;
	}

	public void setPromt(String promt) {
		this.promt = promt;
	}

}
