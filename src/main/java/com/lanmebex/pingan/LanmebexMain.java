/*
 * Splash screen that plays the StartView animation while it asks the server whether an update is
 * needed, then sends the user on. onCreate calls work with the update-flag URL, which carries the
 * user id. TaskWork parses the XML reply on a background thread into updateBean and the shared
 * PermissionUtil.USER_PERMISSION. It then waits until at least three seconds have passed and posts
 * TASK_COMPLETE or TASK_UNCOMPLETE to messageListener. On the main thread, the handler either
 * opens AppList through goMain or shows a forced or optional update dialog that can start
 * DownLoadAct with the download URL and MD5.
 */
package com.lanmebex.pingan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.AppList;
import com.lanmebex.pingan.update.DownLoadAct;
import com.lanmebex.pingan.update.bean.UpdateBean;
import com.lanmebex.pingan.update.bean.UpdateHandler;
import com.lanmebex.util.Configuration;
import com.lanmebex.util.DeviceInit;
import com.lanmebex.util.PermissionUtil;
import com.lanmebex.util.LanmebexUtil;

import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
 * 启动画面，判断版本
 */
public class LanmebexMain extends Activity {

    /**
     * Message code posted after a successful parse; its value only needs to differ from
     * TASK_UNCOMPLETE.
     */
    private static final int TASK_COMPLETE = 20101020;

    private static final int TASK_UNCOMPLETE = -1;

    private StartView startView00;

    private String userid = "";

    /**
     * Starts as an empty bean and is replaced by the worker thread just before TASK_COMPLETE is
     * posted, so the handler reads the parsed reply.
     */
    private UpdateBean updateBean = new UpdateBean();

    /**
     * Created as a field while the activity is built on the main thread, so this no-argument
     * Handler delivers the worker's messages on the UI thread, where dialogs and startActivity can
     * run.
     */
    private Handler messageListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case TASK_COMPLETE:
                    // up_f selects the route: "0" means no update and goes straight on, "1" forces
                    // an update, "2" offers an optional one, and any other value falls through to
                    // goMain.
                    if ("0".equals(updateBean.getUp_f())) {
                        goMain();
                    }
                    else if (updateBean.getUp_f().equals("1")) {
                        final AlertDialog dialog = new AlertDialog.Builder(LanmebexMain.this)
                                .setMessage(getString(R.string.is_force_update_to_new_version))
                                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface argDialog, int argWhich) {
                                        // The download screen receives the package address under
                                        // "URL" and the checksum under "MD5"; finishing afterwards
                                        // removes the splash from the back stack.
                                        Intent it = new Intent(LanmebexMain.this,
                                                DownLoadAct.class);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        it.putExtra("URL", updateBean.getUp_u());
                                        it.putExtra("MD5", updateBean.getMd5sum());
                                        startActivity(it);
                                        finish();
                                    }

                                })
                                .setNegativeButton("取 消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface argDialog, int argWhich) {
                                        // Declining a forced update closes the splash without
                                        // entering the app.
                                        finish();
                                    }

                                })
                                .create();

                        dialog.show();

                        // Cancelling the forced-update dialog, for example with the back key, also
                        // just finishes, so the app is not entered without updating.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                finish();
                            }

                        });
                    }
                    else if (updateBean.getUp_f().equals("2")) {
                        final AlertDialog dialog = new AlertDialog.Builder(LanmebexMain.this)
                                .setMessage(getString(R.string.is_update_to_new_version))
                                .setPositiveButton("确 定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface argDialog, int argWhich) {
                                        Intent it = new Intent(LanmebexMain.this,
                                                DownLoadAct.class);
                                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        it.putExtra("URL", updateBean.getUp_u());
                                        it.putExtra("MD5", updateBean.getMd5sum());
                                        startActivity(it);
                                        finish();
                                    }
                                })
                                .setNegativeButton("跳 过", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface argDialog, int argWhich) {
                                        // Skipping an optional update continues into AppList as if
                                        // no update had been offered.
                                        goMain();
                                    }
                                })
                                .create();

                        dialog.show();

                        // Unlike the skip button, cancelling this optional-update dialog closes
                        // the splash instead of continuing.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface arg0) {
                                finish();
                            }

                        });
                    }
                    else
                        goMain();

                    break;
                // A failed request or parse does not stop the user; the app opens as normal.
                case TASK_UNCOMPLETE:
                    goMain();

                    break;

                default:
                    goMain();

                    break;
            }
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        startView00 = new StartView(this);
        setContentView(startView00);

        DeviceInit.getDeviceId(this);

        userid = LanmebexUtil.getUserID(this);
        // A missing user id still sends an empty userid parameter, so the query always carries the
        // key.
        if (userid == null)
            work(Configuration.GET_UPDATE_FLAG + "&userid=");
        else
            work(Configuration.GET_UPDATE_FLAG + "&userid=" + userid);

    }

    /**
     * Finishes the splash even when starting AppList throws, because that exception is caught and
     * dropped.
     */
    private void goMain() {
        try {
            Intent intent = new Intent();
            intent.setClass(LanmebexMain.this, AppList.class);
            startActivity(intent);
        }
        catch (Exception e) {
        }

        finish();
    }

    private void work(String path) {

        // The request runs on a separate thread so network and parsing stay off the main thread;
        // its result comes back only through messageListener.
        Thread work = new Thread(new TaskWork(path));
        work.start();
    }

    /** 异步任务，获取更新信息，至少停留3秒 */
    public class TaskWork implements Runnable {
        private String path;

        public TaskWork(String path) {
            this.path = path;
        }

        @Override
        public void run() {

            // time1 starts at 0 only so the catch block compiles; the first statement of the try
            // sets it, so the catch measures elapsed time from the real start.
            long time1 = 0, time2;
            try {
                time1 = System.currentTimeMillis();
                URL url = new URL(path);
                /* 取得SAXParserFactory */
                SAXParserFactory spf = SAXParserFactory.newInstance();
                /* 从factory获取SAXParser实例 */
                SAXParser sp = spf.newSAXParser();
                /* 从Parser中取得XMLReader */
                XMLReader xr = sp.getXMLReader();
                /* 创建Handler对象 */
                UpdateHandler myExampleHandler = new UpdateHandler();
                /* 为xr设置Handler */
                xr.setContentHandler(myExampleHandler);
                /* 调用parse方法开始解析XML */
                xr.parse(new InputSource(url.openStream()));

                // PermissionUtil.USER_PERMISSION is static state shared with other screens;
                // ActAccountAct overwrites it after an activation.
                updateBean = myExampleHandler.getUpdateBean();
                PermissionUtil.USER_PERMISSION = myExampleHandler.getUserPermission();

                // Pads the splash to a minimum of three seconds. If the fetch took 1200 ms, the
                // thread sleeps 1800 ms more; if it took 4500 ms, it posts at once.
                time2 = System.currentTimeMillis() - time1;
                if (time2 < 3000)
                    try {
                        Thread.sleep(3000 - time2);
                    } catch (Exception e) {

                    }
                messageListener.sendEmptyMessage(TASK_COMPLETE);
            } catch (Exception e) {
                // Failures get the same three-second floor, so the animation is not cut short
                // before goMain.
                time2 = System.currentTimeMillis() - time1;
                if (time2 < 3000)
                    try {
                        Thread.sleep(3000 - time2);
                    } catch (Exception e1) {

                    }
                messageListener.sendEmptyMessage(TASK_UNCOMPLETE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the animation frames; the view's own thread is stopped separately when the view is
        // detached from the window.
        if (this.startView00 != null) {
            this.startView00.finalizeView();
        }
    }

}
