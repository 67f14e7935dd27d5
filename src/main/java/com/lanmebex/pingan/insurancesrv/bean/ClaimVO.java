/*
 * One entry of a claim history list; every field is a string that defaults to empty.
 */
package com.lanmebex.pingan.insurancesrv.bean;

/**
 * 历史结案信息
 * 
 * 
 */
public class ClaimVO {
	private static final String[] CLAIM_PROCESS = { "报案", "定损", "理赔", "结案", "支付" };
	public String claimId = "";
	public String policyId = "";
	public String tName = "";
	public String rDate = "";
	public String state = "";

}
