/* Plain stand-in of the MapABC map SDK for running under Robolectric, written from the app's callers; not the vendor's code. */
package com.mapabc.mapapi;

import android.content.Context;
import android.location.Address;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** 地址解析：不问服务器，查一张小地名表；地址找表中的地名，经纬度取 10 公里内最近的地名 */
public class Geocoder {

	/** 省（直辖市）、市（直辖市为空）、区、地名、纬度、经度 */
	private static final String[][] PLACES = {
		{"上海市", "", "黄浦区", "人民广场", "31.230416", "121.473701"},
		{"上海市", "", "黄浦区", "外滩", "31.240000", "121.490000"},
		{"上海市", "", "浦东新区", "陆家嘴", "31.239700", "121.499800"},
		{"上海市", "", "徐汇区", "徐家汇", "31.195500", "121.436500"},
		{"上海市", "", "静安区", "静安寺", "31.223500", "121.445500"},
		{"上海市", "", "长宁区", "中山公园", "31.219600", "121.417200"},
		{"北京市", "", "东城区", "天安门", "39.908700", "116.397500"},
		{"北京市", "", "海淀区", "中关村", "39.983400", "116.316000"},
		{"江苏省", "南京市", "玄武区", "新街口", "32.041700", "118.784500"},
		{"江苏省", "苏州市", "姑苏区", "观前街", "31.311000", "120.617000"},
	};

	private static final double NEAR = 10000;

	public Geocoder(Context context, String key) {
	}

	/**
	 * Returns at most one address here, the table place nearest the point within 10,000 m, however
	 * large maxResults is; a geocoder in the SDK may return up to maxResults addresses.
	 */
	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> list = new ArrayList<Address>();
		String[] nearest = null;
		double best = NEAR;
		for (String[] p : PLACES) {
			double d = distance(latitude, longitude, Double.parseDouble(p[4]), Double.parseDouble(p[5]));
			if (d <= best) {
				best = d;
				nearest = p;
			}
		}
		if (maxResults > 0 && nearest != null) {
			list.add(address(nearest));
		}
		return list;
	}

	/** 地名表中全称含所输地址、或所输地址含其地名的地点，按表的顺序 */
	public List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> list = new ArrayList<Address>();
		String typed = locationName.replace(" ", "");
		for (String[] p : PLACES) {
			if (list.size() < maxResults && typed.length() > 0
					&& ((p[0] + p[1] + p[2] + p[3]).contains(typed) || typed.contains(p[3]))) {
				list.add(address(p));
			}
		}
		return list;
	}

	private static Address address(String[] p) {
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(p[0]);
		address.setSubAdminArea(p[1]);
		address.setLocality(p[2]);
		address.setFeatureName(p[3]);
		address.setAddressLine(0, p[0] + p[1] + p[2] + p[3]);
		address.setLatitude(Double.parseDouble(p[4]));
		address.setLongitude(Double.parseDouble(p[5]));
		return address;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
	}
}
