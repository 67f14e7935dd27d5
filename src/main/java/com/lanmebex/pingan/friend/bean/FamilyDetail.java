/*
 * Holds one family member's id, name, image, icon, gold count, score and rank name as strings that
 * start as "". Values are kept as text exactly as set, with no parsing, so callers needing numbers
 * must convert them. The id and image have setters only.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 家族成员信息
 */
public class FamilyDetail {
	private String user_id = "";
	private String user_name = "";
	private String image = "";
	private String icon = "";
	private String gold_count = "";
	private String score = "";
	private String rank_name = "";

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getGold_count() {
		return gold_count;
	}

	public void setGold_count(String gold_count) {
		this.gold_count = gold_count;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRank_name() {
		return rank_name;
	}

	public void setRank_name(String rank_name) {
		this.rank_name = rank_name;
	}
}
