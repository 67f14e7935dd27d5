/*
 * Holds one reply record as six string fields with getters and setters. ReplyHandler fills each
 * field from the XML element of the same short name, so setRi receives the text of <ri>.
 */
package com.lanmebex.pingan.reply.bean;

public class Reply {
	/**
	 * Every field starts as an empty string, so a reply whose XML lacks an element still returns
	 * "" rather than null.
	 */
	private String replyId = "";
	private String userId = "";
	private String userName = "";
	private String userMessage = "";
	private String replyDate = "";
	private String topicDesc = "";
	public String getRi() {
		return replyId;
	}
	public void setRi(String replyId) {
		this.replyId = replyId;
	}
	public String getUi() {
		return userId;
	}
	public void setUi(String userId) {
		this.userId = userId;
	}
	public String getUn() {
		return userName;
	}
	public void setUn(String userName) {
		this.userName = userName;
	}
	public String getUmg() {
		return userMessage;
	}
	public void setUmg(String userMessage) {
		this.userMessage = userMessage;
	}
	public String getRd() {
		return replyDate;
	}
	public void setRd(String replyDate) {
		this.replyDate = replyDate;
	}
	public String getT_d() {
		return topicDesc;
	}
	public void setT_d(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	
	
}
