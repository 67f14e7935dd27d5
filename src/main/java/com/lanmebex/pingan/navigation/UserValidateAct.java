/*
 * Runs a user validation screen. On start it shows a progress bar and, on a worker thread, asks
 * the server for the current validation state. The numeric flag in the reply either jumps straight
 * to NaviCallAct or builds a list of entry fields; each row opens a dialog that checks one value
 * and stores it in datas. Once every entry has text, a button appears that sends the first three
 * values to the server. Each request is an XML string, URL-encoded into a query together with the
 * current latitude and longitude, and it reports back to the UI thread through mHandler,
 * stateHandler or cHandler, keyed by the server's flag.
 */
package com.lanmebex.pingan.navigation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import com.lanmebex.pingan.frame.NavBaseAct;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.Dispatcher;
import com.lanmebex.util.LanmebexUtil;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 用户验证类
 */
public class UserValidateAct extends NavBaseAct {
	private ProgressBar mProgressBar01; // 进度条
	/**
	 * Row labels loaded from resources in initView; empty until then, so the adapter reports zero
	 * rows before the list is built.
	 */
	private String[] labels = new String[0]; // 存放验证信息标签
	/**
	 * Entered values, index-aligned with labels. initView fills every slot with an empty string so
	 * validate's trim() never meets null; indexes 0, 1 and 2 are sent as name, car card and phone.
	 */
	private String[] datas = new String[0];// 存放验证信息
	private MyAdapter mAdapter;
	/**
	 * True while a validation request runs, so further taps on the button are ignored; it is
	 * cleared by the worker's catch block and by mHandler for flags 2, 3, 4, 6 and 224, but not
	 * for 1 and 5, which leave the screen.
	 */
	private boolean btnFlag = false;

