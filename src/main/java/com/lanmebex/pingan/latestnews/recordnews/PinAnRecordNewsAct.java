/*
 * Lets the user pick which bound sites a news item should be shared to, and then sends the share
 * request. onCreate starts Task, which downloads and SAX-parses the site list into list; myHandler
 * then fills the Gallery. Tapping a site either opens a login dialog, whose credentials Task1
 * posts so that myHandler1 can add or remove the id, or asks to toggle the site, which updates
 * synids and rebuilds the adapter with an override recorded in intList. The confirm button sends
 * synids with the escaped title and url through Task2. Worker threads only write fields and post
 * message codes, and all UI work happens in the two Handlers.
 */
package com.lanmebex.pingan.latestnews.recordnews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.comment.bean.Comment;
import com.lanmebex.pingan.comment.bean.CommentHandler;
import com.lanmebex.pingan.latestnews.recordnews.bean.SynBean;
import com.lanmebex.pingan.latestnews.recordnews.parser.AppStartHandler;
import com.lanmebex.pingan.telecom.bean.StateBean;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * @功 能 描 述: 将新闻同步分享到已绑定的网站 */
public class PinAnRecordNewsAct extends Activity {

  /**
   * Message codes. OK, OK2 and EXCEPTION are handled by myHandler, and OK1 and EXCEPTION by
   * myHandler1. EXCEPTION is shared, so its meaning depends on which handler receives it.
   */
  private static final int OK = 20101110;
  private static final int OK1 = 20101111;
  private static final int OK2 = 201104;
  private static final int EXCEPTION = -1;

  private Bitmap b;
  private Button sureBtn, cancelBtn;
  ProgressBar mProgressBar01;
  TextView textId1;
  private Gallery gallery = null;
  private LinearLayout line;
  private Comment comment = new Comment();
  private List<SynBean> list = new ArrayList<SynBean>();
  ImageButton homeBtn;
  // 登录布局
  View textEntryView = null;
  /**
   * Comma-separated site ids with no spaces, kept free of duplicates by synidsAdd. An empty string
   * means nothing is selected and blocks the confirm button.
   */
  String synids = "";
  String userid = "";
  /**
   * Base URL for login posts. onCreate appends the user id once, and showDailog builds each
   * request URL from it without modifying the field.
   */
  String url2 = Configuration.SETTING_SYN_URL;

  private StateBean stateBean = new StateBean();

  /**
   * Each entry is a one-key HashMap from a 1-based gallery position to a Boolean. Entries are only
   * appended, and readers get the key through keySet().toArray()[0].
   */
  private ArrayList<HashMap> intList = new ArrayList<HashMap>();

  /**
   * @描 述: 处理同步网站列表的加载结果 */

