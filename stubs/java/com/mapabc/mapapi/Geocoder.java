/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

import android.content.Context;
import android.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** 地址解析：不问服务器，地址由经纬度 "lat,lng" 组成，反之亦然 */
public class Geocoder {

	public Geocoder(Context context, String key) {
	}

	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> list = new ArrayList<Address>();
		if (maxResults > 0) {
			list.add(address(latitude, longitude));
		}
		return list;
	}

	public List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> list = new ArrayList<Address>();
		String[] parts = locationName.split(",");
		if (maxResults > 0 && parts.length == 2) {
			try {
				list.add(address(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())));
			} catch (NumberFormatException e) {
			}
		}
		return list;
	}

	private static Address address(double latitude, double longitude) {
		String line = String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
		Address address = new Address(Locale.getDefault());
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setAddressLine(0, line);
		address.setFeatureName(line);
		return address;
	}
}
