/*
 * Plain holder for one shop in a list. Every value, coordinates and distance included, is kept as
 * a string and defaults to empty.
 */
package com.lanmebex.pingan.around.business.bean;

/**
 * 商家列表详情
 */
public class ShopBean {
	public String id="";
	public String name="";
	public String addr="";//商家地址
	public String ad="";//区域
	public String lat="";
	public String lng="";
	public String dist="";//跟当前位置的距离
	public String pn="";//省
	public String gn="";//市
	public String phone="";
	public String img="";
	public String cc="";
}
