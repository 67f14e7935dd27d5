package com.lanmebex.pingan.navi;

import android.app.Activity;

import com.sinovoice.ejtts.ITTSProgressProc;
import com.lanmebex.util.CommonDBAdapter;

public class NaviRouteList extends Activity implements ITTSProgressProc {
	
	/**
	 * 数据库操作
     */
	private CommonDBAdapter dbAdapter;
	

	
	
	
	@Override
	public int callBackProc(long iProcBegin, long iProcLen) {
		return 0;
	}
}
