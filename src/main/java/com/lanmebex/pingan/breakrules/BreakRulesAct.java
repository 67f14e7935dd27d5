/*
 * Shows either a list of saved vehicle lookups read from the local database or an entry form whose
 * fields are described by XML fetched from a server. The form is generated HTML in a WebView, and
 * its script calls back into runJavaScript through the name "myjs". That callback checks the
 * required fields, saves the entry and starts BreakRuleResultAct with a query string built from
 * the values. Background threads Task and Task2 download and SAX-parse XML into shared fields,
 * then message a Handler so all view changes run on the main thread. The fields list, cityBean,
 * cityList, breakFlag and the tt*Str values are written in one step and read in a later one.
 */
package com.lanmebex.pingan.breakrules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.assistant.consumption.ConsumptionQueryAct;
import com.lanmebex.pingan.breakrules.bean.BreakRuleFlagBean;
import com.lanmebex.pingan.breakrules.bean.BreakRuleFormBean;
import com.lanmebex.pingan.breakrules.bean.CityBean;
import com.lanmebex.pingan.breakrules.bean.PCBean;
import com.lanmebex.pingan.breakrules.bean.SelectBean;
import com.lanmebex.pingan.breakrules.parser.BreakRuleCityHandler;
import com.lanmebex.pingan.breakrules.parser.BreakRuleHandler;
import com.lanmebex.pingan.weather.PaWeatherAct;
import com.lanmebex.util.CommonDBAdapter;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BreakRulesAct extends Activity {
	/**
	 * Message codes: Task sends OK to handler, Task2 sends OK2 to myHandler2, and initHoistory
	 * sends the literal 2011013 (equal to OK3) to myHandler4.
	 */
	private final int OK = 20110112;
	private final int OK2 = 2011011 ;
	private final int OK3 = 2011013 ; 

	/**
	 * Sent by Task and Task2 when a download or parse throws; handler has no case for it but still
	 * dismisses the dialog, and myHandler2 ignores it.
	 */
	private final int EXCEPTION = -1;
	/**
	 * Replaced by Task on each successful parse and read by handler and initViewWebView afterwards
	 * on the main thread; the same holds for cityBean and list.
	 */
	private PCBean pcBean = new PCBean();
	private CityBean cityBean = new CityBean();
	private List<PCBean> list = new ArrayList<PCBean>();
	/**
	 * Replaced by Task2 with the parsed city entries before myHandler2 builds the chooser from it.
	 */
	private List<CityBean> cityList = new ArrayList<CityBean>();
	private String breakRuleUrl = "";
	private String cityId = "" ;
	private String cityName = "" ;
	/**
	 * Selected row in the city chooser; it is kept between openings, so the chooser reopens on the
	 * last pick.
	 */
	private int index = 0 ;
	private int adindex = 0 ;
	private String adStr = "" ;
	private String adStrx = "" ;
	private int typeindex = 0 ;
	private String typeStr = "" ;
	/**
	 * tt3Str to tt9Str hold the last plate number, engine number, identification code, file number
	 * and frame number sent by the page script; check and insertData read them.
	 */
	private String tt3Str = "" ;
	private String tt4Str = "" ;
	private String tt5Str = "" ;
	private String tt6Str = "" ;
	private String tt9Str = "" ;
	/**
	 * Taken from the launching Intent (0.0 when absent) and sent only with the first form request
	 * in initSearchPage.
	 */
	private Double my_latitude = 0.0;
	private Double my_longitude = 0.0;

	private LinearLayout linearLayout;
	private TextView cityText;
	private TextView changeTxt;
	private ImageButton washIndexBtn;
	private ImageButton countOilBtn;
	private ImageButton searchBrBtn;
	private WebView webView;
	private AlertDialog dialog;
	private StringBuffer buf = new StringBuffer();
	private ArrayList<BreakRuleFormBean> formList = new ArrayList<BreakRuleFormBean>();
	/**
	 * Cursor over saved lookups; onCreate uses only its row count to choose between the two
	 * screens.
	 */
	private Cursor hCursor;
	private CommonDBAdapter dbAdapter;
	private ListView listView;
	private LinearLayout linear ;
	private EmptyAdapter emptyAdapter;
	/**
	 * One bean reused by every insertData call, with all fields overwritten before each insert.
	 */
	private BreakRuleFormBean formBean = new BreakRuleFormBean();
	/**
	 * Required-field flags for the current form; rebuilt in initViewWebView and read by check.
	 */
	private BreakRuleFlagBean breakFlag = new BreakRuleFlagBean();
	private EfficAdapter efficAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		my_latitude = getIntent().getDoubleExtra("LATITUDE", 0.0);   
		my_longitude = getIntent().getDoubleExtra("LONGITUDE", 0.0); 
		dbAdapter = new CommonDBAdapter(this);
		dbAdapter.open();
		hCursor = dbAdapter.get_breakrule_his();
		if(hCursor.getCount() == 0){
			initSearchPage();
		}else{
			initHoistory();
		}

	}
	/**
	 * Clears the backgrounds of all three bottom tabs; callers then mark one as selected.
	 */
	private void initBtn(){
		washIndexBtn.setBackgroundDrawable(null);
		searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
		countOilBtn.setBackgroundDrawable(null);
	}
	/**
	 * Inflates the history layout and rebuilds formList from a fresh query. It is called again
	 * after each delete, so every reload replaces the whole view tree, including the ListView.
	 */
	private void initHoistory(){
		setContentView(R.layout.breakrules_history);
		washIndexBtn = (ImageButton)findViewById(R.id.wash_index);
		countOilBtn = (ImageButton)findViewById(R.id.count_oil);
		searchBrBtn = (ImageButton)findViewById(R.id.search_br);
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// A synthetic back key press, down then up, is sent before finish so back handling
				// runs first.
				BreakRulesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK)); 
				BreakRulesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK)); 
				BreakRulesAct.this.finish();
			}
		});
		initBtn();
		searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
		washIndexBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				initBtn();
				washIndexBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(BreakRulesAct.this, PaWeatherAct.class);
				BreakRulesAct.this.startActivity(i);
				BreakRulesAct.this.finish();
			}
		});
		// Cleared first because this method runs again after deletes; without it, rows would be
		// duplicated.
		formList.clear();
		hCursor = dbAdapter.get_breakrule_his();
		while(hCursor.moveToNext()){
			BreakRuleFormBean bean = new BreakRuleFormBean();
			bean.set_id(hCursor.getString(hCursor.getColumnIndex("_id")));
			bean.setCar_card_num(hCursor.getString(hCursor.getColumnIndex("CAR_NUM")));
			bean.setCar_card_pre(hCursor.getString(hCursor.getColumnIndex("CAR_PRE")));
			bean.setCar_card_pre_name(hCursor.getString(hCursor.getColumnIndex("CAR_PRE_NAME")));
			bean.setCar_engine_num(hCursor.getString(hCursor.getColumnIndex("CAR_ENGINE_NUM")));
			bean.setCar_file_no(hCursor.getString(hCursor.getColumnIndex("CAR_FILE_NO")));
			bean.setCar_frame_no(hCursor.getString(hCursor.getColumnIndex("CAR_FRAME_NO")));
			bean.setCar_type(hCursor.getString(hCursor.getColumnIndex("CAR_TYPE")));
			bean.setCar_vin(hCursor.getString(hCursor.getColumnIndex("CAR_VIN")));
			bean.setCity_id(hCursor.getString(hCursor.getColumnIndex("CITY_ID")));
			bean.setCity_name(hCursor.getString(hCursor.getColumnIndex("CITY_NAME")));
			formList.add(bean);
		}
		ImageButton backBtn1 = (ImageButton)findViewById(R.id.backBtn);
		backBtn1.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BreakRulesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK)); 
				BreakRulesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK)); 
				BreakRulesAct.this.finish();
			}
		});
		// Switches this same activity to the form layout rather than starting a new screen.
		Button but = (Button)findViewById(R.id.addBtn);
		but.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				initSearchPage();
			}
		});
		listView = (ListView)findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setLongClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent,View view,
					final int position, long id){
				Intent i = new Intent();
				i.setClass(BreakRulesAct.this, BreakRuleResultAct.class);
				// Builds "&key=value" pairs for the result screen; values are not URL-encoded, and
				// a null field becomes the text "null". Example: prefix "A", type "02", plate
				// "123" give "&car_card_pre=A&car_type=02&car_card_num=123&…".
				String tempstr = "&car_card_pre="+formList.get(position).getCar_card_pre()+"&car_type="+formList.get(position).getCar_type()+"&car_card_num="+formList.get(position).getCar_card_num()+"&car_engine_num="+formList.get(position).getCar_engine_num()+"&vin="+formList.get(position).getCar_vin()+"&file_no="+formList.get(position).getCar_file_no()+"&car_frame_no="+formList.get(position).getCar_frame_no();
				i.putExtra("parmsStr", tempstr);
				i.putExtra("cityId", formList.get(position).getCity_id());
				i.putExtra("adStrx", formList.get(position).getCar_card_pre_name());
				i.putExtra("tt3Strx", formList.get(position).getCar_card_num());
				BreakRulesAct.this.startActivity(i);
			}
		});
		listView.setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener(){
					public boolean onItemLongClick(AdapterView<?> parent,View view,
							final int position, long ids){
						// The long-press menu comes from R.array.breakrule_items: item 0 opens the
						// lookup like a tap, item 1 deletes this row, and item 2 deletes all rows.
						new AlertDialog.Builder(BreakRulesAct.this)
						.setTitle("提示消息")
						.setItems(R.array.breakrule_items,new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog,int whichButton){
								switch(whichButton){
								case 0:
									Intent i = new Intent();
									i.setClass(BreakRulesAct.this, BreakRuleResultAct.class);
									String tempstr = "&car_card_pre="+formList.get(position).getCar_card_pre()+"&car_type="+formList.get(position).getCar_type()+"&car_card_num="+formList.get(position).getCar_card_num()+"&car_engine_num="+formList.get(position).getCar_engine_num()+"&vin="+formList.get(position).getCar_vin()+"&file_no="+formList.get(position).getCar_file_no()+"&car_frame_no="+formList.get(position).getCar_frame_no();
									i.putExtra("parmsStr", tempstr);
									i.putExtra("cityId", formList.get(position).getCity_id());
									i.putExtra("adStrx", formList.get(position).getCar_card_pre_name());
									i.putExtra("tt3Strx", formList.get(position).getCar_card_num());
									BreakRulesAct.this.startActivity(i);
									dialog.dismiss();
									break;
								case 1:
									// Reloads only when the delete reports exactly one affected
									// row.
									if(1 == dbAdapter.delete_breakruleById(formList.get(position).get_id())){
										initHoistory();
									}
									break;
								case 2:
									dbAdapter.delete_breakruleAll();
									initHoistory();
									break;
								}
							}

						})
							.show();
						return true;
					}
				});

		// Posted rather than handled inline, so myHandler4 binds the adapter after the list view
		// and formList are ready.
		myHandler4.sendEmptyMessage(2011013);

	}

	/**
	 * Inflates the form layout, wires the tabs and buttons, then requests the form description
	 * with an empty city_id plus the current coordinates. The form itself appears later, when
	 * handler receives OK.
	 */
	private void initSearchPage() {
		setContentView(R.layout.breakrules);
		linearLayout = (LinearLayout)findViewById(R.id.LayoutId);  
		washIndexBtn = (ImageButton)findViewById(R.id.wash_index);
		countOilBtn = (ImageButton)findViewById(R.id.count_oil);
		searchBrBtn = (ImageButton)findViewById(R.id.search_br);
		initBtn();
		searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
		washIndexBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				initBtn();
				washIndexBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(BreakRulesAct.this, PaWeatherAct.class);
				BreakRulesAct.this.startActivity(i);
				BreakRulesAct.this.finish();
			}
		});
		cityText = (TextView)findViewById(R.id.cityId);
		changeTxt = (TextView)findViewById(R.id.changeTxt);
		changeTxt.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Asks for the city list; myHandler2 then shows a chooser from which the form is
				// requested again.
				work2(Configuration.BREAKRULE_GET_CITIES+"&userid="+LanmebexUtil.getUserID(BreakRulesAct.this));
			}
		});
		countOilBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent i = new Intent();
				i.setClass(BreakRulesAct.this, ConsumptionQueryAct.class);
				BreakRulesAct.this.startActivity(i);
				BreakRulesAct.this.finish();
			}
		});
		ImageButton backBtn = (ImageButton)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BreakRulesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK)); 
				BreakRulesAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK)); 
				BreakRulesAct.this.finish();
			}
		});
		Button okButton = (Button)findViewById(R.id.okBtn);
		okButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Calls send2Android in the generated page, which collects the field values and
				// calls back into runJavaScript; nothing happens before the WebView exists.
				if(webView != null){
					webView.loadUrl("javascript:send2Android()");
				}
			}
		});
		Button cancleBut = (Button)findViewById(R.id.caBtn);
		cancleBut.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				BreakRulesAct.this.finish();
			}
		});
		work(Configuration.BREAKRULE+"&userid="+LanmebexUtil.getUserID(this)+"&city_id=&lat="+my_latitude+"&lon="+my_longitude);
	}

	/**
	 * Runs on the main thread. On OK it shows and stores the parsed city, and builds the form only
	 * when the parsed field list is not empty. The dialog field is dismissed for every message,
	 * EXCEPTION included.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case OK:
				cityText.setText(cityBean.getName());
				cityId = cityBean.getId() ;
				cityName = cityBean.getName();
				if(list.size()!=0){
					initViewWebView();
				}
				break;
			}
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	};
	/**
	 * Tests the fields in a fixed order (plate, engine, identification code, file number, frame
	 * number) and reports only the first one that is required and empty. Car type and prefix are
	 * not checked. Example: plate filled, engine required but "" gives the engine prompt and a
	 * return of false.
	 */
	private boolean check(BreakRuleFlagBean breakFlag){
		boolean z = false ;
		if("".equals(tt3Str) && breakFlag.isCar_card_num()){
			showDialog("请输入车牌号");
		}else if("".equals(tt4Str) && breakFlag.isCar_engine_num()){
			showDialog("请输入发动机号");
		}else if("".equals(tt5Str) && breakFlag.isCar_vin()){
			showDialog("请输入车辆识别代码");
		}else if("".equals(tt6Str) && breakFlag.isCar_file_no()){
			showDialog("请输入档案编号");
		}else if("".equals(tt9Str) && breakFlag.isCar_frame_no()){
			showDialog("请输入车架号");
		}else{
			z = true;
		}
		return z ;  
	}
	/**
	 * Message box whose single button only closes it.
	 */
	public void showDialog(String str){
		new AlertDialog.Builder(this).setTitle("提示消息").setMessage(str)
		.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){
			}
		})
		.create().show();
	}
	/**
	 * On OK2 builds parallel name and id arrays from cityList so a picked row maps to its id by
	 * index. EXCEPTION has no case here, so a failed city download shows nothing.
	 */
	Handler myHandler2 = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case OK2:
				final String[] cityNames = new String[cityList.size()];
				final String[] cityIds = new String[cityList.size()];
				for (int i = 0; i < cityList.size(); i++) {
					cityNames[i] = cityList.get(i).getName();
					cityIds[i] = cityList.get(i).getId();
				}
				dialog = new AlertDialog.Builder(BreakRulesAct.this).setTitle("请选择交管局")
				.setSingleChoiceItems(cityNames, index,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						index = whichButton;
					}
				}).setPositiveButton("确 定",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Guards against a kept index that is past the end of a shorter list from
						// a later download.
						if(index >= cityIds.length){
							return;
						}
						// A chosen city is sent with empty lat and lon, unlike the first request.
						breakRuleUrl = Configuration.BREAKRULE+"&userid="+LanmebexUtil.getUserID(BreakRulesAct.this)+"&city_id="+cityIds[index]+"&lat=&lon=";
						cityId = cityIds[index]+"";
						// The old WebView is removed before the reload because initViewWebView
						// adds a new one rather than reusing it.
						linearLayout.removeView(webView);
						work(breakRuleUrl);
					}
				})
				.setNegativeButton("取 消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create();
				dialog.show();
				break;
			}
		}
	};
	/**
	 * Each call starts a new unmanaged thread; an earlier thread still running can finish later
	 * and overwrite the shared fields.
	 */
	private void work(String path){
		Task task = new Task(path);
		task.start();
	}
	private void work2(String path){
		Task2 task2 = new Task2(path);
		task2.start();
	}
	/**
	 * Opens the URL stream, parses it with BreakRuleHandler, then stores the field list and city
	 * bean before signalling OK. On any exception list and cityBean keep their earlier values.
	 */
	class Task extends Thread{
		String path = "";
		public Task(String url){
			path = url ;
		}
		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				BreakRuleHandler breakHandler = new BreakRuleHandler();
				xr.setContentHandler(breakHandler);
				xr.parse(new InputSource(url.openStream()));
				// Assigned on this worker thread before the message is sent, so handler sees the
				// new values when it handles OK.
				list = breakHandler.getPcList();
				cityBean = breakHandler.getCityBean();
				handler.sendEmptyMessage(OK);
			} catch (Exception e) {
				handler.sendEmptyMessage(EXCEPTION);
			}
		}
	}
	/**
	 * Same flow as Task, but parses with BreakRuleCityHandler into cityList and signals
	 * myHandler2.
	 */
	class Task2 extends Thread{
		private String path = "";
		public Task2(String url ) {
			path = url ;
		}
		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				BreakRuleCityHandler cityHandler = new BreakRuleCityHandler();
				xr.setContentHandler(cityHandler);
				xr.parse(new InputSource(url.openStream()));
				cityList = cityHandler.getList();
				myHandler2.sendEmptyMessage(OK2);
			}catch (Exception e) {
				myHandler2.sendEmptyMessage(EXCEPTION);
			}

		}
	}

	/**
	 * Creates a fresh WebView with JavaScript on and runJavaScript registered as "myjs", then
	 * writes the form HTML. Each item's flg picks one row: 1 car type select, 2 plate prefix
	 * select, 3 plate, 4 engine, 5 identification code, 6 file number, 9 frame number. Any other
	 * flg is skipped. The element ids must match the ids read by send2Android.
	 */
	private void initViewWebView(){
		webView = new WebView(this);
		webView.clearView();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSavePassword(false);
		webView.addJavascriptInterface(new runJavaScript(), "myjs"); // 加入HTML交互接口
		webView.requestFocus();
		webView.requestFocusFromTouch();
		buf = new StringBuffer();
		buf.append("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>");
		buf.append("<html xmlns='http://www.w3.org/1999/xhtml'>");
		buf.append("<head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><title>tab</title><style type='text/css'>table.tab {	border-collapse:collapse;	border-spacing:0;	width:100%;	color:#000;	font-size:18px;}table.tab input{width:200px; height:25px; font-size:16px;} table.tab th {	text-align:right;	padding:3px 0;}table.tab td {	text-align:left;	padding:3px 0;}</style></head>");
		// Each field is read only if its element exists, otherwise it stays ''. car_ad is the
		// selected option's value, while car_ads is its visible text. All eight values are passed
		// in a fixed order matching runOnAndroidJavaScript.
		buf.append("<script language='javascript'>  function send2Android(){  var car_type = '';	var car_ad = ''; var car_ads = ''; var engine_no = '';	var car_no = '';	var car_discern = '';	var record_no = '';	var driver_no = '';	if(null!= document.getElementById('car_type')){		car_type = document.getElementById('car_type').value;	}	if(null != document.getElementById('car_ad')){		var temp = document.getElementById('car_ad'); 	car_ad = document.getElementById('car_ad').value;	car_ads = temp[temp.selectedIndex].innerText; }	if(null != document.getElementById('car_no')){		car_no = document.getElementById('car_no').value;	}	if( null != document.getElementById('engine_no')){		engine_no = document.getElementById('engine_no').value;	}	if(null != document.getElementById('car_discern')){		car_discern = document.getElementById('car_discern').value;	}	if(null != document.getElementById('record_no')){		record_no = document.getElementById('record_no').value;	}	if(null != document.getElementById('driver_no')){		driver_no = document.getElementById('driver_no').value;	} window.myjs.runOnAndroidJavaScript(car_type,car_ad,car_ads,car_no,engine_no,car_discern,record_no,driver_no) } </script> ");
		buf.append("<body><table class='tab'>");
		buf.append("<form id='searchform' >");
		// Reset so required flags from a previous city's form do not carry over.
		breakFlag = new BreakRuleFlagBean();
		for(int i =0; i<list.size(); i++){
			String flag = list.get(i).getFlg();
			// Example: an item with flg "3" and op "1" adds the car_no input and marks the plate
			// required, so check later rejects an empty plate.
			if("1".equals(flag)){
				buf.append("<tr><th>车辆类型：</th>");
				buf.append("<td><select id='car_type'>");
				List<SelectBean> selectList = list.get(i).getList();
				for(int i1=0; i1<selectList.size(); i1++){
					// Server-supplied ids and names are escaped so quotes or angle brackets stay
					// inside the attribute and option text.
					buf.append("<option value='"+htmlText(selectList.get(i1).getId())+"'>"+htmlText(selectList.get(i1).getName())+"</option>");
				}
				buf.append("</select></td></tr>");
				if("1".equals(list.get(i).getOp())){
					breakFlag.setCar_type(true);
				}
			}else if("2".equals(flag)){
				buf.append("<tr><th>车牌前缀：</th>");
				buf.append("<td><select id='car_ad'>");
				List<SelectBean> selectList = list.get(i).getList();
				for(int i1=0; i1<selectList.size(); i1++){
					buf.append("<option value='"+htmlText(selectList.get(i1).getId())+"'>"+htmlText(selectList.get(i1).getName())+"</option>");
				}
				buf.append("</select></td></tr>");
				if("1".equals(list.get(i).getOp())){
					breakFlag.setCar_card_pre(true);
				}
			}else if("3".equals(flag)){
				buf.append("<tr><th>车牌号：</th>");
				buf.append("<td><input type='text' name='car_no' id='car_no' /></td></tr>");
				if("1".equals(list.get(i).getOp())){
					breakFlag.setCar_card_num(true);
				}
			}else if("4".equals(flag)){
				buf.append("<tr><th>发动机号：</th>");
				buf.append("<td><input type='text' name='textfield2' id='engine_no' /></td></tr>");
				if("1".equals(list.get(i).getOp())){
					breakFlag.setCar_engine_num(true);
				}
			}else if("5".equals(flag)){
				buf.append("<tr><th>车辆识别代码：</th>");
				buf.append("<td><input type='text' name='textfield3' id='car_discern' /></td></tr>");
				if("1".equals(list.get(i).getOp())){
					breakFlag.setCar_vin(true);
				}
			}else if("6".equals(flag)){
				buf.append("<tr><th>档案编号：</th>");
				buf.append("<td><input type='text' name='textfield4' id='record_no' /></td></tr>");
				if("1".equals(list.get(i).getOp())){
					breakFlag.setCar_file_no(true);
				}
			}else if("9".equals(flag)){
				buf.append("<tr><th>车架号：</th>");
				buf.append("<td><input type='text' name='textfield5' id='driver_no' /></td></tr>");
				if("1".equals(list.get(i).getOp())){
					breakFlag.setCar_frame_no(true);
				}
			}
		}
		buf.append("</from></table>");
		buf.append("</body></html>");
		// Loaded as in-memory UTF-8 HTML with no base URL.
		webView.loadDataWithBaseURL(null, buf.toString(), "text/html",  
				"UTF-8", null);   
		linearLayout.addView(webView);
	}

	/**
	 * String.valueOf turns a null into "null" before htmlEncode escapes the HTML special
	 * characters.
	 */
	private static String htmlText(String s){
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	/**
	 * WebView calls this on one of its own threads, so the work is posted to myHandler3 to change
	 * fields and start the activity on the main thread. The argument order must match the call in
	 * send2Android; driver_no fills tt9Str, the frame number.
	 */
	class runJavaScript {
		public void runOnAndroidJavaScript(final String car_type,final String car_ad,final String car_ads,final String car_no,final String engine_no,final String car_discern,final String record_no,final String driver_no) { 
			myHandler3.post(new Runnable() {
				public void run() {
					adStr = car_ad ;
					typeStr = car_type ;
					tt3Str = car_no ;
					tt4Str = engine_no ;
					tt5Str = car_discern ;
					tt6Str = record_no ;
					tt9Str = driver_no ;
					adStrx = car_ads;
					// The entry is saved to history before the result screen starts, so it also
					// appears in the list on a later visit.
					if(check(breakFlag)){
						insertData();
						Intent i = new Intent();
						i.setClass(BreakRulesAct.this, BreakRuleResultAct.class);
						// Same "&key=value" format the history list builds, using the option value
						// of the prefix and car type.
						String tempstr = "&car_card_pre="+adStr+"&car_type="+typeStr+"&car_card_num="+tt3Str+"&car_engine_num="+tt4Str+"&vin="+tt5Str+"&file_no="+tt6Str+"&car_frame_no="+tt9Str;
						i.putExtra("parmsStr", tempstr);
						i.putExtra("cityId", cityId);
						i.putExtra("adStrx", adStrx);
						i.putExtra("tt3Strx", tt3Str);
						BreakRulesAct.this.startActivity(i);
					}
				}
			});     
		} 
	}
	/**
	 * Created while the activity is constructed on the main thread, so posted work runs there.
	 */
	private Handler myHandler3 = new Handler();
	private boolean sleep = true;


	/**
	 * On OK3 shows an empty-state adapter when no rows exist. Otherwise it refreshes the existing
	 * adapter if that is still set on listView, or creates and sets a new one; EXCEPTION shows a
	 * load-error adapter.
	 */
	Handler myHandler4 = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case EXCEPTION:
				emptyAdapter = new EmptyAdapter(BreakRulesAct.this, 
						getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			case OK3:
				if(formList.size() == 0){
					emptyAdapter = new EmptyAdapter(BreakRulesAct.this, 
							getString(R.string.load_data_empty_for_breakrule));
					listView.setAdapter(emptyAdapter);
				}else{
					// initHoistory inflates a new ListView each time, so after a reload the old
					// adapter is not attached and a new one is created.
					if(efficAdapter != null && efficAdapter.equals(listView.getAdapter())){
						efficAdapter.notifyDataSetChanged();
					}else{
						efficAdapter = new EfficAdapter(BreakRulesAct.this);
						listView.setAdapter(efficAdapter);
					}
				}
				break;
			}
		}
	};
	/**
	 * Reads formList directly, so its count and rows follow whatever the last reload put there.
	 * getItem returns only the position.
	 */
	private class EfficAdapter extends BaseAdapter{
		private LayoutInflater myInflater;
		private Context context;
		public EfficAdapter(Context contexti){
			context = contexti;
			myInflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return formList.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Inflated rows keep their two TextViews in a tag holder so that recycled views skip
		 * findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if(convertView==null){
				holder = new HolderView();
				convertView = myInflater.inflate(R.layout.breakrule_list_detail, null);
				holder.breakruleName = (TextView)convertView.findViewById(R.id.breakrule_name);
				holder.breakruleCity = (TextView)convertView.findViewById(R.id.breakrule_city);
				convertView.setTag(holder);
			}else{
				holder = (HolderView)convertView.getTag();
			}
			// The label joins the prefix display name and plate number without a separator, e.g.
			// "A" + "123" gives "A123".
			holder.breakruleName.setText(
					formList.get(position).getCar_card_pre_name()+formList.get(position).getCar_card_num());
			holder.breakruleCity.setText(formList.get(position).getCity_name());
			return convertView;
		}

		private class HolderView{
			TextView breakruleName;
			TextView breakruleCity;
		}
	}
	/**
	 * Copies the current form values and the stored city id and name into the shared bean, then
	 * inserts one history row.
	 */
	private void insertData(){
		formBean.setCar_card_num(tt3Str);
		formBean.setCar_card_pre(adStr);
		formBean.setCar_card_pre_name(adStrx);
		formBean.setCar_engine_num(tt4Str);
		formBean.setCar_file_no(tt6Str);
		formBean.setCar_frame_no(tt9Str);
		formBean.setCar_type(typeStr);
		formBean.setCar_vin(tt5Str);
		formBean.setCity_id(cityId);
		formBean.setCity_name(cityName);
		dbAdapter.insert_breakrule(formBean);
	}
}
