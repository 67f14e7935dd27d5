/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

/** 路线中的一段 */
public class Segment {

	private final GeoPoint firstPoint;
	private final GeoPoint lastPoint;

	Segment(GeoPoint firstPoint, GeoPoint lastPoint) {
		this.firstPoint = firstPoint;
		this.lastPoint = lastPoint;
	}

	public GeoPoint getFirstPoint() {
		return firstPoint;
	}

	public GeoPoint getLastPoint() {
		return lastPoint;
	}
}
