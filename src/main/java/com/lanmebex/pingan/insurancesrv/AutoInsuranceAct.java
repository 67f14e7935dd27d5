/*
 * Shows the auto insurance service menu as a list of icon-and-label rows and opens a different
 * screen for each tapped row. initContext loads the labels from a string array resource, then
 * attaches the click listener and the adapter. The adapter pairs each label with the image at the
 * same index in imgIds. Rows map to screens purely by position, so the order of the string array,
 * imgIds and the switch cases must stay aligned.
 */
package com.lanmebex.pingan.insurancesrv;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.carinsurance.carcheck.CarCheckAct;
import com.lanmebex.pingan.carinsurance.claimguide.ClaimGuideAct;
import com.lanmebex.pingan.carinsurance.indangercall.InDangerCallAct;
import com.lanmebex.pingan.frame.InsuranceBaseAct;

public class AutoInsuranceAct extends InsuranceBaseAct{

	/**
	 * This stays empty until initContext loads the resource array, so the adapter must not be
	 * asked for rows before that.
	 */
	private String[] labels = new String[]{};
	/**
	 * Icons are chosen by row position, so there must be at least as many entries as rows shown,
	 * or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int[] imgIds = new int[]{
			R.drawable.insurence_quotes,	
			R.drawable.policy_query,
			R.drawable.claim_query,
			R.drawable.report,
	 		R.drawable.car_lisence,
			R.drawable.claim_help,
			R.drawable.local_sp,
			R.drawable.local_sp
	};
	
	/**
	 * This is false unless set, and while it is false getCount leaves out the last label.
	 */
	private boolean showSpecialItem;
	
	@Override
	public void initContext() {
		setContentView(R.layout.insurance_list);		
		labels = getResources().getStringArray(R.array.auto_insurance_srvs);
		
		ListView listView = (ListView)findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View entryView = LayoutInflater.from(mContext).inflate(R.layout.text_entry_2, null);

				
				TextView summuary = ((TextView)entryView.findViewById(R.id.summuary1));
				summuary.setText("请输入身份证号：");
				EditText editValue = ((EditText)entryView.findViewById(R.id.dataText1));
 			    editValue.setMaxEms(18);
				editValue.setMinEms(18);
				
				summuary = ((TextView)entryView.findViewById(R.id.summuary2));
				summuary.setText("请输入保单号：");				
				editValue = ((EditText)entryView.findViewById(R.id.dataText2));
				editValue.requestFocus();
				
				// The position selects the target screen. The policy and claim queries share
				// ParamInputListAct and pass it the result screen's class name under cls, plus a
				// table key. Positions outside 0 to 6 do nothing.
				switch(position){
				case 0:
					Intent carInsurance = new Intent(mContext,InsurenceQuoteAct.class);
					startActivity(carInsurance);
					break;
				case 1://保单查询：
				{
					Intent policy_list = new Intent(mContext,ParamInputListAct.class);
					policy_list.putExtra("cls", PolicyQueryAct.class.getName());
					policy_list.putExtra("table", "policy");
					startActivity(policy_list);
				}
				break;

					
				
				case 2: //理赔查询
				{
					Intent claim_list = new Intent(mContext,ParamInputListAct.class);
					claim_list.putExtra("cls", ClaimQueryAct.class.getName());
					claim_list.putExtra("table", "claim");				
					startActivity(claim_list);
				}
				break;
				
				case 3: //紧急救援
				{
					Intent emg_rsv = new Intent(mContext,InDangerCallAct.class);						
					startActivity(emg_rsv);
				}
				break;
				case 4://车辆检测
				{
					Intent check_list = new Intent(mContext,CarCheckAct.class);
					startActivity(check_list);
				}
				break;
					
  
				
				case 5: //理赔指引
				{
					Intent help = null;
					help = new Intent(mContext,ClaimGuideAct.class);
					startActivity(help);
				}
				break;
				
				case 6:{
					Intent help = null;
			        help = new Intent(mContext,OwnerServiceAct.class);
				 	startActivity(help);					
				}
				break;
				default:
					break;
		 		}
			}
		});

		listView.setAdapter(new MyAdapter(mContext));		
	}
	

	private class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;

		public MyAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {		
			// Example: with 8 labels and the flag false, this returns 7, so positions 0 to 6
			// appear.
			return labels.length - (showSpecialItem?0:1);
		}

		@Override
		public Object getItem(int position) {
			return labels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			ViewHolder holder = null;
			// Row views are recycled: a view is inflated and its children are cached in a
			// ViewHolder only the first time, and later calls take the holder from the tag instead
			// of calling findViewById again.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.settings_item, null);

			    holder = new ViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.icon); 
				holder.label = (TextView)convertView.findViewById(R.id.label);
 
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.icon.setBackgroundResource(imgIds[position]);
			holder.label.setText(labels[position]);
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView label;
		}
	}

}
