/*
 * Presents a filterable selection list and returns the tapped entry's element 0 as "id" and
 * element 1 as "name". Unlike the list screens driven by a Handler, this activity updates its
 * adapter directly, both in initContext and in the text watcher. Filtering reads from
 * allCarTypeList and writes matches into searchedList, which carTypeList then points to, so the
 * adapter always draws the latest matches.
 */
package com.lanmebex.pingan.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectionAct extends AssisBaseAct {

	private EditText editText;
	private ListView listView;
	/**
	 * The displayed entries; the adapter, the tap listener and the initial empty check all read
	 * it.
	 */
	private List<String[]> carTypeList = new ArrayList<String[]>();
	/**
	 * Keeps a reference to the initial list, so each search starts from the full set even after
	 * carTypeList has been repointed.
	 */
	private List<String[]> allCarTypeList = carTypeList;
	private List<String[]> searchedList = new ArrayList<String[]>();
	private ProgressBar mProgressBar01;
	private EmptyAdapter emptyAdapter;
	private SelectionAdapter efficAdapter;

	@Override
	public void initContext() {
		setContentView(R.layout.common_selection_list);
		editText = (EditText) findViewById(R.id.editId);
		listView = (ListView) findViewById(R.id.list);
		mProgressBar01 = (ProgressBar) findViewById(R.id.mProgress);

		// The request URL is built but never used
		String url = Configuration.GET_CAR_TYPES + "&city_id="
				+ getIntent().getStringExtra("cityId") + "&userid="
				+ LanmebexUtil.getUserID(mContext);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// A match is any entry whose element 1 contains the typed text. An empty box
				// therefore restores every entry.
				if (carTypeList != null) {
					searchedList.clear();
					for (String[] carType : allCarTypeList) {
						if (carType[1].contains(s.toString())) {
							searchedList.add(carType);
						}
					}
					carTypeList = searchedList;

					// During search the adapter is only refreshed or replaced. A search with no
					// matches shows an empty list rather than the empty-state message.
					if (efficAdapter != null
							&& listView.getAdapter().equals(efficAdapter)) {
						efficAdapter.notifyDataSetChanged();
					} else {
						// A new adapter is needed when the empty-state adapter from initContext is
						// still attached, because that adapter cannot show rows.
						efficAdapter = new SelectionAdapter(mContext);

						listView.setAdapter(efficAdapter);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent i = new Intent();
				// position refers to the filtered carTypeList, matching the row that was tapped.
				i.putExtra("id", carTypeList.get(position)[0]);
				i.putExtra("name", carTypeList.get(position)[1]);
				setResult(Activity.RESULT_OK, i);
				finish();
			}

		});

		// With an empty list the empty-state message is shown; otherwise a SelectionAdapter is
		// created, since efficAdapter is still null at this point.
		if (carTypeList.size() == 0) {
			emptyAdapter = new EmptyAdapter(mContext,
					getString(R.string.load_data_empty_for_breakrule));
			listView.setAdapter(emptyAdapter);
		} else {
			if (efficAdapter != null
					&& listView.getAdapter().equals(efficAdapter)) {
				efficAdapter.notifyDataSetChanged();
			} else {
				efficAdapter = new SelectionAdapter(mContext);

				listView.setAdapter(efficAdapter);
			}
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private class SelectionAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater myInflater;

		public SelectionAdapter(Context context) {
			this.context = context;
			this.myInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			// Reads carTypeList at call time, so reassigning it in the text watcher followed by
			// notifyDataSetChanged updates the row count.
			return carTypeList.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position, not the entry, so anything calling getItem receives an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderView holder;
			// Only new rows are inflated, and recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new HolderView();
				convertView = myInflater.inflate(R.layout.city_edit_detail,
						null);
				holder.cityName = (TextView) convertView
						.findViewById(R.id.city_name);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			holder.cityName.setText(carTypeList.get(position)[1]);

			return convertView;
		}

		private class HolderView {
			private TextView cityName;
		}
	}

}
