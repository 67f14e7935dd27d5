/*
 * One selectable option for a query condition: an id paired with a display name, both empty by
 * default.
 */
package com.lanmebex.pingan.breakrules.bean;

/**
 * 查询条件的可选项
 */
public class SelectBean {
	private String id = "";
	private String name = "";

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

}
