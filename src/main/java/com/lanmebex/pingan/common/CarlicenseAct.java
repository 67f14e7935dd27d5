/*
 * Lets the user pick a licence-plate prefix from a list passed in by the caller, with a search box
 * to narrow it. Entries come from the "carlicenseList" intent extra as String arrays: element 1 is
 * shown and matched against the typed text, and elements 0 and 1 go back as "id" and "name". Each
 * text change refilters and posts message 225, and the handler decides which adapter the ListView
 * shows. Tapping a row sets RESULT_OK and closes the screen.
 */
package com.lanmebex.pingan.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.AssisBaseAct;
import com.lanmebex.util.EmptyAdapter;

import java.util.ArrayList;

public class CarlicenseAct extends AssisBaseAct {

	private EditText editText;
	private ListView listView;
	/**
	 * Holds whatever is on screen; taps and MyAdapter both read it, and after a search it points
	 * at searchedList.
	 */
	private ArrayList<String[]> lisenceList = new ArrayList<String[]>();
	private ArrayList<String[]> searchedList = new ArrayList<String[]>();
	private ProgressBar mProgressBar01;
	private EmptyAdapter emptyAdapter;
	private MyAdapter efficAdapter;
	@Override
	public String initTitle() {
		return "车牌前缀";
	}

	@Override
	public void initContext() {
		setContentView(R.layout.car_type_list);
		editText = (EditText) findViewById(R.id.editId);
		editText.setHint("请输入车牌前缀");
		listView = (ListView) findViewById(R.id.list);
		mProgressBar01 = (ProgressBar) findViewById(R.id.mProgress);
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matching is a plain substring test over the whole extra on each change. Typing
				// "A" keeps every prefix whose name contains "A", and clearing the box restores
				// all entries.
				if(getIntent().getSerializableExtra("carlicenseList")!=null){
					// After the first search lisenceList and searchedList are one object, so this
					// clear also empties the displayed list until the loop rebuilds it.
					searchedList.clear();
					for (String[] lisence : (ArrayList<String[]>)getIntent().getSerializableExtra("carlicenseList")) {
						if(lisence[1].contains(s.toString())){
							searchedList.add(lisence);
						}
					}
					lisenceList=searchedList;
					mHandler.sendEmptyMessage(225);
				}else{
					lisenceList=(ArrayList<String[]>)getIntent().getSerializableExtra("carlicenseList");
					mHandler.sendEmptyMessage(225);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// Reads from lisenceList rather than the extra, so a tap on a filtered row returns
				// that row's own id and name.
				i.putExtra("id", lisenceList.get(position)[0]);
				i.putExtra("name", lisenceList.get(position)[1]);
				setResult(Activity.RESULT_OK, i);
				finish();
			}

		});
		// The first render also goes through message 225, which keeps a single path for choosing
		// the adapter.
		lisenceList=(ArrayList<String[]>)getIntent().getSerializableExtra("carlicenseList");
		mHandler.sendEmptyMessage(225);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 224:
					emptyAdapter = new EmptyAdapter(mContext, getString(R.string.err_load_data));
					listView.setAdapter(emptyAdapter);
					break;
				case 225:
					// A search with no matches shows the empty-state adapter. A later search with
					// matches sees that efficAdapter is no longer attached and installs a fresh
					// MyAdapter.
					if (lisenceList.size() == 0) {
						emptyAdapter = new EmptyAdapter(mContext, getString(R.string.load_data_empty_for_breakrule));
						listView.setAdapter(emptyAdapter);
					} else {
						if (efficAdapter != null && listView.getAdapter().equals(efficAdapter)) {
							efficAdapter.notifyDataSetChanged();
						} else {
							efficAdapter = new MyAdapter(mContext);
	
							listView.setAdapter(efficAdapter);
						}
					}
	
					break;
			}
			// Hidden after any message, so the progress bar disappears as soon as the first list
			// is drawn.
			mProgressBar01.setVisibility(View.GONE);
		}
	};
	
	private class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater myInflater;

		public MyAdapter(Context context) {
			this.context = context;
			this.myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Always returns the size of the current lisenceList reference, which lets
			// notifyDataSetChanged reflect reassignment.
			return lisenceList.size();
		}

		@Override
		public Object getItem(int position) {
			// The position is returned as the item; callers needing the entry read lisenceList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// The standard holder pattern: inflate and look up the TextView only for new rows, and
			// reuse the tag on recycled ones.
			if (convertView == null) {
				holder = new HolderView();
				convertView = myInflater.inflate(R.layout.city_edit_detail, null);
				holder.cityName = (TextView) convertView
						.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			holder.cityName.setText(lisenceList.get(position)[1]);
			return convertView;
		}

		private class HolderView {
			private TextView cityName;
		}
	}

}
