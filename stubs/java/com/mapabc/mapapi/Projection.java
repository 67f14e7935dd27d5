/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

import android.graphics.Point;

/** 以地图中心和缩放级别做经纬度与屏幕像素的线性换算，每级放大一倍 */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerE6() {
		return 256 * Math.pow(2, mapView.zoom) / 360e6;
	}

	public void toPixels(GeoPoint in, Point out) {
		double scale = pixelsPerE6();
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (in.getLongitudeE6() - mapView.centerLngE6) * scale);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 - (in.getLatitudeE6() - mapView.centerLatE6) * scale);
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerE6();
		int lat = (int) Math.round(mapView.centerLatE6 - (y - mapView.getHeight() / 2.0) / scale);
		int lng = (int) Math.round(mapView.centerLngE6 + (x - mapView.getWidth() / 2.0) / scale);
		return new GeoPoint(lat, lng);
	}
}
