/*
 * Shows an emergency screen whose back button closes it and whose call button starts a phone call
 * to the fixed number in the tel: URI. Both buttons get anonymous listeners in onCreate, after the
 * window title is hidden and the layout is set.
 */
package com.lanmebex.pingan.carinsurance.indangercall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;

/**
 * 紧急救援：一键拨打95511
 *
 */
public class InDangerCallAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.in_danger_call);
		TextView tv = (TextView) findViewById(R.id.topTitile);
		tv.setText("紧急救援");

		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button callBtn = (Button) findViewById(R.id.callCustomerBtn);
		callBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call without showing the dialer first and needs the
				// CALL_PHONE permission, otherwise startActivity throws a SecurityException.
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:95511"));
				startActivity(it);
			}
		});
	}
}
