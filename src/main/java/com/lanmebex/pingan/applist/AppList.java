package com.lanmebex.pingan.applist;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * 
 * @描述：app列表
 *
 */
public class AppList extends Activity implements AdapterView.OnItemClickListener{

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}
