/*
 * Holds one description text and its image reference for a promotion, both starting as empty
 * strings.
 */
package com.lanmebex.pingan.around.business.bean;

/**存储优惠的描述信息
 */
public class DescBean {
	public String desc="";
	public String img="";
}
