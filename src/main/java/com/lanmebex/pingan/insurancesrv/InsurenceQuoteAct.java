/*
 * Collects seven car-insurance quote fields in a list, restores earlier answers from Storage, and
 * lets the user edit each one through a dialog or a city picker before opening the quote result
 * screen. The labels from a string array and the entered values are parallel arrays indexed by
 * list position, and the labels also serve as Storage keys. Each accepted edit writes one slot,
 * refreshes the adapter and calls quote(). quote() shows the quote button only when no slot is
 * blank. Values and cityId are saved back to Storage only when that button is pressed, just before
 * QuoteResultAct starts.
 */
package com.lanmebex.pingan.insurancesrv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.InsuranceBaseAct;
import com.lanmebex.util.Storage;
import com.lanmebex.util.LanmebexUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 车险报价主界面
 */
public class InsurenceQuoteAct extends InsuranceBaseAct{
	/**
	 * Request code passed to startActivityForResult for the city picker and matched again in
	 * onActivityResult.
	 */
	public static final int REQ_CODE_GET_CITY	=	4385;
	private MyAdapter mAdapter;
    /**
     * Row labels loaded from resources; each label is also the Storage key for the value at the
     * same index.
     */
    private String[]		insuanceQuotesArry = new String[0];
    /**
     * User-entered values, one per label index; blank strings mark unfilled fields, which quote()
     * checks.
     */
    private String[]		insuanceQuotesDataArry = new String[0];
    private Double			my_latitude 	= 0.0;
    private Double			my_longitude	= 0.0;
    /**
     * Id of the chosen city, kept beside slot 2 (its display name) and passed to the result
     * screen.
     */
    private String			cityId			= "";
    @Override
    public String initTitle() {
        return "车险报价";
    }

