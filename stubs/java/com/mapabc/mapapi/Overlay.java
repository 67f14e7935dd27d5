/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** 地图覆盖物的基类 */
public abstract class Overlay {

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
