/*
 * Holds a rank's name, upgrade gold count, display text, image and icon as strings that start as
 * ""; only name and display can be read back. User creates one by default, so a user's rank is not
 * null unless setRank(null) is called.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 用户等级
 */
public class Rank {
	private String name = "";
	private String upgrade_gold_count = "";
	private String display = "";
	private String image = "";
	private String icon = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUpgrade_gold_count(String upgrade_gold_count) {
		this.upgrade_gold_count = upgrade_gold_count;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
