/*
 * Main screen that loads three things from the server on one background thread: the app list,
 * advertisement titles and a line with the city and weather. The thread parses each XML response
 * with parse and hands the results to handler, which updates the list, the flipper and the title
 * on the UI thread. setLocation keeps device coordinates in shared LanmebexUtil fields, from the
 * last known fix in onCreate and from later updates; the weather query and the menu extras read
 * them. Tapping a row opens that app after a permission check, and menu items open the screens in
 * MENU_ACTS by item id.
 */
package com.lanmebex.pingan.applist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.advert.AdvertOtherActivity;
import com.lanmebex.pingan.applist.advert.bean.Advertisement;
import com.lanmebex.pingan.applist.advert.parser.AdvertisementHandler;
import com.lanmebex.pingan.applist.bean.App;
import com.lanmebex.pingan.applist.bean.AppHandler;
import com.lanmebex.pingan.applist.weather.bean.WeatherBean;
import com.lanmebex.pingan.applist.weather.parser.WeatherHandler;
import com.lanmebex.pingan.around.shoppes.AroundShoppes;
import com.lanmebex.pingan.carinsurance.addvalue.AddValueServiceAct;
import com.lanmebex.pingan.feedback.FeedBackAct;
import com.lanmebex.pingan.friend.LanmeBexFriendActivity;
import com.lanmebex.pingan.game.GameListAct;
import com.lanmebex.pingan.latestnews.LatestNewsAct;
import com.lanmebex.pingan.login.LoginActivity;
import com.lanmebex.pingan.messagecenter.LanmeBexMessageCenterActivity;
import com.lanmebex.pingan.messagecenter.bean.MessageService;
import com.lanmebex.pingan.navi.Navigation;
import com.lanmebex.pingan.notice.NoticeAct;
import com.lanmebex.pingan.phoneservice.PhoneServiceAct;
import com.lanmebex.pingan.rss.baidu.parser.GetCityNameHandler;
import com.lanmebex.pingan.synch.SynchListAct;
import com.lanmebex.pingan.telecom.tyservicelist.TianyiCarAct;
import com.lanmebex.pingan.traffic.TraffiCheckActivity;
import com.lanmebex.util.APPGoUtil;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;
import com.lanmebex.util.PermissionUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * @描述：app列表
 *
 */
