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

	/** 长度（米）：纬度一度约 111 公里，经度一度再乘纬度的余弦 */
	public int getLength() {
		double lat = (firstPoint.getLatitudeE6() + lastPoint.getLatitudeE6()) / 2e6;
		double dLat = (lastPoint.getLatitudeE6() - firstPoint.getLatitudeE6()) / 1e6;
		double dLng = (lastPoint.getLongitudeE6() - firstPoint.getLongitudeE6()) / 1e6 * Math.cos(Math.toRadians(lat));
		return (int) Math.round(Math.sqrt(dLat * dLat + dLng * dLng) * 111000);
	}

	/** 用时（秒）：按每小时 30 公里 */
	public int getConsumeTime() {
		return getLength() * 36 / 300;
	}
}
