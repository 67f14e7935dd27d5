/*
 * One city entry with an id and a name, both defaulting to empty.
 */
package com.lanmebex.pingan.insurancesrv.bean;

/**
 * 理赔服务 城市信息实体
 * 
 * 
 */
public class InsureCityBean {
	public String id = "";
	public String name = "";
}
