/*
 * Android screen that gathers five vehicle details in a list and then opens a result screen with
 * an XML request built from them. Rows 0–2 open picker activities through startActivityForResult,
 * and onActivityResult copies each returned display name into violationDataArry and its id into
 * cityId, typeId or lisenceId. Rows 3 and 4 take typed text from a dialog. Only that dialog calls
 * query(), so the query button appears only once a text entry completes the set of five. A bottom
 * bar switches between this screen and two other screens, finishing this one each time.
 */
package com.lanmebex.pingan.assistant.violation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.assistant.consumption.ConsumptionQueryAct;
import com.lanmebex.pingan.city.CitiesAct;
import com.lanmebex.pingan.common.CarTypeAct;
import com.lanmebex.pingan.common.CarlicenseAct;
import com.lanmebex.pingan.frame.AssisBaseAct;
import com.lanmebex.pingan.weather.PaWeatherAct;
import com.lanmebex.util.CitiesConst;

/**
 * 违章查询
 **/

public class ViolationQueryAct2 extends AssisBaseAct{
	
	/**
	 * Request codes tell onActivityResult which picker returned; they only need to be distinct
	 * from one another.
	 */
	public static final int CITY_FORESULT = 20110325;
	public static final int CAR_TYPE_FORESULT = 0xca01;
	public static final int CAR_LISENCE_FORESULT = 0xca02;

	private MyAdapter mAdapter;
	/**
	 * Row labels come from a resource array, and getCount uses its length. violationDataArry is
	 * indexed by the same position, so the resource needs no more than five entries.
	 */
	private String[] violationArry = new String[]{};
	private String[] violationDataArry = new String[]{};

	private ImageButton washIndexBtn;
	private ImageButton countOilBtn;
	private ImageButton searchBrBtn;

	
	private Double lat = 0.0;
	private Double lng = 0.0;
	/**
	 * An empty string means nothing has been picked yet; rows 1 and 2 refuse to open until cityId
	 * is set.
	 */
	private String cityId = "";
	private String typeId = "";
	private String lisenceId = "";
	
	@Override
	public String initTitle() {
		return "违章查询";
	}

