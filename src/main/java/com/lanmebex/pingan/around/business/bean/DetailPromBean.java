/*
 * Plain holder for one promotion's details. DetailPromHandler fills each of its fields from
 * trimmed element text, and any field not found stays an empty string.
 */
package com.lanmebex.pingan.around.business.bean;

/**存储优惠的详细信息
 */
public class DetailPromBean {
	public String id="";
	public String beginTime="";
	public String endTime="";
	public String img="";
	public String desc="";
	public String bizId="";//商家id
	public String phone="";
	public String name="";//优惠名称
}
