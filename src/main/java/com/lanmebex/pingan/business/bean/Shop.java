package com.lanmebex.pingan.business.bean;

/**
 * Filled by ShopHandler from the children of <c>. All fields start as "", so an element the
 * response leaves out reads as an empty string, not null.
 */
public class Shop {
	/**商家id*/
	private String bi = "";
	/**是否有会员制度*/
	private String has_gold = "";
	/**商家名称*/
	private String bn = "";
	/**商家头像*/
	private String bmg = "";
	/**商家地址*/
	private String ba = "";
	/**纬度*/
	private String lat = "";
	/**经度*/
	private String lon = "";
	/**商家简要介绍*/
	private String bd = "";
	/**商家电话*/
	private String bp = "";
	/**单笔大小额度*/
	private String ssf = "";
	/**的顾客忠诚度*/
	private String oof_f = "";
    /** 1,品牌，2商户 */
	private String typ ="";
	/**
	 * ssf, lat, lon and the other values hold the trimmed element text as it came; nothing here
	 * checks that they are numeric.
	 */
	public String getSsf() {
		return ssf;
	}
	/**
	 * @param ssf 单笔大小额度
	 */
	public void setSsf(String ssf) {
		this.ssf = ssf;
	}
		
	/**
	 * @return id
	 */
	public String getBi() {
		return bi;
	}
	/**
	 * @param bi 
	 */
	public void setBi(String bi) {
		this.bi = bi;
	}
	/**
	 * @return 商家是否有会员制度
	 */
	public String getHas_gold() {
		return has_gold;
	}
	/**
	 * @param hasGold 商家是否有会员制度
	 */
	public void setHas_gold(String hasGold) {
		has_gold = hasGold;
	}
	/**
	 * @return 商家名
	 */
	public String getBn() {
		return bn;
	}
	/**
	 * @param bn 商家名
	 */
	public void setBn(String bn) {
		this.bn = bn;
	}
	/**
	 * @return 商家头像链接
	 */
	public String getBmg() {
		return bmg;
	}
	/**
	 * @param bmg 商家头像链接
	 */
	public void setBmg(String bmg) {
		this.bmg = bmg;
	}
	/**
	 * @return 商家实际地址
	 */
	public String getBa() {
		return ba;
	}
	/**
	 * @param ba 商家实际地址
	 */
	public void setBa(String ba) {
		this.ba = ba;
	}
	/**
	 * @return 纬度
	 */
	public String getLat() {
		return lat;
	}
	/**
	 * @param lat 纬度
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}
	/**
	 * @return 经度
	 */
	public String getLon() {
		return lon;
	}
	/**
	 * @param lon经度
	 */
	public void setLon(String lon) {
		this.lon = lon;
	}
	/**
	 * @return 商家介绍
	 */
	public String getBd() {
		return bd;
	}
	/**
	 * @param bd 商家介绍
	 */
	public void setBd(String bd) {
		this.bd = bd;
	}
	/**
	 * @return 商家电话号码
	 */
	public String getBp() {
		return bp;
	}
	/**
	 * @param bp 商家电话号码
	 */
	public void setBp(String bp) {
		this.bp = bp;
	}
	/**
	 * @return 顾客忠诚度
	 */
	public String getOof_f() {
		return oof_f;
	}
	/**
	 * @param oofF 顾客忠诚度
	 */
	public void setOof_f(String oofF) {
		oof_f = oofF;
	}
	
	/**
	 * Holds the raw text of <typ>; no check is made that it is 1 or 2.
	 */
	public String getTyp() {
		return typ;
	}
	/**
	 * @param typ  1,品牌，2商户
	 */
	public void setTyp(String typ) {
		this.typ = typ;
	}	

}
