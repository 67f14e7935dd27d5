/*
 * Drives a traffic-violation lookup screen that switches between a list of saved queries and an
 * entry form whose rows come from the server. On start, the stored history decides which page is
 * shown. The form page starts a background Task that parses an XML form description into Store
 * rows, then hands them to the UI handler, which rebuilds the list adapter. Each row tap opens a
 * picker or a text dialog, and its result updates both a Store row and the matching request field.
 * query() then shows the search button once every required row is filled; searching saves the form
 * and passes an XML request string to the result screen, and history rows rebuild that request
 * from saved values.
 */
package com.lanmebex.pingan.assistant.violation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.assistant.consumption.ConsumptionQueryAct;
import com.lanmebex.pingan.assistant.violation.baen.ViolationQueryBean;
import com.lanmebex.pingan.assistant.violation.parser.ViolationQueryHandler;
import com.lanmebex.pingan.breakrules.bean.BreakRuleFormBean;
import com.lanmebex.pingan.common.CarTypeAct;
import com.lanmebex.pingan.common.CarlicenseAct;
import com.lanmebex.pingan.frame.AssisBaseAct;
import com.lanmebex.pingan.weather.PaWeatherAct;
import com.lanmebex.util.CommonDBAdapter;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;
import com.lanmebex.util.widget.AutoHideListView;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ViolationQueryAct extends AssisBaseAct {
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell whether a city,
	 * car type or plate prefix pick has come back.
	 */
	public static final int CITY_FORESULT = 285418753;
	public static final int CAR_TYPE_FORESULT = 285418754;
	public static final int CAR_LISENCE_FORESULT = 285418755;
	private ImageButton washIndexBtn;
	private ImageButton countOilBtn;
	private ImageButton searchBrBtn;
	private ListView mListView;
	private MyAdapter mAdapter;
	/**
	 * Form rows in display order: index 0 is always the city row built by Task, and index i for i
	 * >= 1 matches dataList index i - 1, so list positions map to both lists.
	 */
	private LinkedList<Store> stores=new LinkedList<Store>();
	//上下文
	private Context context;
	/**
	 * Filled from LanmebexUtil each time the form page is built and appended to the
	 * form-description URL as lat and lon.
	 */
	private Double lat=0.0;
	private Double lng=0.0;
	private Cursor hCursor;
	private CommonDBAdapter dbAdapter;
	
	private EmptyAdapter emptyAdapter;
	private HistoryAdapter hisAdapter;
	private ArrayList<BreakRuleFormBean> formList = new ArrayList<BreakRuleFormBean>();
	
	@Override
	public String initTitle() {
		return "违章查询";
	}
	
	/**
	 * Parsed form items from the last Task run; reassigned on the worker thread and read by the
	 * row click handler as dataList.get(position - 1).
	 */
	private LinkedList<ViolationQueryBean> dataList=new LinkedList<ViolationQueryBean>();
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Request parameters that getUrl copies into the query XML; they are filled from picker
	 * results, the text dialog, the server's default city or a history row.
	 */
	private String city_id = "";		//城市编号
	private String car_type_id = "";	//车辆类型
	private String car_card_pre_id = "";	//车牌前缀
	private String car_card_num = "";		//车牌号
	private String car_engine_num = "";	//引擎号
	private String vin = "";				//车架号
	private String file_no = "";			//档案编号
	private String car_frame_no = "";		//车架号
	private String code = "";				//验证码
	/**
	 * A single bean reused by every insertData call, so a setter that is skipped leaves the value
	 * from the previous save in place.
	 */
	private BreakRuleFormBean formBean = new BreakRuleFormBean();
	
	/**
	 * Copies the current form into formBean and stores it as a history row. Names come from Store
	 * rows: the last row with flag 0 gives the city name (the city row has flag 0), and flag 2
	 * gives the plate-prefix name. Flag 3 only signals that the plate number is present; its value
	 * is taken from car_card_num, not from the row. The adapter is opened and closed around the
	 * single insert.
	 */
	private void insertData(){
		formBean.setCity_id(city_id);
		for(Store store : stores){
			if (store.flag == 0) {
				formBean.setCity_name(store.data);
			} else if (store.flag == 2) {
				formBean.setCar_card_pre_name(store.data);
			} else if (store.flag == 3) {
				formBean.setCar_card_num(car_card_num);
			}
		}
		formBean.setCar_type(car_type_id);
		formBean.setCar_card_pre(car_card_pre_id);
		formBean.setCar_engine_num(car_engine_num);
		formBean.setCar_file_no(file_no);
		formBean.setCar_vin(vin);
		formBean.setCar_frame_no(car_frame_no);
		dbAdapter.open();
		dbAdapter.insert_breakrule(formBean);
		dbAdapter.close();
	}
	
	/**
	 * Builds the XML request body, not a URL, that ViolationResultAct receives as the "url" extra.
	 * Field values are concatenated in as they are, and the start and end times are always sent
	 * empty.
	 */
	private String getUrl(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("<il>")
			  .append("<i n='pa_wz_query' v='2.3'>")
			  .append("<city_id>"+city_id+"</city_id>")
			  .append("<car_type>"+car_type_id+"</car_type>")
			  .append("<car_card_pre>"+car_card_pre_id+"</car_card_pre>")
			  .append("<car_card_num>"+car_card_num+"</car_card_num>")
			  .append("<car_engine_num>"+car_engine_num+"</car_engine_num>")
			  .append("<vin>"+vin+"</vin>")
			  .append("<file_no>"+file_no+"</file_no>")
			  .append("<start_time></start_time>")
			  .append("<end_time></end_time>")
			  .append("<car_frame_no>"+car_frame_no+"</car_frame_no>")
			  .append("<code>"+code+"</code>")
			  .append("</i></il>");
		return buffer.toString();
	}
	
	@Override
	public void initContext() {

	}

	/**
	 * Opens the database only to count history rows: none leads to the form page, any leads to the
	 * history page. historyPage queries the adapter again, so it must run inside this try, before
	 * the finally closes the connection.
	 */
	@Override
	public void initSettings() {
		context=this;
		try{
			dbAdapter = new CommonDBAdapter(this);
			dbAdapter.open();
			hCursor = dbAdapter.get_breakrule_his();
			startManagingCursor(hCursor);
			if(hCursor.getCount() == 0){
				lancherPage();
			} else {
				historyPage();
			}
		}finally{
			dbAdapter.close();
		}
	}
	
	/**
	 * Builds the entry form. The search button is hidden until query() finds every required row
	 * filled, and the adapter starts out showing the current stores until Task replaces them.
	 */
	private void lancherPage(){
		isSearchPage = true;
		this.setContentView(R.layout.violation_query);
		initMenuBar();
		ImageButton myBtn = (ImageButton) this.findViewById(R.id.homeBtn);
		myBtn.setImageResource(R.drawable.btn_query);
		myBtn.setVisibility(View.INVISIBLE);
		
	
		lat=LanmebexUtil.myLatitude;
		lng=LanmebexUtil.myLongitude;
		
		//加载列表
		mListView=(ListView)this.findViewById(R.id.list);
		((AutoHideListView)mListView).setNeedToHideDialog((ProgressBar)this.findViewById(R.id.myProgressBar1));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		//第一次进来，需要设置过滤项
		mAdapter = new MyAdapter(mContext);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Position 0 is the city row, which has no matching dataList entry, so it always
				// opens the city list.
				if(position==0){
					Intent i = new Intent();
					i.setClass(mContext, ViolationCitiesAct.class);
					startActivityForResult(i, CITY_FORESULT);
				}else {
					//这里是点击选择车型和车牌，进行特殊处理
					final ViolationQueryBean vqBean=dataList.get(position-1);
					try{
					// flg selects the editor: 1 opens the car-type picker, 2 the plate-prefix
					// picker, and any other value a free-text dialog. A non-numeric flg throws, is
					// swallowed, and the tap then only reruns query().
					int flg=Integer.parseInt(vqBean.flg);
					switch (flg) {
						case 1://车型
							// The car-type and plate-prefix choices sent to the picker come from
							// the form loaded for a city, so without a city the tap stops here,
							// before query() runs.
							if(city_id.equals("")){
								Toast.makeText(mContext, "请先选择城市！", Toast.LENGTH_LONG).show();
								return;
							}
							Intent carTypeIntent=new Intent(mContext,CarTypeAct.class);
							carTypeIntent.putExtra("carTypeList",vqBean.children);
							startActivityForResult(carTypeIntent, CAR_TYPE_FORESULT);
							break;
						case 2://车牌前缀
							if(city_id.equals("")){
								Toast.makeText(mContext, "请先选择城市！", Toast.LENGTH_LONG).show();
								return;
							}
							Intent carlicenseIntent=new Intent(mContext,CarlicenseAct.class);
							carlicenseIntent.putExtra("carlicenseList", vqBean.children);
							startActivityForResult(carlicenseIntent, CAR_LISENCE_FORESULT);
							break;
						default:
							//这里是输入法部分
							LayoutInflater factory = LayoutInflater.from(mContext);  
				            final View textEntryView = factory.inflate(R.layout.text_entry_1,null);
				            
				            final EditText editData=(EditText)textEntryView.findViewById(R.id.dataText);
				            
				            new AlertDialog.Builder(mContext)   
				                .setTitle("请输入"+vqBean.label)
				                .setView(textEntryView)   
				                .setPositiveButton("确定", new DialogInterface.OnClickListener(){   
				                    public void onClick(DialogInterface dialog,    
				                            int whichButton){  
				                    	String data=editData.getText().toString();
				                // Only a non-empty entry is kept; a blank entry leaves both the
				                // row and the request field unchanged. The text is trimmed before
				                // it is stored.
				                if(data!=null&&!data.equals("")){
				                    	data=data.trim();
				                    	// position, not position - 1, because stores holds the
				                    	// extra city row at index 0.
				                    	stores.get(position).data=data;
				                    	mAdapter.notifyDataSetChanged();
				                    	String arg=vqBean.arg;
				                    	//进行数据保存
				                    	if("car_frame_no".equals(arg)){
				                    		car_frame_no=data;
				                    	}else if("file_no".equals(arg)){
				                    		file_no=data;
				                		}else if("vin".equals(arg)){
				                			vin=data;
				            			}else if("car_engine_num".equals(arg)){
				            				car_engine_num=data;
				        				}else if("car_card_num".equals(arg)){
				        					car_card_num=data;
				    					}else if("code".equals(arg)){
				    						code=data;
				    					}
				                    	
				                    	// Runs again on confirm, because the query() call after
				                    	// the switch has already run while the dialog was still
				                    	// open.
				                    	query();
				                    	
				                    	if(vqBean.op.equals("1")){}
				                    }
				                }   
				            })   
				            .setNegativeButton("取消", new DialogInterface.OnClickListener(){   
				                public void onClick(DialogInterface dialog, int whichButton){   
				                    //取消按钮事件   
				                }   
				            }).show();
				            showKeyboard(editData);
							break;
					}
					}catch(Exception ex){
					}
				}
				// Refreshes the search button after every tap, including taps that only opened a
				// picker or dialog; picker results are checked again in onActivityResult.
				query();
			}
		});
		
		//载入前进行初始化数据
		work(Configuration.BREAKRULE+"&userid="+LanmebexUtil.getUserID(mContext)
				+"&city_id="+city_id
				+"&lat="+lat
				+"&lon="+lng+"&code_flg=1");
	}
	
	/**
	 * Asks for the soft keyboard on a Timer thread one second after the call, which comes after
	 * the dialog's show().
	 */
	private void showKeyboard(final EditText editData){
		final InputMethodManager imm=(InputMethodManager) 	mContext.getSystemService(Context.INPUT_METHOD_SERVICE);     
		Timer timer = new Timer();   
		timer.schedule(new TimerTask() {   
		public void run() {   
			imm.showSoftInput(editData, 0);   
		}   
		}, 1000);
	}
	
	/**
	 * Each call starts a new Thread. Results reach the UI only through searchHander.
	 */
	private void work(String path){
		Task myTask=new Task(path);
		myTask.start();
	}
	
	/**
	 * Shows saved queries. It expects dbAdapter to be open; callers open it first and close it
	 * afterwards. formList is cleared first so that a refresh after a delete does not add the rows
	 * a second time. Each history row becomes a BreakRuleFormBean, read by column name.
	 */
	private void historyPage(){
		setContentView(R.layout.violation_query);
		initMenuBar();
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
		ImageButton myBtn = (ImageButton) this.findViewById(R.id.homeBtn);
		// On this page the top button turns into an add button that switches to the empty entry
		// form.
		myBtn.setImageResource(R.drawable.bg_btn_add);
		myBtn.setVisibility(View.VISIBLE);
		myBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				lancherPage();
			}
		});
		mListView = (ListView)this.findViewById(R.id.list);
		((AutoHideListView)mListView).setNeedToHideDialog((ProgressBar)this.findViewById(R.id.myProgressBar1));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setLongClickable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// While the empty-message adapter is showing there are no formList rows, so taps
				// and long presses are ignored.
				if(mListView.getAdapter().equals(emptyAdapter)){
					return;
				}
				Intent i = new Intent(mContext, ViolationResultAct.class);
				//取出历史信息
				BreakRuleFormBean selectedForm = formList.get(position);
				city_id = selectedForm.getCity_id();
				car_type_id = selectedForm.getCar_type();
				car_card_pre_id = selectedForm.getCar_card_pre();
				car_card_num = selectedForm.getCar_card_num();
				car_engine_num = selectedForm.getCar_engine_num();
				file_no = selectedForm.getCar_file_no();
				vin = selectedForm.getCar_vin();
				car_frame_no = selectedForm.getCar_frame_no();
				
				i.putExtra("url", getUrl());
				startActivity(i);
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mListView.getAdapter().equals(emptyAdapter)){
					return true;
				}
				new AlertDialog.Builder(mContext).setTitle("提示消息")
				.setItems(R.array.breakrule_items, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (whichButton){
							case 0:
								Intent i = new Intent(mContext, ViolationResultAct.class);
								//取出历史信息
								BreakRuleFormBean selectedForm = formList.get(position);
								city_id = selectedForm.getCity_id();
								car_type_id = selectedForm.getCar_type();
								car_card_pre_id = selectedForm.getCar_card_pre();
								car_card_num = selectedForm.getCar_card_num();
								car_engine_num = selectedForm.getCar_engine_num();
								file_no = selectedForm.getCar_file_no();
								vin = selectedForm.getCar_vin();
								car_frame_no = selectedForm.getCar_frame_no();
								
								i.putExtra("cityName", selectedForm.getCity_name());
								i.putExtra("preName", selectedForm.getCar_card_pre_name());
								i.putExtra("cardNo", selectedForm.getCar_card_num());
								i.putExtra("url", getUrl());
								startActivity(i);
								dialog.dismiss();
								break;
							case 1:
								dbAdapter.open();
								BreakRuleFormBean form = formList.get(position);
								int deleteResult = dbAdapter.delete_breakruleById(form.get_id());
								// The list is rebuilt only when exactly one row was deleted; it
								// runs before close() because historyPage needs the open adapter.
								if(deleteResult == 1){
									historyPage();
								}
								dbAdapter.close();
								break;
							case 2:
								dbAdapter.open();
								dbAdapter.delete_breakruleAll();
								historyPage();
								dbAdapter.close();
								break;
						}
					}
				}).show();
				return true;
			}
		});
		// Always posts 225, so hisHandler chooses between the empty message and the history list
		// from formList.size().
		hisHandler.sendEmptyMessage(225);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every return, whether cancelled or from request code 123, before any field is
		// updated.
		mAdapter.notifyDataSetChanged();
		if(resultCode==RESULT_OK&&data!=null){
			//切换成功
			switch (requestCode) {
				case CITY_FORESULT://城市
					try{
						Bundle bundle=data.getExtras();
						// The city row is always index 0, so it is updated directly. The refetch
						// started next replaces every Store row, which clears values entered for
						// the previous city.
						stores.get(0).data=bundle.getString("cityName");
						city_id = bundle.getString("cityId");
						//根据城市变化重新载入
						work(Configuration.BREAKRULE+"&userid="+LanmebexUtil.getUserID(mContext)
							+"&city_id="+city_id
							+"&lat="+lat
							+"&lon="+lng+"&code_flg=1");
					}catch (Exception ex) {
					}
					break;
				case CAR_TYPE_FORESULT://车型
					try{
						Bundle bundle=data.getExtras();
						// Every row with the matching flag receives the picked name, while the
						// picked id goes to the request field.
						for(Store store:stores){
							if(store.flag==1){
								store.data=bundle.getString("name");
							}
						}
						car_type_id = bundle.getString("id");
					}catch (Exception ex) {
					}
					break;
				
				case CAR_LISENCE_FORESULT://车牌前缀
					try{
						Bundle bundle=data.getExtras();
						for(Store store:stores){
							if(store.flag==2){
								store.data=bundle.getString("name");
							}
						}
						car_card_pre_id = bundle.getString("id");
					}catch (Exception ex) {
					}
					break;

			}
			// Runs only for an OK result with data; for request code 123 no case matches and it
			// just rechecks the search button.
			query();
		}
	}
	
	private void initBtn(){
		washIndexBtn.setBackgroundDrawable(null);
		searchBrBtn.setBackgroundDrawable(null);
		countOilBtn.setBackgroundDrawable(null);
	}
	
	/**
	 * Binds the bottom bar on whichever page was just inflated, highlighting this screen's tab.
	 * The other two tabs open their screens and finish this activity.
	 */
	private void initMenuBar(){
		washIndexBtn = (ImageButton) this.findViewById(R.id.wash_index);
		countOilBtn = (ImageButton) this.findViewById(R.id.count_oil);
		searchBrBtn = (ImageButton) this.findViewById(R.id.search_br);
		initBtn();
		searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
		washIndexBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				washIndexBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(mContext, PaWeatherAct.class);
				startActivity(i);
				ViolationQueryAct.this.finish();
			}
		});
		
		countOilBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				countOilBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(mContext, ConsumptionQueryAct.class);
				startActivity(i);
				ViolationQueryAct.this.finish();
			}
		});
	}
	
	/**
	 * One form row. flag is the parsed flg (0 for the city row), isNeed marks a required row for
	 * query(), and imagePath is turned into a drawable shown at the left of the value.
	 */
	class Store{
		public int flag=0;
		public String label="";
		public String data="";
		public boolean isNeed=false;
		public String hint="";
		public String imagePath="";
	}
	
	/**
	 * The search button appears only when no required row's trimmed value is empty. For example,
	 * with rows city, plate and engine number all required and the engine number blank, the loop
	 * returns early and the button stays invisible.
	 */
	private void query(){
		ImageButton myBtn = (ImageButton) this.findViewById(R.id.homeBtn);
		myBtn.setImageResource(R.drawable.btn_query);
		int len = stores.size();
		for(int i = 0; i < len; i++){
			if(stores.get(i).isNeed && stores.get(i).data.trim().equals("")){
				myBtn.setVisibility(View.INVISIBLE);
				return;
			}
		}
		myBtn.setVisibility(View.VISIBLE);
		myBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Saves the form to history before opening the results, so a later launch opens on
				// the history page.
				insertData();
				Intent i = new Intent(mContext, ViolationResultAct.class);
				i.putExtra("url", getUrl());
				startActivityForResult(i, 123);
			}
		});
	}
	
	/**
	 * Downloads and parses the form description off the UI thread. Any failure, or a null item
	 * list, posts 224 so the list shows the empty message.
	 */
	class Task extends Thread{
		String path="";
		
		public Task(String url){
			path=url;
		}
		
		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory  spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp .getXMLReader();
				ViolationQueryHandler vqHandler = new ViolationQueryHandler();
				xr.setContentHandler(vqHandler);
				xr.parse(new InputSource(url.openStream()));
				dataList=vqHandler.dataList;
				if(dataList==null){
					searchHander.sendEmptyMessage(224);//空视图
					return;
				}
				//进行清空
				final LinkedList<Store> loaded = new LinkedList<Store>();
				//先插入城市
				Store city=new Store();
				city.label="城市：";
				// city[1] is shown as the city name and city[0] becomes city_id.
				city.data=vqHandler.city[1];
				city.isNeed=true;
				loaded.add(city);
				//添加各查询项
				for(Iterator<ViolationQueryBean> its=dataList.iterator();its.hasNext();){
					ViolationQueryBean vq=its.next();
					Store store=new Store();
					store.label=vq.label;
					store.hint=vq.hint;
					// A non-numeric flg throws here and sends the whole load to the 224 path.
					store.flag=Integer.parseInt(vq.flg);
					store.isNeed=vq.op.equals("1");
					store.imagePath=vq.codeImage;
					loaded.add(store);
				}
				city_id = vqHandler.city[0];
				// stores is swapped on the UI thread. Because this Runnable is queued on
				// searchHander before message 225, the new adapter always reads the new rows.
				searchHander.post(new Runnable() {
					public void run() {
						stores = loaded;
					}
				});
				searchHander.sendEmptyMessage(225);
			} catch (Exception e) {
				searchHander.sendEmptyMessage(224);//空视图
			}
		}
		
	}
	
	/**
	 * Handles Task results on the thread that created the activity: 224 shows the empty message,
	 * 225 makes a fresh MyAdapter over the current stores.
	 */
	Handler searchHander=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 224://如果出现异常错误
					emptyAdapter = new EmptyAdapter(mContext
							,getString(R.string.load_data_empty_for_breakrule));
					mListView.setAdapter(emptyAdapter);
					break;
				case 225://如果出现成功数据，则加载列表
					mAdapter = new MyAdapter(mContext);
					mListView.setAdapter(mAdapter);
					break;
			}
		}
	};
	
	/**
	 * Renders the stores list, reading it at call time, so stores must only be replaced on the UI
	 * thread. getItem returns the position, not a Store.
	 */
	private class MyAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			System.out.println("this stores.size() is "+stores.size());
			return stores.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.violation_query_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.label);
				viewHolder.data = (TextView) convertView.findViewById(R.id.data);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(stores.get(position).label);
			viewHolder.data.setHint(stores.get(position).hint);
			viewHolder.data.setText(stores.get(position).data);
			// Uses the activity's context field, which initSettings sets before any adapter
			// exists.
			viewHolder.data.setCompoundDrawablesWithIntrinsicBounds(LanmebexUtil.returnNotSaveDrawable(stores.get(position).imagePath,context), null, null, null);
			return convertView;
		}
		class ViewHolder{
			TextView name;
			TextView data;
		}
	}
	
	/**
	 * Drives the history list. For 225 it reuses the current HistoryAdapter and notifies it when
	 * that adapter is already showing, and otherwise installs a new one; an empty formList shows
	 * the empty message instead.
	 */
	Handler hisHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 224://如果出现异常错误
					emptyAdapter = new EmptyAdapter(mContext
							,getString(R.string.err_load_data));
					mListView.setAdapter(emptyAdapter);
					break;
				case 225://如果出现成功数据，则加载列表
					if(formList.size()==0){
						emptyAdapter = new EmptyAdapter(mContext
								,getString(R.string.load_data_empty_for_breakrule));
						mListView.setAdapter(emptyAdapter);
						break;
					}
					
					if(hisAdapter!=null&&hisAdapter.equals(mListView.getAdapter()))
						hisAdapter.notifyDataSetChanged();
					else{
						hisAdapter = new HistoryAdapter(mContext);
						mListView.setAdapter(hisAdapter);
					}
					break;
			}
		}
	};
	
	/**
	 * Lists formList entries as prefix name plus plate number, with the city name below.
	 */
	private class HistoryAdapter extends BaseAdapter {
		
		private Context context;
		private LayoutInflater myInflater;
		
		public HistoryAdapter(Context ctx){
			myInflater = LayoutInflater.from(context = ctx);
		}
		
		@Override
		public int getCount() {
			return formList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if(convertView == null){
				holder = new HolderView();
				convertView = myInflater.inflate(R.layout.breakrule_list_detail, null);
				holder.breakruleName = (TextView) convertView.findViewById(R.id.breakrule_name);
				holder.breakruleCity = (TextView) convertView.findViewById(R.id.breakrule_city);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.breakruleName.setText(formList.get(position).getCar_card_pre_name() + formList.get(position).getCar_card_num());
			holder.breakruleCity.setText(formList.get(position).getCity_name());
			return convertView;
		}
		
		private class HolderView{
			TextView breakruleName;
			TextView breakruleCity;
		}
	}
}
