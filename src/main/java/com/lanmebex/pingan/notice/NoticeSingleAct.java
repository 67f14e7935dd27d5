/*
 * Shows one notice in full. It takes the NoticeBean that NoticeAct put in the launching Intent
 * under the key noticeBean and copies its title, time and description into the layout's TextViews.
 */
package com.lanmebex.pingan.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.notice.bean.NoticeBean;
import com.lanmebex.util.LanmebexUtil;

public class NoticeSingleAct extends Activity{
	
	private TextView title;
	private TextView time;
	private TextView desc;
	ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_single);
		
		// Expects the launching Intent to carry this extra; the bean is used below without a null
		// check.
		NoticeBean noticeBean = (NoticeBean) getIntent().getSerializableExtra("noticeBean");
		
		title = (TextView) findViewById(R.id.noticeTitle);
		time = (TextView) findViewById(R.id.noticeDate);
		desc = (TextView) findViewById(R.id.noticeDetail);
		imageView = (ImageView) findViewById(R.id.noticeImage);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A full back-key press, down then up, goes through the activity's key dispatch
				// before finish closes it.
				NoticeSingleAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				NoticeSingleAct.this.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				NoticeSingleAct.this.finish();
			}
		});
		
		title.setText(noticeBean.getTitle());
		time.setText(noticeBean.getTime());
		desc.setText(noticeBean.getDesc());
		// The empty-string test runs first and is null-safe; the image is loaded only when the
		// reference is both non-empty and non-null.
		if (!"".equals(noticeBean.getImage()) && null != noticeBean.getImage()){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(LanmebexUtil.returnRateBitMap(noticeBean.getImage()));
		}else {
			// INVISIBLE rather than GONE keeps the image's space in the layout when there is no
			// picture.
			imageView.setVisibility(View.INVISIBLE);
		}
	}

}
