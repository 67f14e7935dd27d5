/*
 * One policy record; its six string fields default to empty until a parser fills them.
 */
package com.lanmebex.pingan.insurancesrv.bean;

/**
 * 历史保单信息实体
 * 
 * 
 */
public class PolicyBean {
	public String id = "";
	public String title = "";
	public String startDate = "";
	public String endDate = "";
	public String detail = "";
	public String state = "";
}
