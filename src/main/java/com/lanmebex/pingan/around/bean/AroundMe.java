/*
 * Nearby merchant built from parsed strings plus two nested objects: a LookAt holding the position
 * and an AroundMeOther holding phone, distance and promotion counts. Both nested objects are
 * created with the bean, so getOther returns an object until setOther is given null.
 */
package com.lanmebex.pingan.around.bean;

/**
 * 我的周边商家
 */
public class AroundMe {
	private String id = "";
	private String name = "";
	private String gold_content = "";
	private String address = "";
	private String description = "";
	/**
	 * Kept as the raw string received; it has only a setter, so nothing in this class reads it
	 * back.
	 */
	private String is_active = "";
	private LookAt lookAt = new LookAt();
	private AroundMeOther other = new AroundMeOther();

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

	public String getGold_content() {
		return gold_content;
	}

	public void setGold_content(String gold_content) {
		this.gold_content = gold_content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}

	public void setLookAt(LookAt lookAt) {
		this.lookAt = lookAt;
	}

	public AroundMeOther getOther() {
		return other;
	}

	public void setOther(AroundMeOther other) {
		this.other = other;
	}
}
