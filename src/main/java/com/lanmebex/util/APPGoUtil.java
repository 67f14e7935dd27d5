/*
 * Static helper that starts one screen chosen by an integer code. Codes 1 to 6 each map to one
 * activity class, and any other value does nothing.
 */
package com.lanmebex.util;

import android.content.Context;
import android.content.Intent;

import com.lanmebex.pingan.around.business.BizCatList;
import com.lanmebex.pingan.game.tiger2.TigerUI2;
import com.lanmebex.pingan.insurancesrv.AutoInsuranceAct;
import com.lanmebex.pingan.navigation.UserValidateAct;
import com.lanmebex.pingan.rss.baidu.RssBaiduListSAct;
import com.lanmebex.pingan.weather.PaWeatherAct;

public class APPGoUtil {
	/*
	 * 根据不同的编号启动不同的程序
	 */
	public static void SendDiffApp(Context context,int app)
	{
		// Each case builds an explicit Intent for its class. Starting one from a Context that is
		// not an Activity requires FLAG_ACTIVITY_NEW_TASK on Android, and this method does not add
		// it.
		switch(app)
		{
			case 1:
			{
				Intent i1 = new Intent();
				i1.setClass(context, UserValidateAct.class);
				context.startActivity(i1);
				break;
			}
			case 2:
			{
				Intent i2 = new Intent();
				i2.setClass(context, AutoInsuranceAct.class);
				context.startActivity(i2);
				break;
			}
			case 3:
			{
				Intent i3 = new Intent();
				i3.setClass(context, PaWeatherAct.class);
				context.startActivity(i3);
				break;
			}
			case 4:
			{
				
				Intent i4 = new Intent();
				i4.setClass(context, RssBaiduListSAct.class);
				context.startActivity(i4);
				break;
			}
			
			case 5:
			{
				Intent i5 = new Intent();
				i5.setClass(context, TigerUI2.class);
				context.startActivity(i5);
				break;
			}
			
			case 6:
			{
				Intent i6 = new Intent();
				i6.setClass(context, BizCatList.class);
				context.startActivity(i6);
				break;
			}
			// Codes outside 1 to 6, including 0 and negative values, start nothing and give no
			// error.
			default:break;
		}
	}

}
