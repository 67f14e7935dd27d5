/*
 * Supplies offsets for correcting raw positions, reusing the five values cached in storage while a
 * position stays near the cached centre and otherwise downloading a fresh set. getGPSData chooses
 * between the cache and a download. getNewGPSData fetches XML, parses it with GPSDataHandler and
 * writes all five values back under the keys getGPSData reads. A download that fails before
 * parsing, or a cached centre or radius that cannot be parsed, yields all-zero offsets, so callers
 * subtract nothing.
 */
package com.lanmebex.pingan;

import android.content.Context;
import android.text.TextUtils;

import com.lanmebex.util.Configuration;
import com.lanmebex.util.Storage;

import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class GPSCorrect {

	private static GPSData getNewGPSData(Context context,double lat, double lng) {
		// GPS纠偏解析
		GPSData gpsdata = new GPSData();
		try {
			// The query appends type=1 and the position, long first and then lat, in decimal
			// degrees directly to the configured base URL.
			URL url = new URL(Configuration.GPSURL + "type=1&long=" + lng
					+ "&lat=" + lat);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// The entity resolver set next turns every external entity into empty input, so the
			// parser fetches nothing the response refers to.
			XMLReader xr = sp.getXMLReader();
			// 不加载外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			GPSDataHandler myExampleHandler = new GPSDataHandler();
			xr.setContentHandler(myExampleHandler);
			xr.parse(new InputSource(url.openStream()));
			// The values are cached as String.valueOf of the parsed doubles, so an element missing
			// from the response is stored as 0.0 rather than left empty.
			gpsdata = myExampleHandler.getParsedData();
			//保存纠偏数据
			Storage.saveString(context, "GPS_CORRENT_SETTING", "CENTER_LONG", String.valueOf(gpsdata.getCenterlong()));
			Storage.saveString(context, "GPS_CORRENT_SETTING", "CENTER_LAT", String.valueOf(gpsdata.getCenterlat()));
			Storage.saveString(context, "GPS_CORRENT_SETTING", "DELTA_LONG", String.valueOf(gpsdata.getDeltalong()));
			Storage.saveString(context, "GPS_CORRENT_SETTING", "DELTA_LAT", String.valueOf(gpsdata.getDeltalat()));
			Storage.saveString(context, "GPS_CORRENT_SETTING", "DELTA_RADIUS", String.valueOf(gpsdata.getDeltaradius()));
			return gpsdata;
		} catch (Exception e) {
		}
		return gpsdata;
	}

	public static GPSData getGPSData(Context context,double lat, double lng) {
		GPSData gpsData = new GPSData();
		try {
			//判断已保存的数据是否可用
			String centerlongStr = Storage.getString(context, "GPS_CORRENT_SETTING", "CENTER_LONG");
			String centerlatStr = Storage.getString(context, "GPS_CORRENT_SETTING", "CENTER_LAT");
			String deltaradiusStr = Storage.getString(context, "GPS_CORRENT_SETTING", "DELTA_RADIUS");
			String deltalongStr = Storage.getString(context, "GPS_CORRENT_SETTING", "DELTA_LONG");
			String deltalatStr = Storage.getString(context, "GPS_CORRENT_SETTING", "DELTA_LAT");
			if (TextUtils.isEmpty(centerlongStr) || TextUtils.isEmpty(centerlatStr) || TextUtils.isEmpty(deltaradiusStr)
					|| TextUtils.isEmpty(deltalongStr) || TextUtils.isEmpty(deltalatStr)) {
				//其中有一个数据为空，都认为是新的数据，需要重新取值
				gpsData = getNewGPSData(context,lat, lng);
			} else {
				double centerlong = Double.valueOf(centerlongStr);
				double centerlat = Double.valueOf(centerlatStr);
				double deltaradius = Double.valueOf(deltaradiusStr);
				// Reuse needs both axes within the radius of the cached centre. With centre
				// longitude 116.40 and radius 0.5, longitude 116.80 differs by 0.40 and reuses the
				// cache, while 117.00 differs by 0.60 and triggers a download.
				if (!(Math.abs(lng-centerlong)<=deltaradius && Math.abs(lat-centerlat)<=deltaradius)) {
					//中心点的偏差超过了半径大小
					gpsData = getNewGPSData(context,lat, lng);
				} else {
					//判断为旧数据
					gpsData.setCenterlong(centerlongStr);
					gpsData.setCenterlat(centerlatStr);
					gpsData.setDeltaradius(deltaradiusStr);
					gpsData.setDeltalong(deltalongStr);
					gpsData.setDeltalat(deltalatStr);
				}
			}
		} catch (Exception e) {
		}
		return gpsData;
	}

}
