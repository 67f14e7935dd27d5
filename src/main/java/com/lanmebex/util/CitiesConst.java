package com.lanmebex.util;

/*
 * 添加城市代号，查询时使用。
 */
public class CitiesConst {
	//天气
	public static String paWeatherCity = "PINGANCITY_W";
	//违章
	public static String paViolationCity ="PINGANCITY_V";
}
