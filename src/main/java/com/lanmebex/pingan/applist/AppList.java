package com.lanmebex.pingan.applist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.bean.App;
import com.lanmebex.pingan.applist.bean.AppHandler;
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

/**
 * 
 * @描述：app列表
 *
 */
public class AppList extends Activity implements AdapterView.OnItemClickListener{

	private static final int LOAD_OK = 1;
	private static final int LOAD_ERROR = 2;

	private ListView listView;
	private List<App> appList = new ArrayList<App>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_OK && !appList.isEmpty()) {
				String[] names = new String[appList.size()];
				for (int i = 0; i < names.length; i++) {
					names[i] = appList.get(i).getName();
				}
				listView.setAdapter(new ArrayAdapter<String>(AppList.this,
						android.R.layout.simple_list_item_1, names));
			} else {
				listView.setAdapter(new EmptyAdapter(AppList.this, getString(msg.what == LOAD_OK
						? R.string.err_applist_empty : R.string.err_applist_network)));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		final String path = Configuration.GET_APP_LIST + "&userid=" + LanmebexUtil.getUserID(this);
		new Thread() {
			@Override
			public void run() {
				try {
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					AppHandler appHandler = new AppHandler();
					xr.setContentHandler(appHandler);
					xr.parse(new InputSource(new URL(path).openStream()));
					appList = appHandler.getParsedData();
					handler.sendEmptyMessage(LOAD_OK);
				} catch (Exception e) {
					handler.sendEmptyMessage(LOAD_ERROR);
				}
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		App app = appList.get(position);
		int permission = toInt(app.getPermission());
		if (permission == 0
				|| PermissionUtil.isPerm(permission, toInt(PermissionUtil.USER_PERMISSION), this)) {
			APPGoUtil.SendDiffApp(this, toInt(app.getId()));
		}
	}

	private static int toInt(String value) {
		return LanmebexUtil.isInteger(value) ? Integer.parseInt(value) : 0;
	}

}
