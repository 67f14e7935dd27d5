package com.lanmebex.pingan.regist;

import android.app.Activity;

public class RegistActivity extends Activity {

	public final static String  REGIST_SETTING = "Regist_Setting";
	public final static String USER_ID = "User_Id";
	public final static String USER_Name = "User_Name";
	public final static String  GENDER = "Gender";
	
	
	
}
