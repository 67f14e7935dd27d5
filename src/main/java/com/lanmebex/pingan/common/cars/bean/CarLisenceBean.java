/*
 * Plain id and name holder; both fields start as empty strings, never null, until a parser sets
 * them.
 */
package com.lanmebex.pingan.common.cars.bean;

public class CarLisenceBean {
	
	public String id = "";
	public String name = "";

}
