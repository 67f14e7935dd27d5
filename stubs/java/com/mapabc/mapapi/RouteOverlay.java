/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

import android.content.Context;

/** 路线图层：不画东西，只加入和移出地图的覆盖物列表 */
public class RouteOverlay extends Overlay {

	public RouteOverlay(Context context, Route route) {
	}

	public void addToMap(MapView mapView) {
		mapView.getOverlays().add(this);
		mapView.invalidate();
	}

	public void removeFromMap(MapView mapView) {
		mapView.getOverlays().remove(this);
		mapView.invalidate();
	}
}
