/*
 * Shows the steps of one driving route in a list and speaks navigation prompts as the position
 * changes. onCreate takes the steps from a StepsBean passed in the intent under "STEPS" and saves
 * the destination to the history table. When no bean is passed, planRoute builds the steps with
 * the map library, from the last known position to the "destination_sll" extra. When at least one
 * step exists, the steps go to the player and the activity listens to both network and GPS
 * updates. Each fix is corrected by GPSCorrect, turned into prompt text by the player, then shown
 * as a toast and spoken, and updates stop once the player returns its end text.
 */
package com.lanmebex.pingan.navi;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.Route;
import com.mapabc.mapapi.Segment;
import com.sinovoice.ejtts.ITTSProgressProc;
import com.sinovoice.ejtts.TTSEngine;
import com.lanmebex.pingan.GPSCorrect;
import com.lanmebex.pingan.GPSData;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.navi.bean.CLocation;
import com.lanmebex.pingan.navi.bean.Distance;
import com.lanmebex.pingan.navi.bean.Duration;
import com.lanmebex.pingan.navi.bean.Step;
import com.lanmebex.pingan.navi.bean.StepsBean;
import com.lanmebex.util.CommonDBAdapter;
import com.lanmebex.util.MapAbcUtil;

import java.util.ArrayList;
import java.util.List;

public class NaviRouteList extends Activity implements ITTSProgressProc {
	
	/**
	 * 数据库操作
     */
	private CommonDBAdapter dbAdapter;
	
	/**
	 * 线路的各段
	 */
	private List<Step> steps = new ArrayList<Step>();

	/**
	 * 导航播报
	 */
	private play player = new play();

	/**
	 * Speech engine that speaks each prompt; onCreate registers this activity as its progress
	 * callback before any location update can reach it.
	 */
	private TTSEngine tts = new TTSEngine();

	private LocationManager locationManager;

	/**
	 * 位置监听器：纠偏后交给播报
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// my holds {latitude, longitude}, but the player takes them the other way round,
			// longitude first.
			double[] my = correct(location);
			String text = player.getPlayText_Interface(my[1], my[0], location.getSpeed(), location.getBearing());
			// The player answers "-1" when the position is off the route, and that code is
			// replaced by a warning that the driver has left the route.
			if ("-1".equals(text)) {
				text = "您已偏离航线";
			}
			// An empty string means there is nothing to announce for this fix, so no toast or
			// speech is produced.
			if (text.length() > 0) {
				Toast.makeText(NaviRouteList.this, text, Toast.LENGTH_LONG).show();
				tts.jtTTSSynthesizeText(text);
			}
			// Once the end text has been announced, this listener is removed from every provider,
			// so no further prompts follow.
			if (play.END.equals(text)) {
				locationManager.removeUpdates(this);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_navi_route);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The bean is present when the caller has already fetched the route; otherwise steps stays
		// empty until planRoute fills it.
		StepsBean bean = (StepsBean) getIntent().getSerializableExtra("STEPS");
		if (bean != null) {
			steps = bean.getSteps();
			TextView routeTip = (TextView) findViewById(R.id.route_tip);
			routeTip.setText("从" + bean.getStart_address() + "到" + bean.getEnd_address() + "，全程"
					+ bean.getC_distance().getText() + "，约" + bean.getC_duration().getText());
			// 目的地存入历史线路
			dbAdapter = new CommonDBAdapter(this);
			// The adapter is opened only for this one insert and closed right after;
			// destination_sll supplies the stored coordinates.
			dbAdapter.open();
			dbAdapter.create_his(bean.getEnd_address(), getIntent().getStringExtra("destination_sll"));
			dbAdapter.close();
		} else {
			// Planning runs synchronously inside onCreate, including the route request and the
			// road-name lookup for every step.
			planRoute(getIntent().getStringExtra("destination_sll"));
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new StepAdapter(this));
		// An empty route, for example after planning failed, gets no player setup and no location
		// updates.
		if (!steps.isEmpty()) {
			player.initPlay(steps);
			tts.jtTTSSetProgressProc(this);
			// Both providers feed the same listener, each at most every 2000 ms and after 10 m of
			// movement.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, locationListener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the listener from both providers so that fixes stop reaching the player once the
		// activity is gone.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * 纠偏后的位置：纬度、经度
	 */
	private double[] correct(Location location) {
		// GPSCorrect supplies offsets for this position, which are subtracted from the raw fix;
		// index 0 of the result is latitude, index 1 longitude.
		GPSData gpsData = GPSCorrect.getGPSData(this, location.getLatitude(), location.getLongitude());
		return new double[] { location.getLatitude() - gpsData.getDeltalat(),
				location.getLongitude() - gpsData.getDeltalong() };
	}

