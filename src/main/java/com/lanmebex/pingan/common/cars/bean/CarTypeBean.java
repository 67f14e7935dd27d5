/*
 * Plain id and name holder filled by CarTypeHandler; both fields start as empty strings so unset
 * values are never null.
 */
package com.lanmebex.pingan.common.cars.bean;

public class CarTypeBean {
	
	public String id = "";
	public String name = "";

}
