/*
 * Map activity that tells the map library no route is being displayed.
 */
package com.lanmebex.pingan.navi;

import com.mapabc.mapapi.MapActivity;

public class NaviSetting extends MapActivity {
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
