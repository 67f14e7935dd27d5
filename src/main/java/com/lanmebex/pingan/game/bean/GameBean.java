/*
 * Holds a game's id, name, desc and image as strings that start as "", with a getter and setter
 * for each. Values are stored unchanged, so setting null replaces the empty default.
 */
package com.lanmebex.pingan.game.bean;

/**
 * 游戏
 */
public class GameBean {
	private String id = "";
	private String name = "";
	private String desc = "";
	private String image = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
