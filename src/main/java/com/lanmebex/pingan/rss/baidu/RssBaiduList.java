/*
 * Lists news items from an RSS feed whose URL arrives in the "newsURL" extra. onCreate starts a
 * Task thread that reads the feed as GBK, parses it with RssHandler and stores the item list.
 * myHandler then shows the items through EfficientAdapter, or shows an EmptyAdapter message when
 * the list is empty or loading failed. Tapping a row, its title or its description calls
 * startNext, which opens NewsDetailAct with the item's fields.
 */
package com.lanmebex.pingan.rss.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.rss.baidu.bean.CityBean;
import com.lanmebex.pingan.rss.baidu.bean.ItemBean;
import com.lanmebex.pingan.rss.baidu.bean.RssbaiduBean;
import com.lanmebex.pingan.rss.baidu.parser.RssHandler;
import com.lanmebex.pingan.rss.baidu.store.ProvinceLink;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.StateBean;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class RssBaiduList extends Activity{
	private RssbaiduBean baiduBean=new RssbaiduBean();
	/**
	 * Replaced by the worker thread on a successful parse. The adapter reads this field on each
	 * call, so it sees the new list.
	 */
	private List<ItemBean> itemList=new ArrayList<ItemBean>();
	ProgressBar mProgressBar01;
	/**
	 * Message codes for myHandler; only their distinctness matters.
	 */
	private static final int OK = 20101109;
	private static final int OK1 = 20101118;
	private static final int EXCEPTION = -1;
	private ListView listView;
	private EfficientAdapter effAdapter;
	Button moreNewsText;
	ImageView backBtn;
	private EmptyAdapter emptyAdapter;
    String dituRen="";
    private StateBean stateBean=new StateBean();
    private CityBean cityBean=new CityBean();
    Map<String, String> map=ProvinceLink.getProvinceMap();
    
    /**
     * Prefixed to each item's link in startNext to build the "url" that NewsDetailAct fetches. The
     * raw link travels separately as "urlNom".
     */
    String BaiduWap="http://wap.baidu.com/ssid=0/from=0/bd_page_type=1/uid=frontui_1289356812_966/pu=pd%404,sz%40176_208/t=news_top/tc?order=1&pfr=2-11-bdindex-top-6--&m=0&src=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.rss_baidu);
	    TextView title=(TextView) findViewById(R.id.topTitile);
	    title.setText(this.getIntent().getStringExtra("title"));
	    mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
	    mProgressBar01.setIndeterminate(false);
	    listView = (ListView) findViewById(R.id.listId);
	    listView.setItemsCanFocus(false);
	    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    backBtn=(ImageButton) findViewById(R.id.backBtn);
	    backBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				RssBaiduList.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				RssBaiduList.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				RssBaiduList.this.finish();
			}
		});
	    // The list listener is set after the load starts; this is harmless because results arrive
	    // later through myHandler on this thread.
	    work(this.getIntent().getStringExtra("newsURL"));
	    listView.setOnItemClickListener(new OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startNext(position);
			}
		});
	   
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void work(String url)
	{
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		// Task is itself a Thread, but here it is used as a Runnable, so its run method executes
		// on the new thread.
		Thread thread=new Thread(new Task(url));
		thread.start();
	}
	
	//查询的tesk
		private Handler myHandler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case OK:
					// An empty feed shows the "load empty" message. The break leaves the switch
					// early, and the progress bar is still hidden below.
					if(itemList.size() == 0)
					{
						emptyAdapter=new EmptyAdapter(RssBaiduList.this,getString(R.string.load_data_empty_for_search));
						listView.setAdapter(emptyAdapter);
						break;
					}
					// The adapter is created once; later OK messages only ask it to refresh from
					// the current itemList.
					if(effAdapter==null)
					{
						effAdapter = new EfficientAdapter(RssBaiduList.this);
						listView.setAdapter(effAdapter);
					}
					else
					{
						effAdapter.notifyDataSetChanged();
					}
					break;
				case EXCEPTION:
					emptyAdapter=new EmptyAdapter(RssBaiduList.this,getString(R.string.err_load_data));
					listView.setAdapter(emptyAdapter);
					break;
					
				}
				mProgressBar01.setVisibility(View.GONE);
			}
		};
	   
		private class EfficientAdapter extends BaseAdapter
        {
            private LayoutInflater layoutInflater;
           
            public EfficientAdapter(Context context)
            {
            	layoutInflater = LayoutInflater.from(context);
            }

			public int getCount() {
				return itemList.size();
			}

			/**
			 * Returns the row index, not the ItemBean, so callers must index itemList themselves.
			 */
			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// A new row is inflated only when none is recycled. The ViewHolder kept in the tag
				// avoids repeated findViewById calls.
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = layoutInflater.inflate(R.layout.rss_baidu_detail, null);
					holder.newsName = (TextView)convertView.findViewById(R.id.newsName);
					holder.newsDetail = (TextView)convertView.findViewById(R.id.newsDetail);
					holder.rel = (RelativeLayout)convertView.findViewById(R.id.relId);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// Both branches set a background because a recycled row keeps whatever background
				// it had before.
				if(position % 2 == 1) //奇数行时背景为灰色
				{
					holder.rel.setBackgroundResource(R.drawable.gray_bg);
				}
				else
				{
					holder.rel.setBackgroundColor(Color.WHITE);
				}
				
				// Removes the "&quot;" entity, so "&quot;Title&quot;" is shown as "Title".
				holder.newsName.setText(itemList.get(position).getTitle().replace("&quot;", ""));
				// The title and description get their own listeners that open the same detail
				// screen as a row click.
				holder.newsName.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						startNext(position);
					}
				});
				holder.newsDetail.setText(replaceStr(itemList.get(position).getDescription()));
				holder.newsDetail.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						startNext(position);
					}
				});
				return convertView;
			}
			
			
			class ViewHolder {
				TextView newsName;
				TextView newsDetail;
				RelativeLayout rel;
			}
        }
		
		private class Task extends Thread
		{
		       String path="";
		       public Task(String url)
		       {
		         path=url;
		       }
		
		    public void run() {
		       try {
					URL url=new URL(path);
					SAXParserFactory spf = SAXParserFactory.newInstance();  
					SAXParser sp = spf.newSAXParser();  
					XMLReader xr = sp.getXMLReader();  
					RssHandler myExampleHandler = new RssHandler();  
					xr.setContentHandler(myExampleHandler); 
					// Wrapping the stream in a GBK reader makes the parser read characters already
					// decoded as GBK.
					InputStreamReader isr=new InputStreamReader(url.openStream(),"GBK"); 
				    xr.parse(new InputSource(isr)); 
				    baiduBean=myExampleHandler.getBaiduBean();
				    // itemList is set before OK is sent, so the handler sees the new items when it
				    // runs.
				    itemList=baiduBean.getItemList();
					myHandler.sendEmptyMessage(OK);
				} catch (Exception e) {
					// Any failure, from the URL to the parse, is reported to the handler as
					// EXCEPTION.
					e.printStackTrace();
					myHandler.sendEmptyMessage(EXCEPTION);
				}
			}
		}
		
		private void startNext(int position)
		{
			Intent i=new Intent();
			i.setClass(RssBaiduList.this,NewsDetailAct.class);
			// The title is cleaned the same way as in the list. The detail screen gets the
			// prefixed link as "url" and the raw link as "urlNom".
			i.putExtra("title", itemList.get(position).getTitle().replace("&quot;", ""));
			i.putExtra("date",itemList.get(position).getPubDate());
			i.putExtra("url",BaiduWap+itemList.get(position).getLink());
			i.putExtra("urlNom",itemList.get(position).getLink());
			i.putExtra("detail",replaceStr(itemList.get(position).getDescription()));
			startActivity(i);
		}
		
		/**
		 * Removes the text before the first "<br />" (or the first "<br>" if there is none) and
		 * then every such tag, so "src<br />body" becomes "body". replace removes every copy of
		 * that leading text, not just the first: "ab<br />cab" becomes "c". A null description
		 * throws.
		 */
		private static String replaceStr(String des)
		{
			//判断详情里面有没有br，有的话，截断
			if(des.indexOf("<br />")!=-1)
			{
				des=des.replace(des.substring(0,des.indexOf("<br />")),"");
				des=des.replace("<br />","");
			}
			else{
				if(des.indexOf("<br>")!=-1)
				{
					des=des.replace(des.substring(0,des.indexOf("<br>")),"");
					des=des.replace("<br>","");
				}
			}
			 return des;	
		}
		
		private void showDialog(String title, String message)
		{
			new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
				
		}
		
}
