/*
 * Holds one business record as plain strings, plus a manager object and four lists of visitors,
 * preference details, comments and tags. Every string starts as an empty string and every
 * collection starts as a new empty object, so a fresh instance returns no nulls until a setter is
 * given null. Accessors do no conversion or validation: callers fill the object field by field and
 * read the same values back.
 */
package com.lanmebex.pingan.telecom.bean;

import java.util.ArrayList;
import java.util.List;

public class BusinessDetail {
	/**
	 * Empty-string defaults let readers call String methods on unset fields; passing null to a
	 * setter removes that guarantee.
	 */
	private String busId="";
	/**
	 * hasGold is a String, not a boolean, and nothing here limits which values it may hold.
	 */
	private String hasGold="";
	private String goldAvaTime="";
	private String goldIcon="";
	private String goldText="";
	private String goldIsAuto="";
	private String goldId="";
	private String busName="";
	private String busImg="";
	private String busAddress="";
	/**
	 * busLat and busLon are kept as text exactly as given; nothing here parses or range-checks
	 * them.
	 */
	private String busLat="";
	private String busLon="";
	private String busDes="";
	private String busPhone="";
	private String busOof="";
	private String typ="";

	/**
	 * Starts as a new BusManager, so getBusManager is non-null unless setBusManager is handed
	 * null.
	 */
	private BusManager busManager=new BusManager();
	private List<BusVisitor> bvList=new ArrayList<BusVisitor>();
	private List<PerferenceDetail> perList=new ArrayList<PerferenceDetail>();
	private List<Comment> comList=new ArrayList<Comment>();

	/**
	 * Returns the live list, so callers that add to it change this object's contents directly.
	 */
	public List<Comment> getComList() {
		return comList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later edits to that list show up here.
	 */
	public void setComList(List<Comment> comList) {
		this.comList = comList;
	}

	public List<BusTag> getBtList() {
		return btList;
	}

	public void setBtList(List<BusTag> btList) {
		this.btList = btList;
	}

	/**
	 * Declared after its accessors, but it is still initialised with the other fields during
	 * construction, so getBtList starts with an empty list.
	 */
	private List<BusTag> btList=new ArrayList<BusTag>();

	public List<PerferenceDetail> getPerList() {
		return perList;
	}

	public void setPerList(List<PerferenceDetail> perList) {
		this.perList = perList;
	}

	public String getBusId() {
		return busId;
	}

	public void setBusId(String busId) {
		this.busId = busId;
	}

	public String getHasGold() {
		return hasGold;
	}

	public void setHasGold(String hasGold) {
		this.hasGold = hasGold;
	}

	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}

	public String getBusImg() {
		return busImg;
	}

	public void setBusImg(String busImg) {
		this.busImg = busImg;
	}

	public String getBusAddress() {
		return busAddress;
	}

	public void setBusAddress(String busAddress) {
		this.busAddress = busAddress;
	}

	public String getBusLat() {
		return busLat;
	}

	public void setBusLat(String busLat) {
		this.busLat = busLat;
	}

	public String getBusLon() {
		return busLon;
	}

	public void setBusLon(String busLon) {
		this.busLon = busLon;
	}

	public String getBusDes() {
		return busDes;
	}

	public void setBusDes(String busDes) {
		this.busDes = busDes;
	}

	public String getBusPhone() {
		return busPhone;
	}

	public void setBusPhone(String busPhone) {
		this.busPhone = busPhone;
	}

	public String getBusOof() {
		return busOof;
	}

	public void setBusOof(String busOof) {
		this.busOof = busOof;
	}

	public String getTyp() {
		return typ;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}

	public BusManager getBusManager() {
		return busManager;
	}

	public void setBusManager(BusManager busManager) {
		this.busManager = busManager;
	}

	public List<BusVisitor> getBvList() {
		return bvList;
	}

	public void setBvList(List<BusVisitor> bvList) {
		this.bvList = bvList;
	}

	public String getGoldAvaTime() {
		return goldAvaTime;
	}

	public void setGoldAvaTime(String goldAvaTime) {
		this.goldAvaTime = goldAvaTime;
	}

	public String getGoldIcon() {
		return goldIcon;
	}

	public void setGoldIcon(String goldIcon) {
		this.goldIcon = goldIcon;
	}

	public String getGoldText() {
		return goldText;
	}

	public void setGoldText(String goldText) {
		this.goldText = goldText;
	}

	public String getGoldIsAuto() {
		return goldIsAuto;
	}

	public void setGoldIsAuto(String goldIsAuto) {
		this.goldIsAuto = goldIsAuto;
	}

	public String getGoldId() {
		return goldId;
	}

	public void setGoldId(String goldId) {
		this.goldId = goldId;
	}
}
