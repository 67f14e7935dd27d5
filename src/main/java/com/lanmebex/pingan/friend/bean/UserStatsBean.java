/*
 * Holds the three count strings that UserStatsHandler fills from the m_c, f_c and b_c elements.
 */
package com.lanmebex.pingan.friend.bean;

/**
 * 用户列表显示时,与获取数据解析类的共同数据实体类
 *
 */
public class UserStatsBean {
	public String getM_c() {
		return m_c;
	}
	public void setM_c(String m_c) {
		this.m_c = m_c;
	}
	public String getF_c() {
		return f_c;
	}
	public void setF_c(String f_c) {
		this.f_c = f_c;
	}
	public String getB_c() {
		return b_c;
	}
	public void setB_c(String b_c) {
		this.b_c = b_c;
	}
	
	//成就数
	private String m_c;
	//好友数
	private String f_c;
	//金币数
	private String b_c;
	
	/**
	 * Starts every field as an empty string, so unparsed fields read as empty rather than null.
	 */
	public UserStatsBean() {
		super();
		this.m_c = "";
		this.f_c = "";
		this.b_c = "";
	}
}
