/*
 * One quote: a type code (TYPE_HOT by default) and three text fields holding the description,
 * market price and offer price.
 */
package com.lanmebex.pingan.insurancesrv.bean;

/**
 * 报价信息实体
 * 
 * 
 */
public class QuoteResultBean {
	public static final int TYPE_HOT = 0;
	public static final int TYPE_BASIC = 1;
	public static final int TYPE_OVAL_ALL = 2;

	public int type = TYPE_HOT;

	public String describe = ""; // 险种描述
	public String marketPrice = ""; // 市场价
	public String offerPrice = ""; // 优惠价
}
