/*
 * Serializable holder for one promotion's id, name and image. PromotionHandler builds one instance
 * per bp element, and each field defaults to an empty string.
 */
package com.lanmebex.pingan.around.business.bean;

import java.io.Serializable;

/**查询商家提供的优惠信息   ---biz_promotions_v_2_1
 */
public class PromotionBean implements Serializable{
	private static final long serialVersionUID = 6967559496927450002L;
	/**
	 *优惠id
	 */
	public String id="";

	/**
	 * 优惠名称 
	 */
	public String name="";
	
	/**
	 * 优惠图片
	 */
	public String img="";
}
