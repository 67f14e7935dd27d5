package com.lanmebex.pingan.common;

/**
 * Simple key/value pair holder.
 */
public class DataStore {
	/**
	 * Both fields start as empty strings, not null.
	 */
	public String key="";
	public String val="";
}
