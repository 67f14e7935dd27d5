/*
 * Draws a route on the map as a single stroked polyline. draw converts the route's start position
 * and then each segment's first and last points to screen pixels with the view's current
 * projection, joins them in order with straight lines and strokes them.
 */
package com.lanmebex.pingan.around.business;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.mapabc.mapapi.Route;
import com.mapabc.mapapi.Segment;

public class LinesOverLay extends Overlay {

	private Route route;
	private Paint paint;

	public LinesOverLay(Route route) {
		this.route = route;
		// One Paint is built here and reused on every draw: anti-aliased, fully opaque color,
		// stroke only with width 5.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF00BFFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(5.0f);
	}

	@Override
	public boolean draw(Canvas canvas, MapView view, boolean shadow, long when) {
		// Pixels are recomputed on each draw because the projection changes as the map pans or
		// zooms.
		Projection pro = view.getProjection();
		Path path = new Path();
		// One Point is reused because toPixels writes its result into it before each moveTo or
		// lineTo.
		Point pos = new Point();
		pro.toPixels(route.getStartPos(), pos);
		path.moveTo(pos.x, pos.y);

		for (int i = 0; i < route.getStepCount(); i++) {
			Segment s = route.getStep(i);

			pro.toPixels(s.getFirstPoint(), pos);
			path.lineTo(pos.x, pos.y);
			pro.toPixels(s.getLastPoint(), pos);
			path.lineTo(pos.x, pos.y);
		}
		canvas.drawPath(path, paint);

		// Lets the base overlay finish its own drawing after the route path is on the canvas.
		return super.draw(canvas, view, shadow, when);
	}
}
