/*
 * Shows a fixed guide to injury-related compensation items for a car insurance claim, in a
 * full-screen page without a title bar. For each item the page lists how the amount is calculated
 * and which documents must be supplied. onCreate runs once: it wires the back button, configures
 * the WebView, and loads an HTML page held as a string constant. The content never changes at
 * runtime, and nothing is fetched from the network.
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

import com.lanmebex.pingan.abc.R;

/**
 * Screen with no state beyond its views; leaving it through the back button or the system back key
 * simply closes it.
 */
public class WoundClaimAct extends Activity {
	/**
	 * Assigned in onCreate after setContentView, and only used there, to configure the view and
	 * load the page.
	 */
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; once content is set, requesting a window feature throws
		// an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wound_claim);
		// The layout must contain both backBtn and webViewId, otherwise findViewById returns null
		// and the calls below throw.
		ImageButton backBtn=(ImageButton)this.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Sends a synthetic BACK key down/up pair through the activity's normal key
				// dispatch, so the button goes through the same key handling as the hardware back
				// key.
				WoundClaimAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));  
			    WoundClaimAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); 
				// Closes the activity whether or not the dispatched key events already did;
				// calling finish on a finishing activity has no further effect.
				finish();	
			}
		});
		wv=(WebView)this.findViewById(R.id.webViewId);
		WebSettings webSettings = wv.getSettings();  
		// Enlarges all page text by a fixed factor on top of the pixel sizes set in the page's
		// CSS.
		webSettings.setTextSize(WebSettings.TextSize.LARGER);	
		// Enabled before the load below so it applies to the page; the current HTML contains no
		// script.
		wv.getSettings().setJavaScriptEnabled(true);	
		// The page is one table: each th row names a compensation item, then td rows give the
		// calculation standard and the required documents. In the table.list td rule, font-size
		// and font-weight appear twice; CSS applies the last declaration, so cells render at 12px
		// normal weight, and only headers stay 15px bold on the grey-blue background. The meta
		// charset is utf-8, matching the encoding passed when loading.
		String ss="<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>" +
				"<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /><title>索赔所需单证11</title>" +
				"<style type='text/css'>" +
				"table.list {" +
				"\tborder-collapse:collapse;" +
				"\tborder-spacing:0;" +
				"\twidth:100%;" +
				"\ttext-align:left;" +
				"}" +
				"table.list th {" +
				"\tbackground:#99A8B4;" +
				"\tfont-size:15px;" +
				"\tfont-weight:bold;" +
				"\tcolor:#fff;" +
				"\tpadding:3px 0 3px 10px;text-align:left;" +
				"}" +
				"table.list td {" +
				"\tfont-size:15px;" +
				"\tfont-weight:bold;" +
				"\tcolor:#595757;" +
				"\tfont-size:12px;" +
				"\tfont-weight:normal;" +
				"\tborder-bottom:1px solid #E0E0E0;" +
				"\tpadding:5px 0 5px 10px;" +
				"text-align:left;" +
				"}" +
				"</style>"+				
				"</head>" +
				"<body><table class='list'>" +
				"<tr>" +
				"<th>医疗费</th>" +
				"</tr>" +
				"<tr>" +
				"<td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 国家医保药品目录范围" +
				"    * 国产普及型手术材料<br /></td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 医疗费发票原件、用药清单、病历、诊断证明</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>误工费</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 受害人有固定收入的，误工费按照实际减少的收入计算</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 受害人无固定收入的，按照其最近三年的平均收入计算</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 合法正规的误工证明（工资单、完税证明）</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>住院伙食补助费</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 当地标准*住院天数</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证<br /></td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 出院小结</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>护理费</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 护理人员有收入的，参照误工费的规定计算；</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 护理人员没有收入或者雇佣护工的，参照当地护工从事同等级别护理的劳务报酬标准计算</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 合法正规的误工证明（工资单、完税证明）</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>残疾赔偿金</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* =（上一年度城镇居民人均可支配收入或农村居民人均纯收入标准）*20年*伤残系数</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td> * （说明：1、但六十周岁以上的，年龄每增加一岁减少一年；2、七十五周岁以上的，按五年计算）</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 伤残鉴定书、户籍证明、年龄证明</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>残疾用具费</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 按国产普及型器具标准计算，辅助器具的更换周期和赔偿期限参照有关部门意见确定</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 残疾用具相关证明、残疾用具发票 </td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>丧葬费</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 上一年度职工月平均工资标准，以六个月总额计算。</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 死亡证明、丧葬费票据 </td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>死亡赔偿金</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* =（上一年度城镇居民人均可支配收入或农村居民人均纯收入标准）*20年 </td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>*（说明：1、但六十周岁以上的，年龄每增加一岁减少一年；2、七十五周岁以上的，按五年计算）</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 死亡证明 、尸检报告 、户籍注销证明</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>被扶养人生活费</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* =（上一年度城镇居民人均消费性支出或农村居民人均年生活消费支出标准）*抚养年数/分摊人数 </td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* （说明：被扶养人为未成年人的，计算至十八周岁；</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td> 2、被扶养人无劳动能力又无其他生活来源的，计算二十年。但六十周岁以上的，年龄每增加一岁减少一年； 七十五周岁以上的，按五年计算。被扶养人有数人的，年赔偿总额累计不超过上一年度城镇居民人均消费性支出额或者农村人均年生活消费性支出额。）</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 被抚养人丧失劳动能力证明 、被抚养人户籍证明、家庭组成人员证明</td>" +
				"  </tr>" +
				"  <tr>" +
				"   <th>交通费</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td> * 交通费根据受害人及其必要的陪护人员因就医或者转院治疗实际发生的费用计算（有关凭据应当与就医地点、时间、人数、次数相符合）。 </td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 交通费正式票据</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>住宿费</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 必须、合理的费用（按国家机关一般工作人员的出差住宿标准计算）</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证：</td></tr> <tr>" +
				"    <td> * 住宿正式票据</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <th>其他（衣物等）</th>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>赔偿标准和计算方法：</td>" +
				"  </tr>" +
				"  <tr>" +
				"   <td>* 根据专业评估部门合理的评估结果计算</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>需提供单证：</td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td>* 损失证明</td>" +
				"  </tr>" +
				"</table></body></html>";
		// With a null base URL the page loads as about:blank. loadDataWithBaseURL takes the string
		// as is, with no percent-encoding, so the Chinese text and characters such as '*' and '%'
		// need no escaping. The null history URL leaves no extra back-history entry for the
		// WebView.
		wv.loadDataWithBaseURL(null, ss, "text/html", "UTF-8", null);
	}
}
