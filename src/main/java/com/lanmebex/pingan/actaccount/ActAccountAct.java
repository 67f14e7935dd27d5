/*
 * Activation form whose OK button sends the four typed values to the activation URL; phoneEdit and
 * identEdit are required, while carnumEdit and baodanEdit may be empty. work shows the progress
 * bar and starts a Task thread. Task parses the XML reply with ActivityHandler into activBean and
 * posts OK or EXCEPTION to myHandler on the main thread. On OK, the handler copies the returned
 * permission into the shared PermissionUtil.USER_PERMISSION and shows the server's description in
 * a dialog that closes the form. On failure, a retry message appears and the form stays open.
 */
package com.lanmebex.pingan.actaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.actaccount.bean.ActivityBean;
import com.lanmebex.pingan.actaccount.parser.ActivityHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.PermissionUtil;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 激活界面，获取资料
 */
public class ActAccountAct extends Activity {

    private EditText carnumEdit, phoneEdit, baodanEdit, identEdit;

    private Button sureBtn, cancleBtn;

    /**
     * Replaced by the worker with the parsed reply before OK is posted; the handler reads it only
     * after that.
     */
    private ActivityBean activBean = new ActivityBean();

    /**
     * Message codes from Task to myHandler; their values only need to differ from each other.
     */
    private final int OK = 20101208;

    private final int EXCEPTION = -1;

    private String carnumStr = "", phoneStr = "", baodanStr = "", identStr = "";

    private ProgressBar mProgressBar01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_account);

        mProgressBar01 = (ProgressBar) findViewById(R.id.myProgressBar1);

        // work resets the bar to 0 of 100 each time a request starts, and myHandler hides it when
        // any message arrives.
        mProgressBar01.setIndeterminate(false);

        carnumEdit = (EditText) findViewById(R.id.carnumEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        baodanEdit = (EditText) findViewById(R.id.baodanEdit);
        identEdit = (EditText) findViewById(R.id.indentEdit);
        sureBtn = (Button) findViewById(R.id.oKBtn);
        cancleBtn = (Button) findViewById(R.id.cancelBtn);

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty in the checks below.
                carnumStr = carnumEdit.getText().toString().trim();
                phoneStr = phoneEdit.getText().toString().trim();
                baodanStr = baodanEdit.getText().toString().trim();
                identStr = identEdit.getText().toString().trim();

                // The phone number is checked before the ID number, so with both empty only the
                // phone prompt appears; nothing is sent until both are filled.
                if ("".equals(phoneStr)) {
                    showDailog(ActAccountAct.this, "请输入手机号码");
                }
                else if ("".equals(identStr)) {
                    showDailog(ActAccountAct.this, "请输入身份证号码");
                }
                else {

                    // Each typed value is URL-encoded so spaces or & cannot split the query; type
                    // is sent with an empty value.
                    String url = Configuration.ACTIVITY_USER + "&userid="
                            + LanmebexUtil.getUserID(ActAccountAct.this) + "&type=" + "&phone="
                            + URLEncoder.encode(phoneStr) + "&car_card_num="
                            + URLEncoder.encode(carnumStr) + "&baodan_num="
                            + URLEncoder.encode(baodanStr) + "&identity_card="
                            + URLEncoder.encode(identStr);

                    work(url);
                }
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(listener1);
    }

    private void work(String path) {
        // Shown before the thread starts, so it stays visible for the whole request until
        // myHandler hides it.
        mProgressBar01.setVisibility(View.VISIBLE);
        mProgressBar01.setMax(100);
        mProgressBar01.setProgress(0);
        Task task = new Task(path);
        task.start();
    }

    public class Task extends Thread {
        private String path = "";

        public Task(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            try {
                URL url = new URL(path);
                /* 取得SAXParserFactory */
                SAXParserFactory spf = SAXParserFactory.newInstance();
                /* 从factory获取SAXParser实例 */
                SAXParser sp = spf.newSAXParser();
                /* 从Parser中取得XMLReader */
                XMLReader xr = sp.getXMLReader();
                /* 创建Handler对象 */
                ActivityHandler actHandler = new ActivityHandler();
                /* 为xr设置Handler */
                xr.setContentHandler(actHandler);
                /* 调用parse方法开始解析XML */
                xr.parse(new InputSource(url.openStream()));

                activBean = actHandler.getBean();

                // Posted only after parsing completes; any exception while opening or parsing the
                // stream posts EXCEPTION instead.
                myHandler.sendEmptyMessage(OK);
            } catch (Exception e) {
                myHandler.sendEmptyMessage(EXCEPTION);
            }

        }
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case OK:
                    // This permission is shared static state that the splash screen's update check
                    // also sets.
                    PermissionUtil.USER_PERMISSION = activBean.getUserPermission();
                    showDailogFinish(ActAccountAct.this, activBean.getDesc());
                    break;
                case EXCEPTION:
                    showDailog(ActAccountAct.this, "激活失败！请重试");
                    break;
            }

            // Runs after every message, including codes outside both cases, so the bar is hidden
            // whichever code arrives.
            mProgressBar01.setVisibility(View.GONE);
        }
    };

    View.OnClickListener listener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same back-press pattern as the other screens: a down/up pair followed by finish.
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            finish();
        }
    };

    /**
     * Informational dialog whose button only dismisses it, leaving the form open for corrections.
     */
    public void showDailog(Context context, String dialogMsg) {
        new AlertDialog.Builder(context).setTitle("提示消息").setMessage(dialogMsg).setPositiveButton(
                "确 定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * The button finishes act, so the form closes only after the user acknowledges the server's
     * message.
     */
    public void showDailogFinish(final Activity act, String dialogMsg) {
        new AlertDialog.Builder(act).setTitle("提示消息").setMessage(dialogMsg).setPositiveButton(
                "确 定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        act.finish();
                    }
                }).create().show();
    }
}
