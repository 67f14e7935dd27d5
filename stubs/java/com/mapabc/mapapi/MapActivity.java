/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

import android.app.Activity;

/** 地图页面的基类 */
public class MapActivity extends Activity {

	protected boolean isRouteDisplayed() {
		return false;
	}
}
