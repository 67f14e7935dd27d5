/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

/** 经纬度点，单位为百万分之一度 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
