/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

/** 改变地图的中心点和缩放级别 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.centerLatE6 = point.getLatitudeE6();
		mapView.centerLngE6 = point.getLongitudeE6();
		mapView.invalidate();
	}

	public void setZoom(int zoomLevel) {
		mapView.zoom = zoomLevel;
		mapView.invalidate();
	}
}
