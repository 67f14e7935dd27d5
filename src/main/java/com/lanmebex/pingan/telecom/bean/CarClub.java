/*
 * Holds a car club's id, name and addClubPhone value as strings defaulting to "". All three can be
 * read and set.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 车友会
 */
public class CarClub {
	private String clubId = "";
	private String clubName = "";
	private String addClubPhone = "";

	public String getClubId() {
		return clubId;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getAddClubPhone() {
		return addClubPhone;
	}

	public void setAddClubPhone(String addClubPhone) {
		this.addClubPhone = addClubPhone;
	}
}
