/*
 * Copies the device id, phone number and user id from LanmebexUtil into static fields, storing ""
 * in place of null. getDeviceId must run before the fields are read.
 */
package com.lanmebex.util;

import android.app.Activity;

/**
 * 设备信息和用户信息初始化，获取设备信息，本地用户手机号和设备唯一标识和用户ID
 *
 */
public class DeviceInit {
	
	/**
	 * 设备标识
	 */
	public static String DEVICE_ID = "";
	/**
	 * 本机号码
	 */
	public static String PHONE = "";
	/**
	 * 用户ID
	 */
	public static String USER_ID = "";
	
	/**
	 * 获取设备信息
	 * @param act
	 */
	public static void getDeviceId(Activity act){
		
		DEVICE_ID = LanmebexUtil.getDeviceId(act)==null ?"":LanmebexUtil.getDeviceId(act); 
		PHONE = LanmebexUtil.getPhoneNumber(act) == null ?"": LanmebexUtil.getPhoneNumber(act);
		USER_ID = LanmebexUtil.getUserID(act) == null ? "" : LanmebexUtil.getUserID(act);
	}
	
	

}