public class AppList extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Values of Message.what sent from the loading thread to handler; LOAD_OK is also sent for an
	 * empty list, which handleMessage tells apart by checking appList.
	 */
	private static final int LOAD_OK = 1;
	private static final int LOAD_ERROR = 2;
	private static final int ADVERT_OK = 3;
	private static final int WEATHER_OK = 4;

	/** 菜单各项打开的界面：先是设置（setting_items）的三项，再是applist_menu_items各项 */
	private static final Class<?>[] MENU_ACTS = {SynchListAct.class, NoticeAct.class, FeedBackAct.class,
			LanmeBexFriendActivity.class, LanmeBexMessageCenterActivity.class, GameListAct.class,
			TianyiCarAct.class, Navigation.class, TraffiCheckActivity.class, AroundShoppes.class,
			AddValueServiceAct.class, PhoneServiceAct.class, LatestNewsAct.class};

	private ListView listView;
	private ViewFlipper advertFlipper;
	/**
	 * Replaced from the loading thread before LOAD_OK is sent; onItemClick indexes it by row
	 * position, which matches because the adapter's names are built from it in the same order.
	 */
	private List<App> appList = new ArrayList<App>();
	/**
	 * Filled on ADVERT_OK and passed whole to AdvertOtherActivity when the flipper is clicked;
	 * ArrayList and Advertisement are both Serializable, so it can travel as an Intent extra.
	 */
	private ArrayList<Advertisement> adList = new ArrayList<Advertisement>();
	private LocationManager locationManager;

	/**
	 * Each new fix is written to the shared coordinates through setLocation; the three provider
	 * callbacks do nothing.
	 */
	private final LocationListener locationListener = new LocationListener() { // 经纬度变化监听器
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views; the loading
	 * thread reports only through it.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// One TextView per advertisement title is added to the flipper, which then cycles
			// through them.
			if (msg.what == ADVERT_OK) {
				adList = (ArrayList<Advertisement>) msg.obj;
				for (Advertisement ad : adList) {
					TextView title = new TextView(AppList.this);
					title.setText(ad.getT());
					advertFlipper.addView(title);
				}
				advertFlipper.startFlipping();
			} else if (msg.what == WEATHER_OK) {
				((TextView) findViewById(R.id.topTitile)).setText((String) msg.obj);
			} else if (msg.what == LOAD_OK && !appList.isEmpty()) {
				String[] names = new String[appList.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = appList.get(i).getName();
				}
				listView.setAdapter(new ArrayAdapter<String>(AppList.this,
						android.R.layout.simple_list_item_1, names));
			} else {
				// Reached for LOAD_ERROR and for LOAD_OK with an empty list, and shows a different
				// message for each.
				listView.setAdapter(new EmptyAdapter(AppList.this, getString(msg.what == LOAD_OK
						? R.string.err_applist_empty : R.string.err_applist_network)));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_layout);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		advertFlipper = (ViewFlipper) findViewById(R.id.appFlipper);
		advertFlipper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(AppList.this, AdvertOtherActivity.class);
				i.putExtra("AdvertList", adList);
				startActivity(i);
			}
		});
		// 设备位置：先GPS后网络，同BizCatList.getLocationPrivider
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Takes the last GPS fix and falls back to the network one; if both are null, setLocation
		// keeps the coordinates stored before.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		setLocation(location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		// Both providers report at most every 2000 ms and after a move of 10 m, until onDestroy
		// removes the listener.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10, locationListener);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, locationListener);

		final String userid = LanmebexUtil.getUserID(this);
		// MessageService is started only when the stored user id is not empty.
		if (userid.length() > 0) {
			startService(new Intent(this, MessageService.class));
		}
		// 没有位置时取默认城市的天气
		boolean located = LanmebexUtil.myLatitude != 0 || LanmebexUtil.myLongitude != 0;
		// A stored position of exactly 0,0 counts as no fix, so the default coordinates from
		// Configuration are sent instead; the same query string feeds both the city and the
		// weather requests.
		final String position = "&userid=" + userid
				+ "&lat=" + (located ? LanmebexUtil.myLatitude : Configuration.DEFAULT_LAT)
				+ "&lon=" + (located ? LanmebexUtil.myLongitude : Configuration.DEFAULT_LON);
		// The three fetches run in order, each in its own try, so a failure in one does not stop
		// the next; only the app list reports its failure to the screen.
		new Thread() {
			@Override
			public void run() {
				try {
					AppHandler appHandler = new AppHandler();
					parse(Configuration.GET_APP_LIST + "&userid=" + userid, appHandler);
					// Assigned before the message is sent so handleMessage sees the new list.
					appList = appHandler.getParsedData();
					handler.sendEmptyMessage(LOAD_OK);
				} catch (Exception e) {
					handler.sendEmptyMessage(LOAD_ERROR);
				}
				try {
					AdvertisementHandler advertHandler = new AdvertisementHandler();
					parse(Configuration.GET_ADVERT + "&userid=" + userid, advertHandler);
					handler.obtainMessage(ADVERT_OK, advertHandler.getParsedData()).sendToTarget();
				} catch (Exception e) {
				}
				try {
					GetCityNameHandler cityHandler = new GetCityNameHandler();
					parse(Configuration.GET_CITYNAME_BY_LAT_LON + position, cityHandler);
					WeatherHandler weatherHandler = new WeatherHandler();
					parse(Configuration.GET_WEATHER + position, weatherHandler);
					WeatherBean weather = weatherHandler.getBean();
					// The title shows the city followed by three weather fields, separated by
					// single spaces.
					handler.obtainMessage(WEATHER_OK, cityHandler.getCityBean().getCity() + " " + weather.getWdes()
							+ " " + weather.getCi() + " " + weather.getWmg()).sendToTarget();
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Opens the URL, streams it through a fresh SAX reader with the given handler, and lets any
	 * network or parse error reach the caller.
	 */
	private static void parse(String path, DefaultHandler contentHandler) throws Exception {
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		xr.setContentHandler(contentHandler);
		xr.parse(new InputSource(new URL(path).openStream()));
	}

	/** 设备位置存入LanmebexUtil，各界面由此取经纬度 */
	private static void setLocation(Location location) {
		// A null fix leaves the stored coordinates unchanged.
		if (location != null) {
			LanmebexUtil.myLatitude = location.getLatitude();
			LanmebexUtil.myLongitude = location.getLongitude();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops both provider registrations; without this the listener would keep receiving fixes
		// after the activity is gone.
		locationManager.removeUpdates(locationListener);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String[] settings = getResources().getStringArray(R.array.setting_items);
		SubMenu setting = menu.addSubMenu(R.string.settings);
		for (int i = 0; i < settings.length; i++) {
			// Settings items get ids 0 to settings.length - 1, so they map to the first entries of
			// MENU_ACTS.
			setting.add(0, i, i, settings[i]);
		}
		String[] items = getResources().getStringArray(R.array.applist_menu_items);
		for (int i = 0; i < items.length; i++) {
			// The other items take ids after the settings ones; with three settings items, the
			// first entry here gets id 3 and opens LanmeBexFriendActivity. Order i + 1 places them
			// after the settings submenu.
			menu.add(0, settings.length + i, i + 1, items[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings parent item only opens its submenu, so it is left to the default handling.
		if (item.hasSubMenu()) {
			return false;
		}
		Intent i = new Intent();
		// The item id indexes MENU_ACTS directly, so the two string arrays and MENU_ACTS must keep
		// the same order and total length.
		i.setClass(this, MENU_ACTS[item.getItemId()]);
		// 消息中心要先登录，同PermissionUtil
		if (MENU_ACTS[item.getItemId()] == LanmeBexMessageCenterActivity.class
				&& LanmebexUtil.getUserID(this).length() == 0) {
			i.setClass(this, LoginActivity.class);
		}
		// 周边商场、增值服务读取的经纬度
		i.putExtra("LATITUDE", LanmebexUtil.myLatitude);
		i.putExtra("LONGITUDE", LanmebexUtil.myLongitude);
		startActivity(i);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		App app = appList.get(position);
		int permission = toInt(app.getPermission());
		// A permission of 0, which also covers a value that is not an integer, opens the app with
		// no check; any other value must pass PermissionUtil.isPerm against the user's permission.
		if (permission == 0
				|| PermissionUtil.isPerm(permission, toInt(PermissionUtil.USER_PERMISSION), this)) {
			APPGoUtil.SendDiffApp(this, toInt(app.getId()));
		}
	}

	/**
	 * Gives 0 when LanmebexUtil.isInteger rejects the value; for example "3" gives 3 and "abc"
	 * gives 0.
	 */
	private static int toInt(String value) {
		return LanmebexUtil.isInteger(value) ? Integer.parseInt(value) : 0;
	}

}