	@Override
	public void initContext() {
		
		setContentView(R.layout.violation_query_list);

		violationArry = getResources().getStringArray(R.array.violation_q_srvs);
		// Each slot is set to "" so that getView and the trim() in query() never meet a null
		// before the user fills it.
		violationDataArry = new String[5];
		for(int i =0; i< violationDataArry.length; i++){
			violationDataArry[i] = "";
		}

		ListView listView = (ListView) findViewById(R.id.list);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mAdapter = new MyAdapter(mContext);
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,final int position, long id) {
				
				// Rows 3 and 4 get free text; the dialog title joins a prompt with that row's
				// label. These positions then fall through the switch to default.
				if(position==3||position==4){

					View entryView = LayoutInflater.from(mContext).inflate(R.layout.text_entry_1, null);
					final EditText editData = (EditText) entryView.findViewById(R.id.dataText);
					
					new AlertDialog.Builder(mContext)
						 .setTitle("请输入"+violationArry[position])
						 .setView(entryView)
						 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			                 public void onClick(DialogInterface dialog, int whichButton) {
			                	 String data= editData.getText().toString();
			                	 // getText().toString() gives a string, so the test is for empty
			                	 // input. Input of "  " passes here, is stored as "" after trim,
			                	 // and query() then stops on that row.
			                	 if(data!=null&&!data.equals("")){
			                		 
			                		 // position is final, so the dialog callback writes to the row
			                		 // that was tapped even though it runs later.
			                		 violationDataArry[position] = data.trim();
			                		 mAdapter.notifyDataSetChanged(); 
			                		 
			                		 query();
			                		 
			                	 }
			                 }
						 })
			             .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			                 public void onClick(DialogInterface dialog, int whichButton) {

			                 }
			             })
						 
			             .show();

				}
				
	
				switch (position) {
					case 0:{

						Intent i = new Intent();
						i.setClass(ViolationQueryAct2.this, CitiesAct.class);
						i.putExtra("type",CitiesConst.paWeatherCity);
						startActivityForResult(i, CITY_FORESULT);
						
					}
					break;
					case 1:{
						// The type picker is filtered by city, so the city id goes along as an
						// extra.
						if(cityId.equals("")){
							Toast.makeText(mContext, "请先择城市！", Toast.LENGTH_LONG).show();
						}else{
							Intent typeIntent = new Intent(mContext,CarTypeAct.class);
							typeIntent.putExtra("cityId", cityId);
							startActivityForResult(typeIntent,CAR_TYPE_FORESULT);
						}
					}
					break;
					case 2:{
						if(cityId.equals("")){
							Toast.makeText(mContext, "请先择城市！", Toast.LENGTH_LONG).show();
						}else{
							Intent lisenceIntent = new Intent(mContext,CarlicenseAct.class);
							lisenceIntent.putExtra("cityId", cityId);
							startActivityForResult(lisenceIntent,CAR_LISENCE_FORESULT);
						}
					}
					
					
					
					 
					break;
				default:
					break;
				}

			}
		});
		
		initMenuBar();
	}
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A cancelled picker or a missing intent leaves every field as it was.
		if(resultCode==RESULT_OK&&null!=data){
			
			Bundle extras;

			switch(requestCode) {
			case CAR_TYPE_FORESULT:
				// A failed read of the extras is caught and skipped, and the rest of the method
				// still runs.
				try{
					extras =data.getExtras(); 
					violationDataArry[1] = extras.getString("name");
					typeId = extras.getString("id");
				}catch(Exception e) {

				}
				break;
			case CAR_LISENCE_FORESULT:
				try{
					extras =data.getExtras(); 
					violationDataArry[2] = extras.getString("name");
					lisenceId = extras.getString("id");
				}catch(Exception e) {

				}
				break;
			case CITY_FORESULT:
				try{
				    extras = data.getExtras();
					violationDataArry[0]= extras.getString("cityName");
					cityId = extras.getString("cityId");
				}catch(Exception e){
					
				}
				
				break;
			}
			
			// Redraws the list so that the newly chosen name shows in its row.
			mAdapter.notifyDataSetChanged(); 
		}
		
	}
	/**
	 * Clears all three tab backgrounds so that exactly one can be marked selected afterwards.
	 */
	private void initBtn(){
		
		washIndexBtn.setBackgroundDrawable(null);
		searchBrBtn.setBackgroundDrawable(null);
		countOilBtn.setBackgroundDrawable(null);

	}
	private void initMenuBar(){
		
		washIndexBtn = (ImageButton) findViewById(R.id.wash_index);
		countOilBtn = (ImageButton) findViewById(R.id.count_oil);
		searchBrBtn = (ImageButton) findViewById(R.id.search_br);
		initBtn();
		// Marks this screen's own tab as the current one.
		searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
		
		
		
		// Each tab starts its target screen and finishes this one, so the tab screens replace one
		// another rather than stacking up.
		washIndexBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				washIndexBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(mContext,PaWeatherAct.class);
				startActivity(i);
				finish();
			}
		});
		// Tapping the current tab starts a fresh instance, which drops every value entered so far.
		searchBrBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				searchBrBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(mContext,ViolationQueryAct2.class);
				startActivity(i);
				finish();
			}
		});
		countOilBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				countOilBtn.setBackgroundResource(R.drawable.bottom_selected);
				Intent i = new Intent();
				i.setClass(mContext,ConsumptionQueryAct.class);
				startActivity(i);
				finish();
			}
		});
	}
	
	/**
	 * Reads the outer label and value arrays directly, so notifyDataSetChanged is enough to show
	 * changes.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return violationArry.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and caches its two TextViews in
			// the tag so later calls skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.violation_query_item,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.label);
				holder.data = (TextView) convertView.findViewById(R.id.data);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(violationArry[position]);
			holder.data.setText(violationDataArry[position]);
			
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView data;
		}
	}
	
	
	//当所有内容都填写完整时显示查询按钮
	private void query(){
		
		// Returns on the first blank field and leaves the button as it was. For example, if row 4
		// is still "", nothing changes.
		for(int i=0;i<violationDataArry.length;i++){
			if(violationDataArry[i].trim().equals("")){
				return;
			}
		}

		// The header's home button is reused as the query button once all five values are present.
		ImageButton button = (ImageButton) findViewById(R.id.homeBtn);
		button.setImageResource(R.drawable.btn_query);
		button.setVisibility(View.VISIBLE);

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The request string is built when the button is clicked, so edits made after it
				// appears are still sent. The two typed values go in as text, while the three
				// picked rows send their ids rather than their names.
				Intent i = new Intent(mContext,ViolationResultAct.class);
				i.putExtra("url", "<il><i n='pa_wz_query' v='2.3'><city_id>" + cityId + "</city_id><car_type>" + typeId
						+ "</car_type><car_card_pre>" + lisenceId + "</car_card_pre><car_card_num>" + violationDataArry[3]
						+ "</car_card_num><car_engine_num>" + violationDataArry[4] + "</car_engine_num></i></il>");
				startActivity(i);
			}
		});
		
	}
	
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
