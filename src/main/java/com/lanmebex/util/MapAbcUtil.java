/*
 * Provides geocoding and zoom helpers for the map library. Addresses are looked up through its
 * Geocoder using the map key string resource, and only the first result is taken. Any lookup
 * failure is logged and becomes an empty name or a null point.
 */
package com.lanmebex.util;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.Geocoder;
import com.lanmebex.pingan.abc.R;

import java.util.List;

public final class MapAbcUtil {
	private MapAbcUtil() {
	}

	/**
	 * Starts at zoom 17 and halves the E6 distance, dropping one level per halving, until it is at
	 * most 7500. For 30000 it goes to 15000, then 7500, and returns 15. Any distance up to 7500,
	 * including zero or a negative one, gives 17.
	 */
	public static int getZoom(int distanceE6) {
		int zoom = 17;
		while (distanceE6 > 7500) {
			distanceE6 /= 2;
			zoom -= 1;
		}
		return zoom;
	}

	/**
	 * Joins the non-empty admin area, sub-admin area, locality and feature name of the first
	 * result with single spaces. An empty result list throws inside the try, so the method then
	 * returns an empty string.
	 */
	public static String getLoctaionName(double latitude, double longtitude,
			Context context) {
		String name = "";
		try {
			String msg = context.getString(R.string.map_key);
			Geocoder coder = new Geocoder(context, msg);
			List<Address> locations = coder.getFromLocation(latitude,
					longtitude, 1);
			Address address = locations.get(0);
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(address.getAdminArea())) {
				sb.append(address.getAdminArea() + " ");
			}
			if (!TextUtils.isEmpty(address.getSubAdminArea())) {
				sb.append(address.getSubAdminArea() + " ");
			}
			if (!TextUtils.isEmpty(address.getLocality())) {
				sb.append(address.getLocality() + " ");
			}
			if (!TextUtils.isEmpty(address.getFeatureName())) {
				sb.append(address.getFeatureName() + " ");
			}
			name = sb.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (name.trim().length() <= 0) {
		}
		return name;
	}

	/**
	 * Spaces are removed from the name before the lookup. Degrees are scaled to microdegrees and
	 * truncated, so latitude 30.5 becomes 30500000.
	 */
	public static GeoPoint getGeoPoint(String name, Context context) {
		Address address = null;
		try {
			String msg = context.getString(R.string.map_key);
			Geocoder coder = new Geocoder(context, msg);

			List<Address> locations = coder.getFromLocationName(name.replaceAll(
					" ", ""), 1);
			address = locations.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address == null ? null : new GeoPoint((int) (address
				.getLatitude() * 1E6), (int) (address.getLongitude() * 1E6));

	}
}
