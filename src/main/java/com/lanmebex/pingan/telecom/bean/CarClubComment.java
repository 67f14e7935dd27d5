/*
 * Carries one car-club comment entry: the poster's id, name, image and gender, the comment's id,
 * text and image, a new flag, a count and a time description. Every field is a String defaulting
 * to the empty string, so unset values read as "" rather than null, and the accessors pass values
 * through unchanged.
 */
package com.lanmebex.pingan.telecom.bean;

public class CarClubComment {
	private String userId="";
	private String userName="";
	private String userImag="";
	private String commId="";
	private String commDes="";
	private String commImage="";
	/**
	 * newFlag is free text; no fixed set of values is enforced.
	 */
	private String newFlag="";
	/**
	 * commCount is held as text, and nothing here checks that it is numeric before a caller parses
	 * it.
	 */
	private String commCount="";
	private String userGender="";
	private String timeDes="";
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
	public String getUserImag() {
		return userImag;
	}
	public void setUserImag(String userImag) {
		this.userImag = userImag;
	}
	public String getCommId() {
		return commId;
	}
	public void setCommId(String commId) {
		this.commId = commId;
	}
	public String getCommDes() {
		return commDes;
	}
	public void setCommDes(String commDes) {
		this.commDes = commDes;
	}
	public String getCommImage() {
		return commImage;
	}
	public void setCommImage(String commImage) {
		this.commImage = commImage;
	}
	public String getNewFlag() {
		return newFlag;
	}
	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}
	public String getCommCount() {
		return commCount;
	}
	public void setCommCount(String commCount) {
		this.commCount = commCount;
	}
	public String getUserGender() {
		return userGender;
	}
	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}
	public String getTimeDes() {
		return timeDes;
	}
	public void setTimeDes(String timeDes) {
		this.timeDes = timeDes;
	}
}