	/**
	 * Runs on the UI thread and turns a validation reply into UI. Flags 1 and 5 toast the server
	 * text and move on to navigation. For flags 2 and 3, OK calls cancelValidate and Cancel closes
	 * the screen. Flag 6 lets the user stay and edit, and 4 shows a non-cancelable dialog whose
	 * only button closes the screen.
	 */
	private Handler mHandler = new Handler() { // 开始验证时的回调方法
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) { // 开始验证处理
			case 1:
				String desc1 = (String) msg.obj;
				Toast.makeText(mContext, desc1, Toast.LENGTH_LONG).show();
				startNavi();
				break;
			case 5:
				String desc5 = (String) msg.obj;
				Toast.makeText(mContext, desc5, Toast.LENGTH_LONG).show();
				startNavi();
				break;
			case 3:
				btnFlag=false;
				String desc3 = (String) msg.obj;
				new AlertDialog.Builder(mContext).setTitle("验证提示")
						.setMessage(desc3)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								cancelValidate();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).show();
				break;
			case 2:
				btnFlag=false;
				String desc2 = (String) msg.obj;
				new AlertDialog.Builder(mContext).setTitle("验证提示")
						.setMessage(desc2)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								cancelValidate();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).show();
				break;
			case 6:
				btnFlag=false;
				String desc6 = (String) msg.obj;
				new AlertDialog.Builder(mContext).setTitle("验证提示")
						.setMessage(desc6)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).show();
				break;
			case 4:
				btnFlag=false;
				String desc4 = (String) msg.obj;
				new AlertDialog.Builder(mContext).setTitle("验证提示")
						.setCancelable(false).setMessage(desc4)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).show();
				break;
			// Sent by the worker's catch block; only re-enables the button and shows nothing.
			case 224:
				btnFlag=false;
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	/**
	 * Handles the reply to getState. Flags 3 and 4 skip straight to navigation, and 0 builds the
	 * entry list. Flag 1 builds the list and shows the server text. Flag 2 builds the list, but
	 * both of its dialog buttons close the screen.
	 */
	private Handler stateHandler = new Handler() { // 进入该界面时的回调方法
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) { // 显示已验证类型
			case 0:
				initView();
				break;
			case 3:
				startNavi();
				break;
			case 4:
				startNavi();
				break;
			case 1:
				initView();
				String desc1 = (String) msg.obj;
				new AlertDialog.Builder(mContext).setTitle("验证提示")
						.setMessage(desc1).setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).show();
				break;
			case 2:
				initView();
				String desc = (String) msg.obj;
				new AlertDialog.Builder(mContext).setTitle("验证提示")
						.setMessage(desc).setCancelable(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).show();
				break;
			case 224: //程序回调异常
				mProgressBar01.setVisibility(View.GONE);
				Toast.makeText(mContext, getString(R.string.err_load_data), Toast.LENGTH_LONG).show();
				break;
			// Any other flag, e.g. 7, only hides the progress bar and leaves the loading layout in
			// place.
			default: 
				mProgressBar01.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	/**
	 * Handles the reply to cancelValidate. Flags 0 to 2 show fixed texts and ignore the server's
	 * text, 3 lets the user stay or leave, and 4 only shows the text. Message 224 from the catch
	 * block, like any unlisted flag, shows nothing.
	 */
	private Handler cHandler = new Handler() { 
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String info = (String) msg.obj;
				Toast.makeText(mContext, "提交的信息未在其它设备上验证过，可以继续使用", Toast.LENGTH_LONG).show();
				break;
			case 1:
				String infob =(String) msg.obj;
				Toast.makeText(mContext, "取消其它设备的验证信息成功，可以继续使用", Toast.LENGTH_LONG).show();
				break;
			case 2:
				String infoc =(String) msg.obj;
				Toast.makeText(mContext, "您已经提交过验证信息，不能取消自己", Toast.LENGTH_LONG).show();
				break;
			case 3:
				String desc3 = (String) msg.obj;
				new AlertDialog.Builder(mContext).setTitle("验证提示")
						.setMessage(desc3)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).show();
				break;
			case 4:
				String desc4 = (String) msg.obj;
				new AlertDialog.Builder(mContext).setTitle("验证提示")
						.setMessage(desc4).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int whichButton) {
							}
						}).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void initContext() {
		// The loading layout must be set before findViewById, and getState needs the progress bar
		// found here.
		setContentView(R.layout.user_vaildate_before);		
		mProgressBar01 = (ProgressBar) this.findViewById(R.id.myProgressBar1); // 实例化进度条
		getState();
	}
	
	/**
	 * Opens NaviCallAct and finishes this screen, so Back does not return to validation.
	 */
	private void startNavi() {
		Intent i = new Intent();
		i.setClass(this, NaviCallAct.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * 获取验证状态
	 */
	private void getState() {
		mProgressBar01.setVisibility(View.VISIBLE);// 设置进度条为可见的
		mProgressBar01.setMax(100);// 设置进度条最大值
		mProgressBar01.setProgress(0);// 设置进度条为初始值为0
		// The network call runs on a worker thread; its result goes back through stateHandler
		// because views may only be touched on the UI thread.
		new Thread(new Runnable() {// 开辟线程
					public void run() {
						try {
							String xmlExchange = "<il><i n='pa_get_validation' v='2.1'></i></il>";
							String url = getUrl(xmlExchange);
							String xml = LanmebexUtil.getContent(url);
							// The flag and description are read from Dispatcher.valStateHandler
							// after the reply has been passed to Dispatcher, so this order must be
							// kept.
							Dispatcher.sendToDifHandler(xml, mContext);
							String flg = Dispatcher.valStateHandler.flg;
							String desc = Dispatcher.valStateHandler.desc;
							// A null or non-numeric flag makes parseInt throw, which lands in the
							// catch and becomes message 224.
							int flag = Integer.parseInt(flg);
							Message msg = Message.obtain();
							msg.what = flag;
							msg.obj = desc;
							stateHandler.sendMessage(msg);
						} catch (Exception e) {
							stateHandler.sendEmptyMessage(224);
						}
					}
				}).start();
	}

	/**
	 * Swaps in the list layout, so the loading layout's progress bar is no longer shown; datas is
	 * recreated at labels' length, discarding earlier entries.
	 */
	private void initView() {	
		setContentView(R.layout.user_val);
		labels = getResources().getStringArray(R.array.user_validate_enters);// 获取信息标签
		datas = new String[labels.length];// 初始化存放信息数组
		for (int i = 0; i < datas.length; i++) {
			datas[i] = "";
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new MyAdapter(mContext);
		listView.setAdapter(mAdapter);
		// Each tap inflates a fresh entry view, so every dialog opens empty; the row position
		// picks the checks applied before the value is stored.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 输入相应的信息
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						LayoutInflater inflater = LayoutInflater.from(mContext);
						View entryView = inflater.inflate(
								R.layout.text_entry_1, null);
						final EditText editData = (EditText) entryView
								.findViewById(R.id.dataText);// 自定义输入dialog

						// Positions 0, 1 and 2 must line up with the name, car card and phone
						// fields that validate and cancelValidate send.
						switch (position) { 
						case 0:
							new AlertDialog.Builder(mContext).setTitle(
									"请输入" + labels[position]).setView(entryView)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,	int whichButton) {
																String data = editData.getText().toString();
																if (data == null || data.equals(""))
																	return;
																try { 
																	// Accepts 2 to 5 characters from the regex range:
																	// the length must exceed 1, and matches() needs the
																	// whole string to fit {0,5}, so a 6-character name
																	// fails. The value is checked untrimmed but stored
																	// trimmed.
																	if (data.length() > 1&& Pattern.compile("^[一-龥]{0,5}").matcher(data).matches()) {
																				datas[position] = data.trim();
																				mAdapter.notifyDataSetChanged();
																				validate();
																	} else {
																		Toast.makeText(mContext, "请输入正确的姓名",Toast.LENGTH_LONG).show();
																	}
																} catch (Exception e) {
																	Toast.makeText(mContext, "请输入正确的姓名", Toast.LENGTH_LONG).show();
																}
															}
													}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,	int whichButton) {
														}
													}).show();
							showKeyboard(editData);
							break;
						case 1:
							new AlertDialog.Builder(mContext).setTitle("请输入" + labels[position]).
							    setView(entryView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
												String data = editData.getText().toString();
												if (data == null || data.equals("")) return;
												 try{
													 // Only the first character is checked against the
													 // characters in the literal; e.g. input starting
													 // with a digit is rejected with the example toast.
													 // Empty input has already returned, so
													 // subSequence(0, 1) has a character to take.
													 if(!"京沪津渝冀蒙晋辽吉黑苏浙皖闽赣鲁豫鄂湘粤桂琼川贵云藏陕甘青宁新".contains(data.subSequence(0, 1))){
														 Toast.makeText(mContext, "请输入正确的车牌号，如：沪A12345", Toast.LENGTH_LONG).show(); 
												      }else{
													   datas[position] = data.trim();
							                           mAdapter.notifyDataSetChanged();
								                       validate();
												     }
												 }catch(Exception e){
													 Toast.makeText(mContext, "请输入正确的车牌号，如：沪A12345", Toast.LENGTH_LONG).show(); 
												 }
											}
							        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int whichButton) {
										}
							         }).show();
							showKeyboard(editData);
							break;							
						case 2:
							// The second setInputType replaces the first, so the field ends up
							// numeric.
							editData.setInputType(InputType.TYPE_CLASS_PHONE);
							editData.setInputType(InputType.TYPE_CLASS_NUMBER);
							new AlertDialog.Builder(mContext).setTitle(
									"请输入" + labels[position]).setView(entryView)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,	int whichButton) {
																String data = editData.getText().toString();
																if (data == null || data.equals(""))
																	return;
																// Accepts the value only if it is exactly 11
																// characters after trimming and LanmebexUtil.isPhone
																// approves it.
																if (data.trim().length() == 11&& LanmebexUtil.isPhone(data.trim())) {
																	datas[position] = data.trim();
																	mAdapter.notifyDataSetChanged();
																	validate();
																} else {
																	Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
																}

															}
													}).setNegativeButton("取消",	new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,	int whichButton) {
														}
													}).show();
							break;
						default:
							// Rows after index 2 accept any non-empty text without further checks.
							editData.setInputType(InputType.TYPE_CLASS_TEXT); // 对于第四个输入类型是字符串
							new AlertDialog.Builder(mContext).setTitle(
									"请输入" + labels[position]).setView(entryView)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,	int whichButton) {
																String data = editData.getText().toString();
																if (data == null || data.equals("")) return;
																datas[position] = data.trim();
																mAdapter.notifyDataSetChanged();
																validate();
															}
													}).setNegativeButton("取消",	new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,	int whichButton) {
														}
													}).show();
							break;
						}
						// Runs after every case, so the keyboard is requested once the dialog has
						// had time to appear.
						showKeyboard(editData);
					}

				});
	}

	/**
	 * Delays the soft-keyboard request by 1000 ms through a Timer, giving the dialog's EditText
	 * time to be shown; showSoftInput is called from the Timer's thread.
	 */
	private void showKeyboard(final EditText editData) {
		final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {// 会弹出一个输入键盘
				                   imm.showSoftInput(editData, 0);
			}
		}, 1000);
	}

	/**
	 * 所有信息填写完成后显示验证按钮
	 */
	private void validate() {
		// Returns early while any entry is blank or whitespace, so the button appears only when
		// all fields have text; it is called after each accepted entry.
		for (int i = 0; i < datas.length; i++) {
			if (datas[i].trim().equals("")) return;
		}
		ImageButton button = (ImageButton) findViewById(R.id.homeBtn);
		button.setImageResource(R.drawable.btn_validate);
		button.setVisibility(View.VISIBLE);
		// The listener is installed again each time all entries are filled. The request reads
		// datas when it runs, so later edits are the ones sent.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(btnFlag==true){
					return;
				}
				new Thread(new Runnable() { // 一个新线程
					public void run() {
						// The flag is set inside the worker thread, not before the thread is
						// started.
						btnFlag = true;
						try {
							// Only datas 0 to 2 are sent, and identity_id is always sent empty.
							String xmlExchange = "<il><i n='pa_validation' v='2.1'><name>"
									+ datas[0]
									+ "</name><car_card>"
									+ datas[1]
									+ "</car_card><phone>"
									+ datas[2]
									+ "</phone><identity_id></identity_id></i></il>";
							String url = getUrl(xmlExchange);
							String mXml = LanmebexUtil.getContent(url);
							Dispatcher.sendToDifHandler(mXml, mContext);
							// Reads the result from Dispatcher.userValidateHandler, not
							// valStateHandler, so the dispatch must come first.
							String flg = Dispatcher.userValidateHandler.flg;		
							String desc = Dispatcher.userValidateHandler.desc;
							int flag = Integer.parseInt(flg);
							Message msg = Message.obtain();
							msg.what = flag;
							msg.obj = desc;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							btnFlag = false;
							mHandler.sendEmptyMessage(224);
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Sends the same three values as validate under a different request name. It is called only
	 * from the OK button of mHandler's flag 2 and 3 dialogs, after datas has been filled.
	 */
	private void cancelValidate() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String xmlExchange = "<il><i n='pa_cancel_validation' v='2.1'><name>"
							+ datas[0]
							+ "</name><car_card>"
							+ datas[1]
							+ "</car_card><phone>"
							+ datas[2]
							+ "</phone><identity_id></identity_id></i></il>";
					String url = getUrl(xmlExchange);
					String mXml = LanmebexUtil.getContent(url);
					Dispatcher.sendToDifHandler(mXml, mContext);
					// Result fields come from Dispatcher.cancelValidateHandler once the reply has
					// been dispatched.
					String flg = Dispatcher.cancelValidateHandler.flg;
					String desc = Dispatcher.cancelValidateHandler.desc;
					int flag = Integer.parseInt(flg);
					Message msg = Message.obtain();
					msg.what = flag;
					msg.obj = desc;
					cHandler.sendMessage(msg);
				} catch (Exception e) {
					cHandler.sendEmptyMessage(224);
				}
			}
		}).start();
	}

	/**
	 * Builds the request URL by appending lat, lng and the URL-encoded XML to
	 * Configuration.API2_URL. Each parameter begins with '&', so it joins whatever query the base
	 * URL already has; e.g. "<il>" is sent as "%3Cil%3E".
	 */
	private String getUrl(String xmlStr) {
		StringBuilder builder = new StringBuilder(String.valueOf(Configuration.API2_URL));
		builder.append("&lat=").append(LanmebexUtil.myLatitude).append("&lng=").append(LanmebexUtil.myLongitude).append("&args=").append(URLEncoder.encode(xmlStr));
		return builder.toString();

	}

	/**
	 * Rows read labels and datas directly, so notifyDataSetChanged after writing datas is enough
	 * to refresh a row.
	 */
	private class MyAdapter extends BaseAdapter { // 定义Adapter类
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);// 设置布局装载器
		}

		public int getCount() {
			return labels.length;// 信息列表长度
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row and its ViewHolder so the two TextViews are looked up only once
		 * per row view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.insurance_quote_item,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.label);
				holder.data = (TextView) convertView.findViewById(R.id.data);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(labels[position]);// 标签的设置
			holder.data.setText(datas[position]);// 信息的显示
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView data;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
