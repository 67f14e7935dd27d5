/*
 * Map view subclass that passes both XML-inflation constructors and draw straight to the base map
 * view, adding no behavior of its own.
 */
package com.lanmebex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.mapabc.mapapi.MapView;

public class ScaledMapView extends MapView {

	public ScaledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaledMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

}