	/**
	 * 从当前位置到目的地（"纬度,经度"）规划驾车线路，各段转为 Step
	 */
	private void planRoute(String destination) {
		try {
			// GPS is preferred and network is the fallback; if both are null, correct fails on the
			// null location and the catch shows the no-route toast.
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			double[] my = correct(location);
			// destination is "lat,lng"; for example "39.9,116.4" gives GeoPoint(39900000,
			// 116400000), in millionths of a degree.
			String[] sll = destination.split(",");
			GeoPoint from = new GeoPoint((int) Math.round(my[0] * 1e6), (int) Math.round(my[1] * 1e6));
			GeoPoint to = new GeoPoint((int) Math.round(Double.parseDouble(sll[0]) * 1e6),
					(int) Math.round(Double.parseDouble(sll[1]) * 1e6));
			// Only the first route returned is used; an empty result makes get(0) throw into the
			// catch.
			Route route = Route.calculateRoute(this, new Route.FromAndTo(from, to), 10).get(0);
			// turn carries the action chosen for the previous segment into the current step's
			// instruction, so a turn is announced at the start of the step that follows it.
			String turn = "";
			for (int i = 0; i < route.getStepCount(); i++) {
				Segment s = route.getStep(i);
				Step step = new Step();
				step.setStart_location(location(s.getFirstPoint()));
				step.setEnd_location(location(s.getLastPoint()));
				// coors holds "startLat,startLng;endLat,endLng" in degrees.
				step.setCoors(step.getStart_location().getLat() + "," + step.getStart_location().getLng() + ";"
						+ step.getEnd_location().getLat() + "," + step.getEnd_location().getLng());
				Distance distance = new Distance();
				distance.setValue(String.valueOf(s.getLength()));
				distance.setText(s.getLength() + "米");
				step.setDistance(distance);
				Duration duration = new Duration();
				duration.setValue(String.valueOf(s.getConsumeTime()));
				// Rounds up to whole minutes, treating the value as seconds: 61 gives (61+59)/60 =
				// 2.
				duration.setText((s.getConsumeTime() + 59) / 60 + "分钟");
				step.setDuration(duration);
				step.setRoadname(MapAbcUtil.getLoctaionName(Double.parseDouble(step.getStart_location().getLat()),
						Double.parseDouble(step.getStart_location().getLng()), this));
				step.setDirection(direction(s));
				// The last segment has no following segment, so no action is set for it.
				if (i < route.getStepCount() - 1) {
					step.setAction(turn(s, route.getStep(i + 1)));
				}
				// For example, after a left turn a 200 m northbound step reads "左转，向北行驶200米", and
				// the final step also gets the arrival text appended.
				step.setHtml_instructions(turn + "向" + step.getDirection() + "行驶" + s.getLength() + "米"
						+ (i == route.getStepCount() - 1 ? "到达终点" : ""));
				turn = step.getAction() + "，";
				steps.add(step);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "没有找到路线!", Toast.LENGTH_SHORT).show();
		}
	}

	private static CLocation location(GeoPoint point) {
		CLocation location = new CLocation();
		location.setLat(String.valueOf(point.getLatitudeE6() / 1e6));
		location.setLng(String.valueOf(point.getLongitudeE6() / 1e6));
		return location;
	}

	/**
	 * 一段的方向：东、西、南、北
	 */
	private static String direction(Segment s) {
		// Compares the changes in millionths of a degree; the larger axis wins, and ties go east
		// or west. For example, dLat = 100 and dLng = -300 give 西 (west).
		int dLat = s.getLastPoint().getLatitudeE6() - s.getFirstPoint().getLatitudeE6();
		int dLng = s.getLastPoint().getLongitudeE6() - s.getFirstPoint().getLongitudeE6();
		if (Math.abs(dLng) >= Math.abs(dLat)) {
			return dLng >= 0 ? "东" : "西";
		}
		return dLat > 0 ? "北" : "南";
	}

	/**
	 * 两段之间的动作：左转、右转、直行
	 */
	private static String turn(Segment s, Segment next) {
		// Sign of the 2D cross product of the two segment vectors, with x = longitude and y =
		// latitude, multiplied in long so the int differences cannot overflow. For example, east
		// (100, 0) then north (0, 100) gives 100*100 - 0 = 10000 > 0, a left turn; 0 means
		// parallel and is reported as straight on.
		long cross = (long) (s.getLastPoint().getLongitudeE6() - s.getFirstPoint().getLongitudeE6())
				* (next.getLastPoint().getLatitudeE6() - next.getFirstPoint().getLatitudeE6())
				- (long) (s.getLastPoint().getLatitudeE6() - s.getFirstPoint().getLatitudeE6())
				* (next.getLastPoint().getLongitudeE6() - next.getFirstPoint().getLongitudeE6());
		return cross > 0 ? "左转" : cross < 0 ? "右转" : "直行";
	}

	/**
	 * 线路各段：说明、距离、时长
	 */
	private class StepAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public StepAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the steps field on each call, so the list reflects whatever onCreate stored
			// there.
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return steps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused when one is passed in; only its three texts are
			// rewritten.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.route_step_list, null);
			}
			Step step = steps.get(position);
			((TextView) convertView.findViewById(R.id.step)).setText(step.getHtml_instructions());
			((TextView) convertView.findViewById(R.id.dist)).setText(step.getDistance().getText());
			((TextView) convertView.findViewById(R.id.time)).setText(step.getDuration().getText());
			return convertView;
		}
	}

	
	
	
	/**
	 * Progress callback of the speech engine; it returns 0 for every report and takes no other
	 * action.
	 */
	@Override
	public int callBackProc(long iProcBegin, long iProcLen) {
		return 0;
	}
}
