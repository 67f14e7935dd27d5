/*
 * Renders a static claim-service guide. onCreate hides the window title, inflates the layout, sets
 * the header text, wires the back button, and loads a hard-coded HTML table into the WebView.
 * Nothing is fetched or computed: the whole page is one string literal built and loaded in memory,
 * so changing the wording means editing that literal. The WebView is the only state kept, and it
 * is set once during onCreate.
 */
package com.lanmebex.pingan.carinsurance.claimguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;

/**
 * 理赔各方面
 *
 */
public class ClaimUndAct extends Activity {

    /**
     * Assigned once in onCreate after the layout is inflated; no other method reads it.
     */
    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.claim_und);
        // findViewById returns null if the layout lacks a view with this id, and the setText call
        // below would then throw.
        TextView tv = (TextView) findViewById(R.id.topTitile);
        tv.setText("理赔数据");

        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A synthetic press-and-release of the back key goes through the activity's own
                // dispatch path, so any back-key handling runs as if the hardware key were used.
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN , KeyEvent.KEYCODE_BACK));
                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP , KeyEvent.KEYCODE_BACK));
                // Closes the activity even if the synthetic key events were consumed before
                // reaching the default back behaviour.
                finish();
            }
        });

        wv = (WebView) findViewById(R.id.webViewId);
        // Scales up the 12px body and 15px heading sizes set in the inline CSS.
        wv.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        wv.getSettings().setJavaScriptEnabled(true);
        // The page is one table of class list. Each th row spans both columns and acts as a
        // section heading. Each data row has a narrow marker cell and a text cell with class nb,
        // which removes the left padding. The red class colours the notes.
        String ss = "<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'><html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><title>Untitled Document</title><style type='text/css'>" +
                "* {" +
                "\tmargin:0 auto;" +
                "}"+
                "table.list {" +
                "\tborder-collapse:collapse;" +
                "\tborder-spacing:0;" +
                "\twidth:100%;" +
                "\tcolor:#595757;" +
                "\tfont-size:12px; line-height:20px;" +
                "}"+
                "table.list th {" +
                "\theight:23px;" +
                "\tline-height:23px;" +
                "\tvertical-align:middle;" +
                "\tbackground:#9AA9B5;" +
                "\tfont-size:15px;" +
                "\tcolor:#fff;" +
                "\tfont-weight:bold;" +
                "\ttext-align:left;" +
                "\tpadding-left:10px;" +
                "}"+
                "table.list td {" +
                "\tpadding:3px 2px 3px 10px;" +
                "\tborder-bottom:1px solid #E0E0E0;" +
                "\tvertical-align:top;" +
                "}"+
                "table.list td.nb{padding-left:0;}" +
                ".red{color:#E80606;}" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<table class='list'>" +
                "  <tr>" +
                "    <th colspan='2'>事故查勘</th>" +
                "  </tr>" +
                "  <tr>" +
                "    <td width='5'>* </td>" +
                "    <td class='nb'>现场查勘时效<br />" +
                "      全国统一95511报案热线。实行7天24小时查勘。 <br />" +
                "      查勘员在接报案后以最快速度到达现场，保证查勘时效 </td>" +
                "  </tr>" +
                "  <tr>" +
                "    <td height='51'>*</td>" +
                "    <td class='nb'>定损核价时效<br />" +
                "      小额纯车损案件基本可以在一个工作日内完成。 <br />" +
                "      <span class='red'>注：需调查案件及特殊案件除外。</span></td>" +
                "  </tr>" +
                "  <tr>" +
                "    <td>*</td>" +
                "    <td class='nb'>案件跟踪服务<br />" +
                "      成立案件跟踪小组，对前一天发生的案件进行跟踪处理，解答客户疑难问题，询问客户修车情况，指引客户尽快索赔，特殊案件上门收取索赔单证。</td>" +
                "  </tr>" +
                "  <tr>" +
                "    <th colspan='2'>紧急救援</th>" +
                "  </tr>" +
                "  <tr>" +
                "    <td>* </td>" +
                "    <td class='nb'>平安在全国各地都与当地汽修企业签订了紧急救援合作协议。只要拨打我司电话中心的全国统一客服电话：95511，平安提供的7×24小时紧急救援服务。对于VIP客户还提供免费拖车、免费提供汽油、更换轮胎、充电、小故障现场排除等服务。详情查看平安VIP服务</td>" +
                "  </tr>" +
                "  <tr>" +
                "    <th colspan='2'>理赔维修</th>" +
                "  </tr>" +
                "  <tr>" +
                "    <td>*</td>" +
                "    <td class='nb'>5000元以下简单案件当日结案</td>" +
                "  </tr>" +
                "  <tr>" +
                "    <td>*</td>" +
                "    <td class='nb'>5－20万元案件或复杂人伤7－10个工作日结案（各地时间略有不同）</td>" +
                "  </tr>" +
                "  <tr>" +
                "    <td>*</td>" +
                "    <td class='nb'>20万元以上超分公司权限案件10个工作日上报并及时跟踪。</td>" +
                "  </tr>" +
                "  <tr>" +
                "    <td>&nbsp;</td>" +
                "    <td class='nb red'>特别说明：</td>" +
                "  </tr>" +
                "  <tr>" +
                "    <td>&nbsp;</td>" +
                "    <td class='nb red'>1.以上时效指保险责任明确、单证齐全正常案件的处理时效，非正常案件不再此列；</td>" +
                "  </tr>" +
                "  <tr>" +
                "    <td>&nbsp;</td>" +
                "    <td class='nb red'>2.超分公司权限案件、疑难案件、需调查案件的核赔时效：根据案情与客户协商处理；</td>" +
                "  </tr>" +
                "</table>" +
                "</body></html>";
        // loadDataWithBaseURL is used instead of loadData because the CSS contains '#' colour
        // values, which loadData would need percent-escaped. The UTF-8 encoding argument lets the
        // Chinese text render. The null base and history URLs mean there is no origin for relative
        // links to resolve against.
        wv.loadDataWithBaseURL(null ,ss, "text/html", "UTF-8" ,null );

    }

}
