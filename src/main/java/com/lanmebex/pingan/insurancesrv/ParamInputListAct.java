/*
 * Collects two query values, remembers submitted pairs in a local database, and launches the
 * activity class named by the "cls" extra with them. The "table" extra picks claim or policy
 * records. initContext opens DBAdapter and loads those records into hisList. It shows the input
 * page (firstPage) when there are none and the history page (historyPage) otherwise. On the input
 * page, each row opens a text dialog and the trimmed value lands in dataArray. query shows the
 * query button only once both values are filled. Tapping it saves the pair and starts the target.
 * The history page reopens a saved pair, deletes one or clears them all, and its add button
 * returns to the input page. The database stays open until onDestroy.
 */
package com.lanmebex.pingan.insurancesrv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.InsuranceBaseAct;
import com.lanmebex.pingan.insurancesrv.db.DBAdapter;
import com.lanmebex.pingan.insurancesrv.db.HistorynBean;
import com.lanmebex.util.EmptyAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ParamInputListAct extends InsuranceBaseAct {

	/**
	 * Row captions of the input page; their order fixes the dataArray indexes, so index 0 is sent
	 * as "pid" and index 1 as "id".
	 */
	private final static String[] labels = { "保单号", "证件号" };
	/**
	 * Values typed for each caption, kept across rebuilds of the input page; an empty string means
	 * not yet entered.
	 */
	private String[] dataArray = { "", "" };
	private ListView mListView;
	/**
	 * Records of the current table; replaced on every reload and read by position in
	 * HistoryAdapter and the history click handlers.
	 */
	private ArrayList<HistorynBean> hisList = new ArrayList<HistorynBean>();
	private DBAdapter dbAdapter;
	private HistoryAdapter hisAdapter;
	private EmptyAdapter emptyAdapter;

	/**
	 * 记录列表加载结果处理
	 */
	Handler hisHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 224 shows an error placeholder. 225 shows the same placeholder when hisList is
			// empty, refreshes the adapter in place when it is already attached to the list, and
			// otherwise attaches a new HistoryAdapter.
			switch (msg.what) {
			case 224:// 加载失败
				emptyAdapter = new EmptyAdapter(mContext,
						getString(R.string.err_load_data));
				mListView.setAdapter(emptyAdapter);
				break;
			case 225:// 加载完成
				if (hisList.size() == 0) {
					emptyAdapter = new EmptyAdapter(mContext,
							getString(R.string.err_load_data));
					mListView.setAdapter(emptyAdapter);
					break;
				}
				if (hisAdapter != null
						&& hisAdapter.equals(mListView.getAdapter())) {
					hisAdapter.notifyDataSetChanged();
					break;
				}
				hisAdapter = new HistoryAdapter(mContext);
				mListView.setAdapter(hisAdapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initContext() {
		// "table" must be present because it is dereferenced below; "cls" may be null or empty, in
		// which case nothing is launched from this screen.
		String cls = getIntent().getStringExtra("cls");
		String table = getIntent().getStringExtra("table");
		setContentView(R.layout.param_input_list);
		dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		// A table other than "claim" or "policy" leaves hisList as the empty list it started as,
		// so the input page is shown with no title set.
		if (table.equals("claim")) {
			hisList = dbAdapter.getClaims();
			((TextView) findViewById(R.id.topTitile)).setText("理赔查询");
		} else if (table.equals("policy")) {
			hisList = dbAdapter.getPolicys();
			((TextView) findViewById(R.id.topTitile)).setText("保单查询");
		}
		if (hisList.size() == 0) {
			firstPage(cls, table);
		} else {
			historyPage(cls, table);
		}
	}

	/**
	 * Rebinds the layout and list view and reloads hisList for the table, without attaching an
	 * adapter or listeners.
	 */
	private void initView(String cls, String table) {
		setContentView(R.layout.param_input_list);
		mListView = (ListView) findViewById(R.id.list);
		// 初始化数据
		if (table.equals("claim")) {
			hisList = dbAdapter.getClaims();
			((TextView) findViewById(R.id.topTitile)).setText("理赔查询");
		} else if (table.equals("policy")) {
			hisList = dbAdapter.getPolicys();
			((TextView) findViewById(R.id.topTitile)).setText("保单查询");
		}
	}

	/**
	 * 加载记录列表
	 * 
	 * @param cls
	 * @param table
	 */
	private void historyPage(final String cls, final String table) {
		// Every page change calls setContentView again, which replaces the earlier views, so the
		// list, title and buttons are looked up and wired afresh.
		setContentView(R.layout.param_input_list);
		// 设置标题
		if (table.equals("claim")) {
			((TextView) findViewById(R.id.topTitile)).setText("理赔查询");
		} else if (table.equals("policy")) {
			((TextView) findViewById(R.id.topTitile)).setText("保单查询");
		}
		mListView = (ListView) findViewById(R.id.list);
		// When a reload returns no rows, the history page falls back to the input page.
		if (hisList.size() == 0) {
			firstPage(cls, table);
		} else {
			HistoryAdapter hisAdapter = new HistoryAdapter(this);
			mListView.setAdapter(hisAdapter);
			// 初始化添加按钮
			ImageButton otherBtn = (ImageButton) findViewById(R.id.homeBtn);
			otherBtn.setImageResource(R.drawable.btn_add);
			otherBtn.setVisibility(View.VISIBLE);
			otherBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					firstPage(cls, table);
				}
			});
			// 设置可选模式：单选
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// 添加点击事件
			mListView.setLongClickable(true);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Sends the tapped record's pid and cid as the "pid" and "id" extras; position
					// indexes hisList directly because HistoryAdapter lists it in the same order.
					if (cls != null && !"".equals(cls)) {
						Intent i = new Intent();
						i.setClassName(mContext, cls);
						i.putExtra("pid", hisList.get(position).pid);
						i.putExtra("id", hisList.get(position).cid);
						startActivity(i);
					}
				}
			});
			// 长按弹出对话框
			mListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, final int position, long id) {
							new AlertDialog.Builder(mContext)
									.setTitle("提示消息")
									.setItems(R.array.breakrule_items,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Item order follows the breakrule_items array: 0
													// reopens the record like a plain tap, 1 deletes it,
													// 2 clears the whole table.
													switch (whichButton) {
													case 0:// 更新
														if (cls != null
																&& !"".equals(cls)) {
															Intent i = new Intent();
															i.setClassName(
																	mContext,
																	cls);
															i.putExtra(
																	"pid",
																	hisList.get(
																			position).pid);
															i.putExtra(
																	"id",
																	hisList.get(
																			position).cid);
															startActivity(i);
														}
														dialog.dismiss();
														break;
													case 1:// 删除
														if (table
																.equals("claim")) {
															int temp = dbAdapter
																	.deleteClaim(hisList
																			.get(position).id);
															// Only a return value of 1 reloads hisList and
															// rebuilds the page; any other result leaves the
															// screen unchanged.
															if (temp == 1) {
																hisList.clear();
																if (table
																		.equals("claim"))
																	hisList = dbAdapter
																			.getClaims();
																else if (table
																		.equals("policy"))
																	hisList = dbAdapter
																			.getPolicys();
																historyPage(
																		cls,
																		table);
															}
														} else if (table
																.equals("policy")) {
															int temp = dbAdapter
																	.deletePolicy(hisList
																			.get(position).id);
															// Same reload rule as the claim branch, using
															// deletePolicy.
															if (temp == 1) {
																hisList.clear();
																if (table
																		.equals("claim"))
																	hisList = dbAdapter
																			.getClaims();
																else if (table
																		.equals("policy"))
																	hisList = dbAdapter
																			.getPolicys();
																historyPage(
																		cls,
																		table);
															}
														}
														break;
													case 2:// 清空
														if (table
																.equals("claim")) {
															// Clearing reloads unconditionally; if the reload
															// returns no rows, historyPage shows the input page
															// instead.
															dbAdapter
																	.deleteAllClaims();
															hisList.clear();
															if (table
																	.equals("claim"))
																hisList = dbAdapter
																		.getClaims();
															else if (table
																	.equals("policy"))
																hisList = dbAdapter
																		.getPolicys();
															historyPage(cls,
																	table);
														} else if (table
																.equals("policy")) {
															dbAdapter
																	.deleteAllPolicys();
															hisList.clear();
															if (table
																	.equals("claim"))
																hisList = dbAdapter
																		.getClaims();
															else if (table
																	.equals("policy"))
																hisList = dbAdapter
																		.getPolicys();
															historyPage(cls,
																	table);
														}
														break;
													default:
														break;
													}
												}
											}).show();
							return true;
						}
					});
		}
	}

	/**
	 * 弹出键盘
	 * 
	 * @param editData
	 */
	private void showKeyboard(final EditText editData) {
		// 对于刚显示的Dialog,需要延时弹出软键盘
		final InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The task runs once after 1000 ms on the Timer's own thread, not the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.showSoftInput(editData, 0);
			}
		}, 1000);
	}

	/**
	 * 进入输入界面
	 * 
	 * @param cls
	 */
	private void firstPage(final String cls, final String table) {
		setContentView(R.layout.param_input_list);
		if (table.equals("claim")) {
			((TextView) findViewById(R.id.topTitile)).setText("理赔查询");
		} else if (table.equals("policy")) {
			((TextView) findViewById(R.id.topTitile)).setText("保单查询");
		}
		mListView = (ListView) findViewById(R.id.list);
		// The adapter reads dataArray directly, so notifyDataSetChanged after a change is enough
		// to show the new value.
		final ParamInputAdapter adapter = new ParamInputAdapter(mContext);
		mListView.setAdapter(adapter);
		// 条目点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				// A fresh EditText is inflated per tap; the position picks both the dialog title
				// and the dataArray slot that receives the answer.
				final View entryView = LayoutInflater.from(mContext).inflate(
						R.layout.text_entry_1, null);
				final EditText editData = (EditText) entryView
						.findViewById(R.id.dataText);
				new AlertDialog.Builder(mContext)
						.setTitle("请输入" + labels[position])
						.setView(entryView)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										String data = editData.getText()
												.toString();
										// Empty input keeps the earlier value; input of only
										// spaces trims to "" and is stored, which query then
										// treats as not entered.
										if (data == null || data.equals(""))
											;
										else {
											String val = data.trim();
											dataArray[position] = val;
											adapter.notifyDataSetChanged();
											query(cls, table);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();
				showKeyboard(editData);
			}
		});
	}

	/**
	 * 初始化右上角查询按钮
	 * 
	 * @param cls
	 */
	private void query(final String cls, final String table) {
		// 初始化查询按钮
		ImageButton otherBtn = (ImageButton) findViewById(R.id.homeBtn);
		otherBtn.setImageResource(R.drawable.btn_query);
		// Any empty slot hides the button and returns before a listener is set, e.g. with {"123",
		// ""} the button stays invisible until the second value is entered.
		for (int i = 0; i < dataArray.length; ++i) {
			if (dataArray[i].equals("")) {
				otherBtn.setVisibility(View.INVISIBLE);
				return;
			}
		}
		otherBtn.setVisibility(View.VISIBLE);
		// Every click calls addClaim or addPolicy with the pair before starting the target; with
		// no cls nothing is saved or launched.
		otherBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cls != null && !"".equals(cls)) {
					Intent i = new Intent();
					i.setClassName(mContext, cls);
					i.putExtra("dataArray", dataArray);
					i.putExtra("pid", dataArray[0]);
					i.putExtra("id", dataArray[1]);
					if (table.equals("claim")) {
						dbAdapter.addClaim(dataArray[0], dataArray[1]);
					} else if (table.equals("policy")) {
						dbAdapter.addPolicy(dataArray[0], dataArray[1]);
					}
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in initContext before the base class tears down.
		dbAdapter.close();
		super.onDestroy();
	}

	private class ParamInputAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ParamInputAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return labels.length;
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.param_input_list_item, null);
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.label.setText(labels[position]);
			// A value not yet entered shows as blank beside its caption.
			holder.data.setText(dataArray[position]);
			return convertView;
		}

		class ViewHolder {
			TextView label;
			TextView data;
		}
	}

	private class HistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public HistoryAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return hisList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; callers read hisList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.param_input_his_list_item, null);
				holder = new ViewHolder();
				holder.cid = (TextView) convertView.findViewById(R.id.claimId);
				holder.pid = (TextView) convertView.findViewById(R.id.policyId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first view always gets the same fixed caption and the second the record's pid;
			// cid is not displayed.
			holder.cid.setText("保单号:");
			holder.pid.setText(hisList.get(position).pid);
			return convertView;
		}

		class ViewHolder {
			TextView cid;
			TextView pid;
		}
	}
}