    @Override
    public void initContext() {
        setContentView(R.layout.insurance_puote_list);
        my_latitude		=	getIntent().getDoubleExtra("LATITUDE",0.0);
        my_longitude	=	getIntent().getDoubleExtra("LONGITUDE", 0.0);
        insuanceQuotesArry = getResources().getStringArray(R.array.insuance_quotes);
    	// Fixed at seven slots; the label array must hold at least seven entries, since each slot
    	// reads its Storage key from insuanceQuotesArry[i].
    	insuanceQuotesDataArry = new String[7];
    	for(int i=0;i<insuanceQuotesDataArry.length;i++){
    		String data = Storage.getString(mContext, "INSURANCE_QUOTE",insuanceQuotesArry[i]);
    		// A missing stored value becomes "" rather than null, so the trim() calls in quote()
    		// and the adapter always have a string.
    		if(data==null){
    			insuanceQuotesDataArry[i] ="";
    		}else{
    			insuanceQuotesDataArry[i] = data.trim();
    		}
    	}
    	cityId = Storage.getString(mContext, "INSURANCE_QUOTE", "cityId");
        final ListView listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new MyAdapter(mContext);
        listView.setAdapter(mAdapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Inflates a fresh entry view for every click, so each dialog gets its own EditText.
            // The clicked position selects the field's input type and validation rule.
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            	LayoutInflater factory = LayoutInflater.from(mContext);  
                final View entryView = factory.inflate(R.layout.text_entry_1, null);  
                final EditText editData = ((EditText) entryView.findViewById(R.id.dataText));
            	final DatePicker dp = new DatePicker(mContext);
            	final Calendar dd = Calendar.getInstance();
            	int y = dd.get(Calendar.YEAR);
            	int m = dd.get(Calendar.MONTH) -1;
            	int d = dd.get(Calendar.DAY_OF_MONTH);
            	switch(position){
            	case	0:
	            	new AlertDialog.Builder(mContext)  
            		.setTitle("请输入" + insuanceQuotesArry[position])
            		.setView(entryView)
            		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) { 
            				String data = editData.getText().toString(); 
            				if(data!=null && !data.equals("")){
            					try{
            						// matches() needs the whole input to be made of CJK
            						// ideographs, up to five of them, and length>1 raises the
            						// minimum to two. For example, "张三" is accepted, while "张" and
            						// "Li" both show the name error.
            						if(data.length()>1 && Pattern.compile("^[\u4E00-\u9FA5]{0,5}").matcher(data).matches()){
            							insuanceQuotesDataArry[position] = data.trim();
            		    				mAdapter.notifyDataSetChanged();
            		    				quote();
            						}else{
            							Toast.makeText(mContext, "请输入正确的姓名", Toast.LENGTH_LONG).show();
            						}
            					}catch(Exception e){
            						Toast.makeText(mContext, "请输入正确的姓名", Toast.LENGTH_LONG).show();
            					}
            				}
            			}
            		})  
            		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) {
            				// 取消按钮事件  
            			}
            		})
            		.show();
            		showKeyboard(editData);
	            	break;
            	case	1:
	            	// Phone input type only changes the keyboard. The check below still needs
	            	// exactly 11 characters that LanmebexUtil.isPhone also accepts after trimming.
	            	editData.setInputType(InputType.TYPE_CLASS_PHONE);
	            	new AlertDialog.Builder(mContext)  
            		.setTitle("请输入" + insuanceQuotesArry[position])
            		.setView(entryView)
            		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) { 
            				String data = editData.getText().toString(); 
            				if(data!=null && !data.equals("")){
            					if(data.trim().length()==11 && LanmebexUtil.isPhone(data.trim())){
            						insuanceQuotesDataArry[position] = data.trim();
                					mAdapter.notifyDataSetChanged();
                					quote();
            					}else{
            						Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            					}
        					}
        				}
        			})  
        			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int whichButton) {
        					// 取消按钮事件  
        				}
        			})
        			.show();
            		showKeyboard(editData);
	            	break;
            	case	2:
            		// The city is not typed in. InsureCitiesAct returns it through
            		// onActivityResult, which fills slot 2 and cityId.
            		Intent intent = new Intent(mContext,InsureCitiesAct.class);
            		startActivityForResult(intent,REQ_CODE_GET_CITY);
	            	break;
            	case	3:
            		// Offers the current year and the 14 before it, newest first. If the current
            		// year is Y, the items run from Y down to Y-14, and tapping the first one
            		// stores "Y".
            		final CharSequence[] yearItems = new CharSequence[15];
            		for(int i=0;i<yearItems.length;i++){
            			yearItems[i] = ""+(y-i);
            		}
            		new AlertDialog.Builder(mContext)
            		.setTitle("请选择"+insuanceQuotesArry[position]).setItems(yearItems, new DialogInterface.OnClickListener() {
            			
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				insuanceQuotesDataArry[position] = (String)yearItems[which];
            				mAdapter.notifyDataSetChanged();
            				quote();
            			}
            		}).show();
	            	break;
            	case	4:
            		editData.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            		
            		// Restricts typed characters to digits and the decimal point. The value is
            		// still range-checked after parsing.
            		editData.setKeyListener(new DigitsKeyListener(){

						@Override
						protected char[] getAcceptedChars() {
							char [] numberChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.' };
							return numberChars;
						}
            			
            		});
	            	new AlertDialog.Builder(mContext)  
            		.setTitle("请输入" + insuanceQuotesArry[position])
            		.setView(entryView)
            		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) { 
            				String data = editData.getText().toString(); 
            				if(data!=null && !data.equals("")){
            					try{
            						double d = Double.parseDouble(data.trim());
            						d = LanmebexUtil.setScale(d,100.0);
		            				// The value is read in units of ten thousand yuan, per the
		            				// toast, and it must be at least 1.0 and below 100.0. For
		            				// example, "35" is stored as "35.0", while "100" is rejected.
		            				// A non-numeric entry such as "." makes parseDouble throw, and
		            				// the catch shows the format toast instead.
		            				if(d<1.0 || 	d >= 100.0){
		            					Toast.makeText(mContext, "车辆价格不能超过100万元,不能低于1万元", Toast.LENGTH_LONG).show();
		            				}else{
		            					insuanceQuotesDataArry[position] = d + "";
 		            					mAdapter.notifyDataSetChanged();
			    	    				quote();
		            				}
            					}catch(Exception e){
            						Toast.makeText(mContext, "只能输入1-100之间的数字，最多可以包含2位小数", Toast.LENGTH_LONG).show();
            					}
            				}
            			}
            		})  
            		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) {
            				// 取消按钮事件  
            			}
            		})
            		.show();
            		showKeyboard(editData);
	            	break;
            	case	5:
            		new AlertDialog.Builder(mContext)
            		.setTitle("请输入" + insuanceQuotesArry[position])
            		.setView(entryView)
            		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) { 
            				String data = editData.getText().toString(); 
            				if(data!=null && !data.equals("")){
            					try{
            						// Valid first characters of a plate, one per provincial
            						// abbreviation. Only the first character is checked, so
            						// "沪A12345" passes and anything after it is not validated.
            						String provinceId = "京沪津渝冀蒙晋辽吉黑苏浙皖闽赣鲁豫鄂湘粤桂琼川贵云藏陕甘青宁新";
            						// Tests the untrimmed text, so a leading space fails. The
            						// thrown exception is used only to reach the shared error
            						// toast in the catch block.
            						if(!provinceId.contains(data.subSequence(0, 1)))
            							throw new Exception("");
	            						insuanceQuotesDataArry[position] = data.trim();
	            	    				mAdapter.notifyDataSetChanged();
	            	    				quote();
            					}catch(Exception e){
            						Toast.makeText(mContext, "请输入正确的车牌号，如：沪A12345", Toast.LENGTH_LONG).show();
            					}
            				}
            			}
            		})  
            		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) {
            				// 取消按钮事件  
            			}
            		})
            		.show();
            		showKeyboard(editData);
	            	break;
	            case	6:
            		// Month choices run from 1 to 12, so tapping list index 0 stores "1".
            		final CharSequence[] monthItems = new CharSequence[12];
            		for(int i=0;i<monthItems.length;i++){
            			monthItems[i] = ""+(i+1);
            		}
	            	new AlertDialog.Builder(mContext)
	            	.setTitle("请选择"+insuanceQuotesArry[position]).setItems(monthItems, new DialogInterface.OnClickListener() {
	            		
	            		@Override
	            		public void onClick(DialogInterface dialog, int which) {
	            			insuanceQuotesDataArry[position] = (String)monthItems[which];
	            			mAdapter.notifyDataSetChanged();
	            			quote();
	            		}
	            	}).show();
	            	break;
            	default:
            		// Fallback for any position beyond 6. Any non-empty text is accepted after
            		// trimming, with no further checks.
            		editData.setInputType(InputType.TYPE_CLASS_TEXT);
            		new AlertDialog.Builder(mContext)  
            		.setTitle("请输入" + insuanceQuotesArry[position])
            		.setView(entryView)
            		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) { 
            				String data = editData.getText().toString(); 
            				if(data!=null && !data.equals("")){
            					insuanceQuotesDataArry[position] = data.trim();
            					mAdapter.notifyDataSetChanged();
            					quote();
            				}
            			}
            		})  
            		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int whichButton) {
            				// 取消按钮事件  
            			}
            		})
            		.show();
            		showKeyboard(editData);
            	}
            }
        });
        
        // Run once at startup so the button already reflects values restored from Storage.
        quote();
    }
    
    /**
     * Asks for the soft keyboard after a one-second delay, which gives the just-shown dialog time
     * to put the EditText on screen. The TimerTask runs on the Timer's own background thread, not
     * the UI thread.
     */
    private void showKeyboard(final EditText editData){
    	// 显示软键盘
		final		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Timer showTimer = new Timer();
		showTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				imm.showSoftInput(editData, 0);
			}
		}, 1000);
    }
    
    
    /**
     * Toggles the quote button: it stays invisible while any slot trims to "", and becomes visible
     * with a click handler once all slots are filled.
     */
    private void quote(){
    	ImageButton button = ((ImageButton)(findViewById(R.id.homeBtn)));
    	button.setImageResource(R.drawable.bg_btn_quote);
    	for(int i=0;i<insuanceQuotesDataArry.length;i++){
    		// Returns at the first blank slot, so the click listener is attached only when every
    		// field is filled.
    		if(insuanceQuotesDataArry[i].trim().equals("")){
    			button.setVisibility(View.INVISIBLE);
    			return;
    		}
    	}
    	button.setVisibility(View.VISIBLE);
    	button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext,QuoteResultAct.class);
				i.putExtra("data", insuanceQuotesDataArry);
				i.putExtra("cityId",cityId);
				// Persists the values only here, under the same label keys read in initContext.
				// Edits that are never submitted are therefore not remembered.
				for(int index = 0;index<insuanceQuotesDataArry.length;index++){
					Storage.saveString(mContext, "INSURANCE_QUOTE",insuanceQuotesArry[index], insuanceQuotesDataArry[index].trim());
				}
				Storage.saveString(mContext, "INSURANCE_QUOTE", "cityId", cityId.trim());
				
				startActivity(i);
			}
    	});
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	// A cancelled picker, or one that returns no Intent, leaves the current city unchanged.
    	if(Activity.RESULT_OK==resultCode && data!=null){
    		switch(requestCode){
    		case	REQ_CODE_GET_CITY:
    			try{
    				Bundle b = data.getExtras();
    				insuanceQuotesDataArry[2] = b.getString("name");
    				cityId = b.getString("id");
    				mAdapter.notifyDataSetChanged();
    				quote();
    			}catch(Exception e){
    				e.printStackTrace();
    			}
    			break;
    		
    		}
    	}
    }
    /**
     * Renders one row per label, showing the label and its current value. Rows read both arrays by
     * position, so notifyDataSetChanged after each edit is what refreshes the shown value.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return insuanceQuotesArry.length;
        }

        public Object getItem(int position) {
            // Returns the position itself rather than a data object; callers here read the arrays
            // directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Reuses recycled row views, using the tagged ViewHolder to avoid repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.insurance_quote_item, null);

                holder = new ViewHolder();
                holder.name = ((TextView) convertView.findViewById(R.id.label));
                holder.data = ((TextView) convertView.findViewById(R.id.data));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(insuanceQuotesArry[position]);
            holder.data.setText(insuanceQuotesDataArry[position]);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView data;
        }
    }
}
