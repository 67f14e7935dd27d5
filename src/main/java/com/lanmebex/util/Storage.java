/*
 * Stores and reads string values in named SharedPreferences files opened in private mode, where
 * SETTING picks the file and key picks the entry. The constants supply file names and keys for
 * callers.
 */
package com.lanmebex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Storage {

	public static final String defValue = "";
	public static final String SearchLocationSetting="SEARCH_SETTING";
	public static final String hasSearchLocation="SEARCH_LOCATION";
	public static final String centerlat="CENTER_LAT";
	public static final String centerlong="CENTER_LONG";
	public static final String deltalat="DELTA_LAT";
	public static final String deltalong="DELTA_LONG";
	public static final String deltaradius="DELTA_RADIUS";
	
	public static final String GPSCorrent="GPS_CORRENT_SETTING";
			
	public static final String INSURANCE_QUOTE = "INSURANCE_QUOTE";
	
	private static SharedPreferences getSharedPreferences(Context context,String SETTING) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				SETTING, Context.MODE_PRIVATE);
		return sharedPreferences;
	}

	public static void saveString(Context context,String SETTING, String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences(context,SETTING);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static String getString(Context context,String SETTING, String key) {
		// A missing key yields defValue, the empty string.
		return getSharedPreferences(context,SETTING).getString(key, defValue);
	}
	
}
