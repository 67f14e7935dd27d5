/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 路线：不问服务器，先沿起点的纬线走到终点的经度，再沿经线走到终点（一段或两段） */
public class Route {

	/** 起点和终点 */
	public static class FromAndTo {

		private final GeoPoint from;
		private final GeoPoint to;

		public FromAndTo(GeoPoint from, GeoPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	private final GeoPoint startPos;
	private final List<Segment> steps = new ArrayList<Segment>();

	private Route(GeoPoint startPos) {
		this.startPos = startPos;
	}

	/**
	 * Context and mode are ignored and exactly one route is returned, whereas the SDK plans routes
	 * according to the mode given.
	 */
	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) {
		Route route = new Route(fromAndTo.from);
		GeoPoint corner = new GeoPoint(fromAndTo.from.getLatitudeE6(), fromAndTo.to.getLongitudeE6());
		if (corner.getLongitudeE6() != fromAndTo.from.getLongitudeE6()) {
			route.steps.add(new Segment(fromAndTo.from, corner));
		}
		if (corner.getLatitudeE6() != fromAndTo.to.getLatitudeE6() || route.steps.isEmpty()) {
			route.steps.add(new Segment(corner, fromAndTo.to));
		}
		List<Route> routes = new ArrayList<Route>();
		routes.add(route);
		return routes;
	}

	public GeoPoint getStartPos() {
		return startPos;
	}

	public int getStepCount() {
		return steps.size();
	}

	public Segment getStep(int index) {
		return steps.get(index);
	}
}
