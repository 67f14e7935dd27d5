/*
 * Builds a sized image URL by inserting a size segment before the last path segment of a source
 * path, and keeps decoded bitmaps in one shared static map keyed by that URL. returnBitMap
 * downloads and decodes an image only when its key is missing; putBitMap stores a caller's bitmap
 * under the same key.
 */
package com.lanmebex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class UserConst {

	public static final String MIDDLE_SIZE = "/80_80";
	public static final String SMALL_SIZE = "/45_45";
	public static final String BIG_SIZE = "/120_120";
	public static final String LARGE_SIZE = "/320_480";
	public static final String DEF_SIZE = "";

	public static HashMap<String, Bitmap> mapBit = new HashMap<String,Bitmap>();

	public static Bitmap returnBitMap(String sourcePath, String size) {
		// For a/b/c.jpg with SMALL_SIZE the key is a/b/45_45/c.jpg; a path without a slash makes
		// lastIndexOf return -1 and substring throw.
		String url = sourcePath.substring(0, sourcePath.lastIndexOf("/"))
				+ size + sourcePath.substring(sourcePath.lastIndexOf("/"), sourcePath.length());
		Bitmap bit = null;
		if (mapBit.containsKey(url)) {
			bit = mapBit.get(url);
		} else {
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is;
				is = conn.getInputStream();
				// decodeStream can return null for unreadable data, and that null is still cached
				// below.
				bit = BitmapFactory.decodeStream(is);
				is.close();
				mapBit.put(url,bit);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Stays null when the connection or read fails.
		return bit;
	}

	public static void putBitMap(String sourcePath, String size,Bitmap bit) {
		String url = sourcePath.substring(0, sourcePath.lastIndexOf("/"))
				+ size + sourcePath.substring(sourcePath.lastIndexOf("/"), sourcePath.length());
		try{
			mapBit.put(url,bit);
		}catch(Exception e){
		}
	}

}
