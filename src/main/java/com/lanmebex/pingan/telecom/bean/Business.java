/*
 * Holds one business from a list: address, coordinates and distance as strings, plus its
 * Perference entries. isPromotion derives a flag from those entries. gold and imagePath are set
 * only.
 */
package com.lanmebex.pingan.telecom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表中的商家
 */
public class Business {
	private String id = "";
	private String name = "";
	private String gold = "";
	private String address = "";
	private String lat = "";
	private String lon = "";
	private String imagePath = "";
	private String dist = "";
	private List<Perference> list = new ArrayList<Perference>();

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

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public void setList(List<Perference> list) {
		this.list = list;
	}

	/**
	 * Returns true as soon as one entry has a pCount other than "" or "0". Counts "0", "", "2"
	 * give true at the third; an empty list gives false. A null count also yields true, since
	 * neither equals check matches null.
	 */
	public boolean isPromotion() {
		for (Perference per : list) {
			if (!"".equals(per.getPCount()) && !"0".equals(per.getPCount())) {
				return true;
			}
		}
		return false;
	}
}
