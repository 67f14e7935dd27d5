/*
 * Activity that shows one web page, with its title and URL taken from the launching Intent. If the
 * Intent holds a non-empty advertisement list, a button is shown that opens AdvertOtherActivity
 * with that list and closes this screen. A WebViewClient keeps followed links inside this WebView
 * and shows the progress bar from page start to page finish.
 */
package com.lanmebex.pingan.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.applist.advert.AdvertOtherActivity;
import com.lanmebex.pingan.applist.advert.bean.Advertisement;
import com.lanmebex.pingan.frame.SettingBaseAct;

import java.util.ArrayList;

/*
 * 只用来显示一个webview，用来提供广告，和活动等的快照
 */
public class WebViewAct extends SettingBaseAct {
	/** 【公用】WebView */
	private WebView webView;
	/** 【公用】 嵌套WebView的url链接 */
	private String url = "";
	/**【公用】广告Bean*/
	private Advertisement bean = new Advertisement();
	/**【公用】广告Bean集合*/
	private	ArrayList<Advertisement>	adList = new ArrayList<Advertisement>();
	/**【公用】 进度条*/
	private ProgressBar mProgressBar01;
	@Override
	public String initTitle() {
		// The title comes from the "title" extra and is null if that extra is absent.
		return getIntent().getStringExtra("title");
	}
	@Override
	public void initContext() {
		setContentView(R.layout.webview);
		
		try{
			// Any exception during this read, such as a failed cast, is swallowed and leaves the
			// default empty list. A missing key gives null, which the check below handles.
			adList = (ArrayList<Advertisement>)getIntent().getExtras().getSerializable("AdvertList");
		}catch(Exception e)
		{
			
		}
		bean = (Advertisement)getIntent().getExtras().getSerializable("Bean");
		//判断是否有广告数据
		ImageButton	otherBtn = (ImageButton)findViewById(R.id.homeBtn);
		// Both null and an empty list hide the button. INVISIBLE keeps its space in the layout.
		if(adList == null ||adList.size() == 0)
		{
			otherBtn.setVisibility(View.INVISIBLE);
		}
		else
		{
			otherBtn.setVisibility(View.VISIBLE);
			otherBtn.setImageResource(R.drawable.btn_more2);
			otherBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						Intent i = new Intent();
						i.setClass(WebViewAct.this, AdvertOtherActivity.class);
						i.putExtra("AdvertList", adList);
						startActivity(i);
						// This screen is closed after the advertisement screen starts, so going
						// back does not return to this page.
						WebViewAct.this.finish();
					}
					catch(Exception e)
					{

					}
				}
			});
		}
		//get the url
		url = getIntent().getStringExtra("url");
		webView = (WebView)findViewById(R.id.webViewId);
		//进度条
		mProgressBar01 = (ProgressBar)findViewById(R.id.myProgressBar1);
		// The bar is set to determinate. It is shown with max 100 and progress 0 each time a page
		// starts loading.
		mProgressBar01.setIndeterminate(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The bar is hidden once the page has finished loading, and shown again on the
				// next onPageStarted.
				mProgressBar01.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar01.setVisibility(View.VISIBLE);
				mProgressBar01.setMax(100);
				mProgressBar01.setProgress(0);
				super.onPageStarted(view, url, favicon);
			}
		});
		 // 让WebView能够执行javascript    
		 webView.getSettings().setJavaScriptEnabled(true);	
		 
		 // 把滚动条放在view的外侧    
	     webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);    
	        // 载入网页    
		 webView.loadUrl(url);
	}
	
}
