/*
 * Holds a city's id, name, a_c and py as strings that start as "", so getters return non-null
 * values unless a setter is given null. Being Serializable lets instances travel in Intent extras
 * and bundles.
 */
package com.lanmebex.pingan.city.bean;

import java.io.Serializable;

/**
 * 城市信息
 */
public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id = "";
	private String name = "";
	private String a_c = "";
	private String py = "";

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

	public String getA_c() {
		return a_c;
	}

	public void setA_c(String aC) {
		a_c = aC;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

}
