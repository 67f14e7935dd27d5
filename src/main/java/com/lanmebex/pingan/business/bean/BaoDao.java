/*
 * Holds the six text values that BaoDaoHandler reads from one Placemark element, with a plain
 * getter and setter for each and no checks on the values.
 */
package com.lanmebex.pingan.business.bean;

public class BaoDao {
	/**
	 * Every field starts as an empty string, so a field whose tag was missing from the parsed XML
	 * reads as "" rather than null.
	 */
	private String has_gold = "";
	private String status = "";
	private String get_score = "";
	private String score = "";
	private String rank = "";
	private String display = "";

	public String getHas_gold() {
		return has_gold;
	}

	public void setHas_gold(String hasGold) {
		has_gold = hasGold;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGet_score() {
		return get_score;
	}

	public void setGet_score(String getScore) {
		get_score = getScore;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
