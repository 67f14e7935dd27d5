/*
 * Holds a brand entry's id, rankName, name and image as strings that start as ""; there are
 * setters only.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 用户品牌等级
 */
public class UserBrandBean {
	private String id = "";
	private String rankName = "";
	private String name = "";
	private String image = "";

	public void setId(String id) {
		this.id = id;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
