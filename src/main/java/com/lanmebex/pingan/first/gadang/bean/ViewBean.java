/*
 * Pairs a bitmap loaded from a drawable resource with an x,y position, and setters can later
 * replace either one.
 */
package com.lanmebex.pingan.first.gadang.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

/**
 * 挂挡上的图标及其坐标
 */
public class ViewBean {
	private Bitmap img;
	private int coordX = 0;
	private int coordY = 0;

	public ViewBean(Context context, int resId, Point point) {
		// The resource must be a bitmap drawable, because any other drawable fails this cast.
		this.img = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
		// Copies the coordinates, so changing the Point afterwards does not move this icon.
		this.coordX = point.x;
		this.coordY = point.y;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public int getCoordX() {
		return coordX;
	}

	public void setCoordX(int coordX) {
		this.coordX = coordX;
	}

	public int getCoordY() {
		return coordY;
	}

	public void setCoordY(int coordY) {
		this.coordY = coordY;
	}
}
