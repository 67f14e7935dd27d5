/*
 * One refuel record as five public strings, all starting empty.
 */
package com.lanmebex.pingan.assistant.consumption.baen;

/**
 * 加油记录
 */
public class OilRecoredBean {
	public String recoredId = "";
	public String recoredDate = "";
	public String oil = "";
	public String price = "";
	public String consumption = "";
}
