/*
 * Carries one comment: the poster's id, name, image and gender, the comment's msId, text and
 * image, a new flag, a reply-count string and a time description. Every field is a String that
 * starts empty rather than null, and the accessors store and return values unchanged.
 */
package com.lanmebex.pingan.telecom.bean;

public class Comment {
	private String userId="";
	private String userName="";
	private String userImage="";
	private String msId="";
	private String msDesc="";
	private String msImage="";
	/**
	 * Free text flag; nothing here restricts its values.
	 */
	private String newFlag="";
	/**
	 * reNum is a String, so any numeric use needs parsing by the caller.
	 */
	private String reNum="";
	private String userGender="";
	private String timeDesc="";
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserImage() {
		return userImage;
	}
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
	public String getMsId() {
		return msId;
	}
	public void setMsId(String msId) {
		this.msId = msId;
	}
	public String getMsDesc() {
		return msDesc;
	}
	public void setMsDesc(String msDesc) {
		this.msDesc = msDesc;
	}
	public String getMsImage() {
		return msImage;
	}
	public void setMsImage(String msImage) {
		this.msImage = msImage;
	}
	public String getNewFlag() {
		return newFlag;
	}
	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}
	public String getReNum() {
		return reNum;
	}
	public void setReNum(String reNum) {
		this.reNum = reNum;
	}
	public String getUserGender() {
		return userGender;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
	public String getTimeDesc() {
		return timeDesc;
	}
	public void setTimeDesc(String timeDesc) {
		this.timeDesc = timeDesc;
	}
}
