/*
 * One stored history row; id holds the _id key as a string.
 */
package com.lanmebex.pingan.insurancesrv.db;

public class HistorynBean {
	public String id;
	public String cid = "";
	public String pid = "";

	public HistorynBean(String id, String cid, String pid) {
		this.id = id;
		this.cid = cid;
		this.pid = pid;
	}
}
