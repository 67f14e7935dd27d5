/*
 * Holds one r element as three string values that start empty plus a FriendReply for its nested
 * cm, filled by FriendHistoryRIHandler.
 */
package com.lanmebex.pingan.friend.bean;

public class FriendHistoryRI {
	/**
	 * <ri>$ri</ri>
	 */

	private String ri = "";

	/**
	 *         <rd>$zft</rd>
	 */
	private String rd = "";

	/**
	 *         <t_d>?</t_d>
	 */
	private String t_d = "";

	/**
	 * Starts as a new FriendReply, so an r without cm still gives a reply whose fields are empty
	 * strings, unless setCm is passed null.
	 */
	private FriendReply cm = new FriendReply();

	public String getRi() {
		return ri;
	}

	public void setRi(String ri) {
		this.ri = ri;
	}

	

	public String getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = rd;
	}

	public String getT_d() {
		return t_d;
	}

	public void setT_d(String t_d) {
		this.t_d = t_d;
	}

	public FriendReply getCm() {
		return cm;
	}

	public void setCm(FriendReply cm) {
		this.cm = cm;
	}

	

}
