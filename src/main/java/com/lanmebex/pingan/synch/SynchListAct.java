/*
 * Shows the current user's sync entries and lets the user bind or unbind each one. A Task thread
 * fetches an XML list, SAX-parses it into the shared list field and signals myHandler. On the UI
 * thread, myHandler installs an EfficAdapter, or an EmptyAdapter when the list is empty or loading
 * failed. Tapping a row whose syns is "0" asks for credentials and sends them with type=1, and a
 * row whose syns is "1" asks for confirmation and sends type=2. Task1 parses that reply,
 * myHandler1 shows its description, and closing that dialog reloads the list so the row states
 * refresh.
 */
package com.lanmebex.pingan.synch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.comment.bean.Comment;
import com.lanmebex.pingan.comment.bean.CommentHandler;
import com.lanmebex.pingan.frame.SettingBaseAct;
import com.lanmebex.pingan.latestnews.recordnews.bean.SynBean;
import com.lanmebex.pingan.latestnews.recordnews.parser.AppStartHandler;
import com.lanmebex.pingan.telecom.bean.StateBean;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.EmptyAdapter;
import com.lanmebex.util.LanmebexUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SynchListAct extends SettingBaseAct {
	private ListView listView;
	/**
	 * Message codes for the two handlers. OK and OK1 only need to differ from each other and from
	 * EXCEPTION, which both worker threads send on failure.
	 */
	private final int OK=20101116;
	private final int OK1=20101202;
	private final int EXCEPTION=-1;
	private ProgressBar mProgressBar01;
	private EfficAdapter efficAdapter;
	private EmptyAdapter emptyAdapter;
	private ImageView backBtn;
	/**
	 * Replaced whole by the Task thread and read by the adapter on the UI thread. It starts empty,
	 * so getCount returns 0 before the first load.
	 */
	private List<SynBean> list=new ArrayList<SynBean>();
	private String userid="";
	
	View textEntryView = null;
	/**
	 * Base sync URL. initContext appends the user id once, and bind requests in showDailog add
	 * type and synid to it.
	 */
	String url2=Configuration.SETTING_SYN_URL;
	
	/**
	 * Overwritten by Task1 with each parsed reply; myHandler1 reads only stateBean's description.
	 */
	private Comment comment =new Comment();
	private StateBean stateBean=new StateBean();
	private String synids="";
	
	@Override
	public String initTitle(){
		return  "同步";
	}
	@Override
	public void initContext() {
		setContentView(R.layout.synch_list);
		
		userid=LanmebexUtil.getUserID(SynchListAct.this);
		// Runs once per initContext, because a second call would append a second userid parameter.
		url2=url2+"&userid="+userid;
		
		listView=(ListView)findViewById(R.id.list);
		listView=(ListView)findViewById(R.id.list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		listView.setLongClickable(true);
		
		mProgressBar01=(ProgressBar)findViewById(R.id.myProgressBar1);
		mProgressBar01.setIndeterminate(false);
		
        // Starts the first list load; the result arrives later through myHandler.
        String url=Configuration.GET_UPDATE_FLAG+"&userid="+userid;
		work(url);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows 0 to 3 are handled alike: syns "0" opens the credential dialog with the
				// row's syni as sync id and synt as message, and "1" asks to cancel. Any other
				// syns value does nothing. The catch absorbs a non-numeric syni or a tap while
				// list is still empty, where list.get would throw.
				try{
					if(arg2==0)
					{
						if("0".equals(list.get(0).getSyns()))
						{
					   		showDailog(Integer.parseInt(list.get(0).getSyni()),list.get(0).getSynt(),true);
						}else if("1".equals(list.get(0).getSyns()))
						{
							showDialog2("提示","确认要取消同步吗？",Integer.parseInt(list.get(0).getSyni()));
						}
					}else if(arg2==1)
					{
						if("0".equals(list.get(1).getSyns()))
						{
							showDailog(Integer.parseInt(list.get(1).getSyni()),list.get(1).getSynt(),true);
						}else if("1".equals(list.get(1).getSyns()))
						{
							showDialog2("提示","确认要取消同步吗？",Integer.parseInt(list.get(1).getSyni()));
						}
					}else if(arg2==2)
					{
						if("0".equals(list.get(2).getSyns()))
						{
							showDailog(Integer.parseInt(list.get(2).getSyni()),list.get(2).getSynt(),true);
						}else if("1".equals(list.get(2).getSyns()))
						{
							showDialog2("提示","确认要取消同步吗？",Integer.parseInt(list.get(2).getSyni()));
						}
					}else if(arg2==3)
					{
						if("0".equals(list.get(3).getSyns()))
						{   
							showDailog(Integer.parseInt(list.get(3).getSyni()),list.get(3).getSynt(),true);
						}else if("1".equals(list.get(3).getSyns()))
						{ 
							showDialog2("提示","确认要取消同步吗？",Integer.parseInt(list.get(3).getSyni()));
						}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the progress bar, then runs the download off the UI thread. myHandler hides the bar on
	 * both success and failure.
	 */
	private void work(String path){
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task task=new Task(path);
		task.start();
	}
	private class Task extends Thread{
		String path="";
		public Task(String path){
			this.path=path;
		}
		@Override
		public void run() {
			
			
			try {
					URL url = new URL(path);
				    SAXParserFactory spf = SAXParserFactory.newInstance(); 
				    SAXParser sp = spf.newSAXParser();
				    XMLReader xr = sp.getXMLReader();
				    AppStartHandler visitorHandler = new AppStartHandler();
				    
				    xr.setContentHandler(visitorHandler);
				    // Blocks on the network stream, so any connection or parse error lands in the
				    // catch and is reported as EXCEPTION.
				    xr.parse(new InputSource(url.openStream()));
				    // Assigned before the message is sent, so the handler sees the new list.
				    list=visitorHandler.getList();
				    myHandler.sendEmptyMessage(OK);
			} catch (Exception e) {
				myHandler.sendEmptyMessage(EXCEPTION);
			}
		}
		
	}
	
	
	/**
	 * Handles messages on the thread that created the activity, which lets it touch the views.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case OK:
				if(list.size()==0){
					emptyAdapter=new EmptyAdapter(SynchListAct.this, SynchListAct.this.getString(R.string.load_data_empty_for_search));
					listView.setAdapter(emptyAdapter);
				}else{
					// Refreshes the adapter when it is already attached. Otherwise, for example
					// after an empty or error result replaced it, a new EfficAdapter is set.
					if(efficAdapter!=null&&listView.getAdapter().equals(efficAdapter)){
						efficAdapter.notifyDataSetChanged();
					}else{
						efficAdapter=new EfficAdapter(SynchListAct.this);
						listView.setAdapter(efficAdapter);
					}
				}
				break;
			case EXCEPTION:
				emptyAdapter=new EmptyAdapter(SynchListAct.this, SynchListAct.this.getString(R.string.err_load_data));
				listView.setAdapter(emptyAdapter);
				break;
			
			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};
	/**
	 * Binds each SynBean to a row. getCount reads the shared field, so notifyDataSetChanged picks
	 * up a list that Task replaced.
	 */
	private class EfficAdapter extends BaseAdapter{
		private LayoutInflater myInflater;
		private Context context;
		public EfficAdapter(Context contexti){
			context=contexti;
			myInflater=LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * Returns the position rather than the bean; the click listener indexes list directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			HolderView holderView=null;
			// Only a new row is inflated and has its three views cached in a HolderView; recycled
			// rows reuse the tag.
			if(convertView==null){
				holderView=new HolderView();
				convertView=myInflater.inflate(R.layout.synch_list_detail, null);
				holderView.imageView=(ImageView)convertView.findViewById(R.id.synch_image);
				holderView.title=(TextView)convertView.findViewById(R.id.synch_name);
			    holderView.state=(TextView)convertView.findViewById(R.id.synch_state);
				convertView.setTag(holderView);
			}else{
				holderView=(HolderView)convertView.getTag();
			}
           // Bound entries, with syns "1", show the Sysn1mg image and the state label. Every other
           // value shows Syn0mg and hides the label with INVISIBLE, which keeps its space in the
           // layout.
           if("1".equals(list.get(position).getSyns()))
           {
        	   holderView.imageView.setImageBitmap(LanmebexUtil.returnRateBitMap(list.get(position).getSysn1mg()));
        	   holderView.state.setVisibility(View.VISIBLE);
           }
           else
           {
        	   holderView.imageView.setImageBitmap(LanmebexUtil.returnRateBitMap(list.get(position).getSyn0mg()));
        	   holderView.state.setVisibility(View.INVISIBLE);
           }

           holderView.title.setText(list.get(position).getSynt());
			return convertView;
		}
		private class HolderView{
			private ImageView imageView;
			private TextView title;
			private TextView state;
		}
	}
	
	
    /**
     * 登录对话框
     * @param synId    同步id
     * @param message    提示信息
     */
    private void showDailog(int synId, String message ,boolean open) {
    	
    	LayoutInflater factory = LayoutInflater.from(this);
    	
    	// Kept in a field so the button listener can read the two EditTexts when it is pressed.
    	textEntryView = factory.inflate(R.layout.alert_dialog_text_entry1 , null );
        
        new AlertDialog.Builder(this)
        .setMessage(message)
            .setView(textEntryView)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

					String user = ((EditText)textEntryView.findViewById(R.id.username_edit)).getText().toString().trim();
					String password = ((EditText)textEntryView.findViewById(R.id.password_edit)).getText().toString().trim();

					// trim never returns null, so this in effect rejects an empty user or password
					// after trimming. It shows a notice and returns without sending a request.
					if(((user == null || password == null)) || ("".equals(user) || "".equals(password))) {
						new AlertDialog.Builder(SynchListAct.this).
						setMessage("账号或密码不能为空").
						setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
							}
						}).show();

						return ;
					}
					// A bind request is type=1 plus the sync id on the user-specific URL. The
					// credentials go in a UTF-8 URL-encoded form; for example, the user "a b"
					// becomes syn_username=a+b.
					String synUrl = url2 + "&type=1" + "&synid="+ synId;
					try {
						work1(synUrl, "syn_username=" + URLEncoder.encode(user, "UTF-8") + "&syn_pwd=" + URLEncoder.encode(password, "UTF-8"), synId, open);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .show();
    }
    
	/**
	 * Same progress handling as work, but the reply is parsed by Task1 and routed to myHandler1.
	 */
	private void work1(String path, String form, int synId, boolean open){
		mProgressBar01.setVisibility(View.VISIBLE);
		mProgressBar01.setMax(100);
		mProgressBar01.setProgress(0);
		Task1 task=new Task1(path, form, synId, open);
		task.start();
	}
	
	private class Task1 extends Thread{

		private String path="";
		private String form;

		public Task1(String path, String form, int synId, boolean open){
			this.path=path;
			this.form=form;
		}

		@Override
		public void run() {
			try {
				URL url = new URL(path);
				SAXParserFactory spf = SAXParserFactory.newInstance(); 
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				CommentHandler myExampleHandler = new CommentHandler();
				xr.setContentHandler(myExampleHandler);
				// A non-null form is passed to LanmebexUtil.post and its result is parsed. A null
				// form, as showDialog2 sends, reads the URL directly with openStream.
				xr.parse(new InputSource(form != null ? LanmebexUtil.post(url, form) : url.openStream()));
				comment = myExampleHandler.getParsedData();
				stateBean = myExampleHandler.getStateBean();
				myHandler1.sendEmptyMessage(OK1);
				
			} catch (Exception e) {
				Log.i("---------exception in sharenewtext---------",String.valueOf(e.getMessage()));
				myHandler1.sendEmptyMessage(EXCEPTION);
			}
		}
	}
	Handler myHandler1=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case OK1:
				// Shows the description from the parsed state; closing the dialog triggers a list
				// reload through showDialog.
				showDialog("提示",stateBean.getDesc());
				break;
			// Matches EXCEPTION, which is -1.
			case -1:
				showDialog("错误消息", SynchListAct.this.getString(R.string.err_decoration));
				break;
			default:
				break;
			}
			mProgressBar01.setVisibility(View.GONE);
		}
	};
	
	
    private boolean open=false;
	/**
	 * Its button re-runs work with the update-flag URL, so the list shows the new bind state after
	 * every result or error dialog.
	 */
	private void showDialog(String title,String msg){
		new AlertDialog.Builder(SynchListAct.this).setTitle(title).setMessage(msg)
		.setNegativeButton("确 定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				
				String url=Configuration.GET_UPDATE_FLAG+"&userid="+userid;
				work(url);
			}
		}).show();
	}
    
    /**
     * Confirms an unbind. The request is built from the unmodified base URL plus userid with
     * type=2 and the sync id, and is sent with a null form so Task1 reads it without posting.
     */
    private void showDialog2(String title, String message,final int syId)
    {
    	new AlertDialog.Builder(this).setTitle(title).setMessage(message)
		.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String temp="&type=2&synid="+syId;
				work1(Configuration.SETTING_SYN_URL+"&userid="+userid+temp,null,syId,false);
			}
		}).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
    }
}
