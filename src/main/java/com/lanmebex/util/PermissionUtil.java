/*
 * Checks a user's permission bit mask against an action's mask and, when the action is not
 * allowed, sends the user to login or account activation. The named bits are 1, 2, 4 and 16, and
 * MAX_PER, 31, has every bit from 1 to 16 set.
 */
package com.lanmebex.util;

import android.content.Context;
import android.content.Intent;

import com.lanmebex.pingan.actaccount.ActAccountAct;
import com.lanmebex.pingan.login.LoginActivity;

public class PermissionUtil {
	private static final int SUR_ACT      = 1;
	private static final int PERMIT_ACT   = 2;
	private static final int REGISTER     = 4;
	private static final int MES_ACT      = 16;
	public static final int  MAX_PER      = 31;
	
	public static String USER_PERMISSION = "";
	
	/**
	 * Returns true when the AND of the masks is at least 1. Otherwise, users with bit 4 clear go
	 * to LoginActivity, users lacking bits 1, 2 and 16 go to ActAccountAct, and others stay put.
	 * For actionPer 2 and userPer 4: 2&4 is 0, bit 4 is set, and 4&19 is 0, so ActAccountAct
	 * opens.
	 */
	public static boolean isPerm(int actionPer,int userPer,Context context){
		if((actionPer & userPer) < 1){
			if((userPer & REGISTER) < 1){
				Intent it = new Intent();
				it.setClass(context, LoginActivity.class);
				context.startActivity(it);
			}else if((userPer & (PERMIT_ACT | MES_ACT | SUR_ACT)) < 1){
				Intent it = new Intent();
				it.setClass(context, ActAccountAct.class);
				context.startActivity(it);
			}
			return false;
		}else{
			return true;
		}	
	}
}
