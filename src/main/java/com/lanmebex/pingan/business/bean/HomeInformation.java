/*
 * Eight strings from a shop-purchase reply, all empty until set. Counts and scores such as
 * b_gold_count, b_score, u_score and gold_count stay as text, so a caller comparing them must
 * parse them first. bid, rank and flag have setters only.
 */
package com.lanmebex.pingan.business.bean;

/**
 * 店铺购买信息
 */
public class HomeInformation {
	private String bid = "";
	private String b_gold_count = "";
	private String b_score = "";
	private String u_score = "";
	private String gold_count = "";
	private String rank = "";
	private String flag = "";
	private String display = "";

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getB_gold_count() {
		return b_gold_count;
	}

	public void setB_gold_count(String b_gold_count) {
		this.b_gold_count = b_gold_count;
	}

	public String getB_score() {
		return b_score;
	}

	public void setB_score(String b_score) {
		this.b_score = b_score;
	}

	public String getU_score() {
		return u_score;
	}

	public void setU_score(String u_score) {
		this.u_score = u_score;
	}

	public String getGold_count() {
		return gold_count;
	}

	public void setGold_count(String gold_count) {
		this.gold_count = gold_count;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}
}
