/*
 * Holds one buyer record for a property: the trade id, the buyer's identity and images, a gold
 * count and a display text, all strings that default to "". Getters exist for all fields except
 * gender and image. Nothing is parsed, so a gold_count of "12" is kept as the text "12" and not as
 * a number.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 资产购买者信息
 */
public class PropertyBuyers {
	private String trade_id = "";
	private String user_id = "";
	private String user_name = "";
	private String gender = "";
	private String image = "";
	private String icon = "";
	private String gold_count = "";
	private String display = "";

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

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

	public void setGender(String gender) {
		this.gender = gender;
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

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