  Handler myHandler = new Handler() {
    // Runs on the thread that created the Handler, here the activity's main thread. It shows the
    // gallery and selects index min(3, size-1): 6 sites select 3, 2 sites select 1. An empty list
    // leaves the layout unchanged. The progress bar is hidden for every message.
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case OK: {
          if (list.size() != 0) {
            line.setVisibility(View.VISIBLE) ;
            for (int i = 0; i < list.size(); i++) {
              gallery.setAdapter(new ImageAdapter(PinAnRecordNewsAct.this));
              if (list.size() - 1 >= 3) {
                gallery.setSelection(3);
              } else {
                gallery.setSelection(list.size() - 1);
              }
              gallery.setOnItemClickListener(new GalleryItemListener());
            }
            
          }
          break;
        }
        case EXCEPTION: {
          textId1.setText("暂无同步网站信息，请稍后再试");
          line.setVisibility(View.GONE) ;
          break;
        }
        // OK2 comes from Task2. showDialog closes the activity once the user dismisses it.
        case OK2: {
          showDialog("提示", "操作成功");
          break;
        }
      }
      mProgressBar01.setVisibility(View.GONE);
    }



  };

  /**
   * Written by the Task1 constructor on the UI thread before its thread starts, and read when OK1
   * arrives. A second login sent before the first reply overwrites both values.
   */
  private String synId = "";
  private boolean open = true;
  Handler myHandler1 = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // A login post was parsed. open chooses whether synId is added to or removed from synids,
        // and the server's description is shown in a dialog that closes the activity.
        case OK1:
          if (open) {
            synidsAdd(synId);
          } else {
            synidsRemov(synId);
          }
          showDialog("提示", stateBean.getDesc());
          break;
        // Sent by Task1 and Task2 when their request or parsing throws.
        case EXCEPTION:
          showDialog("错误消息", getString(R.string.err_decoration));
          break;
      }
      mProgressBar01.setVisibility(View.GONE);
    }
  };

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE) ;
    setContentView(R.layout.pingan_record_news);
    gallery = (Gallery) this.findViewById(R.id.gallery);
    textId1 = (TextView) findViewById(R.id.textId1);
    line = (LinearLayout) findViewById(R.id.lin) ;
    sureBtn = (Button) findViewById(R.id.sureBtn);
    cancelBtn = (Button) findViewById(R.id.cancelBtn);
    // The user id goes into both the list URL and the login URL.
    userid = LanmebexUtil.getUserID(this);
    url2 += "&userid=" + userid;
    mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);
    mProgressBar01.setIndeterminate(false);
    String url = Configuration.GET_UPDATE_FLAG + "&userid=" + userid;

    final StringBuffer buff = new StringBuffer() ;
    buff.append("<il><i n='pa_syn_news' v='2.1'>") ;
    buff.append("<title>") ;
    buff.append(getIntent().getStringExtra("title")) ;
    buff.append("</title>") ;
    buff.append("<content>") ;
    buff.append(getIntent().getStringExtra("url")) ;
    buff.append("</content>") ;
    
    // Starts the list download. The gallery is filled later, when myHandler receives OK.
    work(url);
    // 选择提交按钮
    sureBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
    	  // The args XML carries the escaped title and url together inside content, followed by
    	  // the raw synids.
    	  if(!"".equals(synids)){
    	      String url = getUrl("<il><i n='pa_syn_news' v='2.1'><content>"+escapeXml(getIntent().getStringExtra("title"))+escapeXml(getIntent().getStringExtra("url"))+"</content><synids>"+synids+"</synids></i></il>");
    	      work2(url) ;
    	  } else{
    		  showDialog2("提示", "请设置要同步的网站") ;
    	  }
      }
    });
    // 取消按钮直接退出即可
    cancelBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        finish();
      }
    });
  }


  
  private String getUrl(String xmlStr) {
	  // Latitude and longitude are read from LanmebexUtil's static fields at call time. The
	  // single-argument URLEncoder.encode uses the platform default charset.
	  return Configuration.API2_URL+"&lat="+LanmebexUtil.myLatitude+"&lng="+LanmebexUtil.myLongitude+"&args="+URLEncoder.encode(xmlStr) ;
  }

  private String escapeXml(String s) {
	  // String.valueOf turns a null extra into the text "null". The & is replaced first so the
	  // entities produced afterwards are not escaped again: "a<b&c" becomes "a&lt;b&amp;c".
	  String t = String.valueOf(s);
	  return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
	      .replace("'", "&apos;").replace("\"", "&quot;");
  }
  
  private void  synidsAdd(String synId){
  	   // Null or empty ids are ignored. Wrapping both sides in commas makes the match whole-id
  	   // only: with synids "3,7", adding "7" finds ",7," and changes nothing, while adding "5"
  	   // gives "3,7,5".
  	   if(!"".equals(synId)&&(null != synId)){
  		   if(this.synids.length() ==0){
  			   this.synids+=synId;
  		   } else{
  			   if(!(","+this.synids+",").contains(","+synId+",")){
  				   this.synids+=","+synId;
  			   }
  		   }
  	   }

  }
  
  /**
   * An exact match empties the list. Otherwise ",id" is removed, and if that did not match, "id,":
   * removing "7" from "3,7,5" gives "3,5", and removing "3" gives "7,5".
   */
  private void  synidsRemov(String synId){
	  	   if(!"".equals(synId)&&(null != synId)){
	  		 if(synids.equals(synId)){
	  		    synids = synids.replace(synId,"");
	  		 } else{
	  			 synids = synids.replace(","+synId,"").replace(synId+",","") ;
	  		 }
	  	   }
	  	   
  }
  
  /**
   * 弹出对话框
   *
   */
  private void showDailog(final int i, String message, final boolean open) {
    // 显示自定义对话框
    textEntryView =
        LayoutInflater.from(PinAnRecordNewsAct.this).inflate(R.layout.alert_dialog_text_entry1,
            null);

    // textEntryView holds the inflated login form, whose fields are read when the user presses OK.
    // i is the site id used in the request.
    new AlertDialog.Builder(PinAnRecordNewsAct.this).setMessage(message).setView(textEntryView)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            String user =
                ((EditText) textEntryView.findViewById(R.id.username_edit)).getText().toString()
                    .trim();
            String password =
                ((EditText) textEntryView.findViewById(R.id.password_edit)).getText().toString()
                    .trim();
            // The values are already trimmed, so input made only of spaces is rejected as empty.
            if (user == null || password == null || "".equals(user) || "".equals(password)) {
              new AlertDialog.Builder(PinAnRecordNewsAct.this).setMessage("账号或密码不能为空")
                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                  }).show();
            } else {
              // For site 4 this gives url2 + "&type=1&synid=4". The credentials travel URL-encoded
              // in the form body, not in the URL.
              String url1 = url2 + "&type=1" + "&synid=" + i;
              work1(url1, "syn_username=" + URLEncoder.encode(user) + "&syn_pwd=" + URLEncoder.encode(password), i, open);
            }
          }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
          }
        }).show();

  }

  /**
   * Resets and shows the progress bar, which stays visible until myHandler hides it.
   */
  private void work(String url) {
    mProgressBar01.setVisibility(View.VISIBLE);
    mProgressBar01.setMax(100);
    mProgressBar01.setProgress(0);

    Task task = new Task(url);
    task.start();
  }

  /**
   * Shows no progress bar, although myHandler still hides it when OK2 arrives.
   */
  private void work2(String url) {
    Task2 task2 = new Task2(url);
    task2.start();
  }

  private void work1(String url, String form, int i, boolean open) {
    mProgressBar01.setVisibility(View.VISIBLE);
    mProgressBar01.setMax(100);
    mProgressBar01.setProgress(0);

    // Constructing Task1 sets synId and open on this thread before the worker runs.
    Task1 task = new Task1(url, form, i, open);
    task.start();
  }

  /**
   * position is 1-based, and ok is true when the question enables syncing. Confirming updates
   * synids and rebuilds the adapter with an override for that item. Cancelling only rebuilds, and
   * only after an enable question, so the item shows its off image again.
   */
  private void showDialog2(String title, String message, final int position, final boolean ok) {
    new AlertDialog.Builder(this).setTitle(title).setMessage(message)
        .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            if(!ok){
            	synidsRemov(list.get(position-1).getSyni()) ;
            } else{
        		synidsAdd(list.get(position-1).getSyni()) ;
            }
            if (list.size() != 0) {
              gallery.setAdapter(new ImageAdapter(PinAnRecordNewsAct.this,position,ok));
              if (list.size() - 1 >= 3) {
                gallery.setSelection(3);
              } else {
                gallery.setSelection(list.size() - 1);
              }
              gallery.setOnItemClickListener(new GalleryItemListener());
            }
          }
        }).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            if (ok) {
              if (list.size() != 0) {
                gallery.setAdapter(new ImageAdapter(PinAnRecordNewsAct.this,position,!ok));
                if (list.size() - 1 >= 3) {
                  gallery.setSelection(3);
                } else {
                  gallery.setSelection(list.size() - 1);
                }
                gallery.setOnItemClickListener(new GalleryItemListener());
              }
            }
          }
        }).show();
  }

  /**
   * @描 述: 显示提示框 */

  private void showDialog(final String title, final String message) {
    // Pressing OK closes the activity, so every success and login result ends the screen.
    new AlertDialog.Builder(this).setTitle(title).setMessage(message)
        .setNegativeButton("确 定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        }).show();
  }

  private void showDialog2(String title, String message) {
    new AlertDialog.Builder(this).setTitle(title).setMessage(message)
        .setNegativeButton("确 定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        }).show();
  }

  class GalleryItemListener implements AdapterView.OnItemClickListener {

    /**
     * The plain adapter is installed first, so images come from the site statuses. The last
     * intList entry is then read to decide which question a status-"1" site gets.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      gallery.setAdapter(new ImageAdapter(PinAnRecordNewsAct.this));
      if (list.size() - 1 >= 3) {
        gallery.setSelection(3);
      } else {
        gallery.setSelection(list.size() - 1);
      }
      int tempInt = -1;
      boolean flag = false;
      if (position < list.size()) {
        // Each pass overwrites tempInt and flag, so only the last entry counts.
        for (int j = 0; j < intList.size(); j++) {
          tempInt = (Integer) intList.get(j).keySet().toArray()[0];
          flag =
              (Boolean) intList.get(j).get(
                  intList.get(j).keySet().toArray()[0]);
        }
      }
  
      // For status "0", syni is parsed as an int for the login request, and parseInt throws on
      // non-numeric ids. synt becomes the dialog message.
      if ("0".equals(list.get(position).getSyns())) {
        showDailog(Integer.parseInt(list.get(position).getSyni()), list.get(position).getSynt(),
            true);
      } else if ("1".equals(list.get(position).getSyns())) {
        // Confirming a cancel on item 2 stores {2: true}. If that is still the last entry, the
        // next tap on item 2 asks whether to open sync instead.
        if (position + 1 == tempInt) {
          if (!flag) {
            showDialog2("提示", "确认本次要取消同步吗？", position + 1, false);
          } else {
            showDialog2("提示", "确认要打开同步吗？", position + 1, true);
          }
        } else {
          showDialog2("提示", "确认本次要取消同步吗？", position + 1, false);
        }
      }
    }
  }

  

  /**
   * @描 述: 生成gallery并且获取资源进行展现 */

  private class ImageAdapter extends BaseAdapter {

    private boolean ok = false;
    private int temp = -1;
    private Context mContext;

    /**
     * temp stays -1, so getView skips the override and draws each status image.
     */
    public ImageAdapter(Context handler) {
      mContext = handler;
    }

    /**
     * Records {iTemp: !ok}. It is added when the list is empty, for each entry with another key,
     * or for an entry with the same key whose value equals ok. Entries are never removed.
     */
    public ImageAdapter(Context handler, int iTemp, boolean ok) {
      temp = iTemp;
      this.ok = ok;
      HashMap hash = new HashMap();
      hash.put(iTemp, !ok);
      if (intList.size() == 0) {
        intList.add(hash);
      } else {
        for (int j = 0; j < intList.size(); j++) {
          if (!intList.get(j).keySet().contains(iTemp)) {
            intList.add(hash);
          } else if (intList.get(j).keySet().contains(iTemp) && ((Boolean) intList.get(j).get(intList.get(j).keySet().toArray()[0])).booleanValue()==ok ) {
            intList.add(hash);
          }
        }
      }
      mContext = handler;
    }

    // 获得图片总个数
    public int getCount() {
      // Reads the list field at call time, so it reflects the list Task stored.
      return list.size();
    }

    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    // 获得相应的view
    public View getView(int position, View convertView, ViewGroup parent) {
      ImageView imageView;
      // Reuses the recycled view when the Gallery supplies one.
      if (convertView == null) {
        imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
      } else {
        imageView = (ImageView) convertView;
      }
      int tempInt = -1;
      if (position < list.size()) {
        // Only an adapter built with a position draws the override, using the off image when ok is
        // false and the on image otherwise. tempInt ends as the last entry's key.
        if(temp!=-1){
        for (int j = 0; j < intList.size(); j++) {
          tempInt = (Integer) intList.get(j).keySet().toArray()[0];
          if (position + 1 == tempInt) {
            if(!ok){
              imageView.setImageBitmap(LanmebexUtil.returnRateBitMap(list.get(position).getSyn0mg()));
            } else{
              imageView.setImageBitmap(LanmebexUtil.returnRateBitMap(list.get(position).getSysn1mg()));
            }
          }
        }
        
        }

        // Items not covered by the override are drawn from their status. Drawing a status-"1" item
        // also adds its id to synids, which is how already enabled sites enter the share request.
        if ("0".equals(list.get(position).getSyns()) && position + 1 != tempInt) {
          imageView.setImageBitmap(LanmebexUtil.returnRateBitMap(list.get(position).getSyn0mg()));
        } else if ("1".equals(list.get(position).getSyns()) && position + 1 != tempInt) {
          imageView.setImageBitmap(LanmebexUtil.returnRateBitMap(list.get(position).getSysn1mg()));
          synidsAdd(list.get(position).getSyni()) ;
        }
      }
      return imageView;
    }
  }

  /**
   * 获取同步网站列表线程
   *
   */
  private class Task extends Thread {
    private String path = "";

    /**
     * 初始化
     *
     * @param path 资源地址
     */
    public Task(String path) {
      this.path = path;
    }

    /**
     * Runs off the UI thread. list is replaced here before OK is posted, and any network or parse
     * exception posts EXCEPTION instead.
     */
    public void run() {
      try {
        URL url = new URL(path);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        AppStartHandler visitorHandler = new AppStartHandler();
        xr.setContentHandler(visitorHandler);
        xr.parse(new InputSource(url.openStream()));
        list = visitorHandler.getList();
        myHandler.sendEmptyMessage(OK);
      } catch (Exception e) {
        myHandler.sendEmptyMessage(EXCEPTION);
      }
    }
  }

  /**
   * 解析XML线程
   *
   */
  private class Task1 extends Thread {
    private String path = "";
    private String form;

    /**
     * 初始化
     *
     * @param path 资源地址
     * @param form 表单：同步账号和密码
     */
    public Task1(String path, String form, int i, boolean open) {
      this.path = path;
      this.form = form;
      // An id of 0 leaves the previous synId in place.
      if (i != 0) {
        synId = "" + i;
      }
      PinAnRecordNewsAct.this.open = open;
    }

    public void run() {
      try {
        URL url = new URL(path);
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        CommentHandler myExampleHandler = new CommentHandler();
        xr.setContentHandler(myExampleHandler);
        // Posts the form body and parses the response, storing comment and stateBean for
        // myHandler1 to read after OK1.
        xr.parse(new InputSource(LanmebexUtil.post(url, form)));
        comment = myExampleHandler.getParsedData();
        stateBean = myExampleHandler.getStateBean();
        myHandler1.sendEmptyMessage(OK1);
      } catch (Exception e) {
        Log.i("---------exception in sharenewtext---------", String.valueOf(e.getMessage()));
        myHandler1.sendEmptyMessage(EXCEPTION);
      }
    }
  }

  private class Task2 extends Thread {
    private String path = "";

    /**
     * 初始化
     *
     * @param path 资源地址
     */
    public Task2(String path) {
      this.path = path;
    }

    public void run() {
      try {
        // The response is opened but never read. Reaching this point without an exception counts
        // as success, and any failure reports through myHandler1.
        URL url = new URL(path);
        url.openConnection();
        url.openStream();
        myHandler.sendEmptyMessage(OK2);
      } catch (Exception e) {
        myHandler1.sendEmptyMessage(EXCEPTION);
      }
    }
  }
}
