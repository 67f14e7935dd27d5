/*
 * One entry of the app list, held as eleven string fields. params, update_url, icon and desc are
 * only written through setters, and class_name is only read through its getter; the remaining
 * fields have both.
 */
package com.lanmebex.pingan.applist.bean;

/**
 * @des 应用列表中的一个应用
 */
public class App {
	/**
	 * Every field starts as the empty string, so a getter returns "" rather than null for a value
	 * never set.
	 */
	private String id = "";
	private String name = "";
	private String type = "";
	private String uid = "";
	private String params = "";
	private String update_url = "";
	private String image = "";
	private String icon = "";
	private String desc = "";
	private String permission = "";
	private String class_name = "";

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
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

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getClass_name() {
		return class_name;
	}
}
