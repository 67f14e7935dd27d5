/*
 * Holds a user profile: string fields for identity and images, plus nested Rank, Gold, Score and
 * Family objects and a list of trophy entries. Every nested object and the list are created up
 * front, so their getters return non-null values before any setter runs. Setters replace the
 * references, and getters hand out the same objects, so changes made through them show up in this
 * user.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class User {
	private String user_id = "";
	private String user_name = "";
	private String image = "";
	private String icon = "";
	private String b_count = "";
	private String gender = "";
	private Rank rank = new Rank();
	private Gold gold = new Gold();
	private Score score = new Score();
	private Family family = new Family();
	/**
	 * getTrophy returns this live list, so adding to it changes the user; setTrophy stores the
	 * caller's list itself rather than a copy.
	 */
	private List<trophy> trophy = new ArrayList<trophy>();
	private String trophy_display = "";

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setB_count(String b_count) {
		this.b_count = b_count;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Rank getRank() {
		return rank;
	}

	public void setRank(Rank rank) {
		this.rank = rank;
	}

	public Gold getGold() {
		return gold;
	}

	public void setGold(Gold gold) {
		this.gold = gold;
	}

	public Score getScore() {
		return score;
	}

	public void setScore(Score score) {
		this.score = score;
	}

	public Family getFamily() {
		return family;
	}

	public void setFamily(Family family) {
		this.family = family;
	}

	public List<trophy> getTrophy() {
		return trophy;
	}

	public void setTrophy(List<trophy> trophy) {
		this.trophy = trophy;
	}

	public String getTrophy_display() {
		return trophy_display;
	}

	public void setTrophy_display(String trophy_display) {
		this.trophy_display = trophy_display;
	}
}
