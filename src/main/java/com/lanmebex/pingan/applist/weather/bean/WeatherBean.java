/*
 * Holds one weather reading as three strings (wind, weather description, the day's temperature),
 * each starting empty rather than null.
 */
package com.lanmebex.pingan.applist.weather.bean;

public class WeatherBean {
	private String wmg = "";//风向,风力
	private String wdes = "";//天气
	private String ci = "";//当天温度
	public String getWmg() {
		return wmg;
	}
	public void setWmg(String wmg) {
		this.wmg = wmg;
	}
	public String getWdes() {
		return wdes;
	}
	public void setWdes(String wdes) {
		this.wdes = wdes;
	}
	public String getCi() {
		return ci;
	}
	public void setCi(String ci) {
		this.ci = ci;
	}
}
