/*
 * Shows a claim-guide menu screen with three entries and a back button. onCreate hides the system
 * title, inflates the layout, sets its own title text and sends every click to this activity's
 * onClick, which chooses the screen to open by view id.
 */
package com.lanmebex.pingan.carinsurance.claimguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;

/**
 * 理赔指引：理赔时效、索赔单证、人伤赔偿标准
 *
 */
public class ClaimGuideAct extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.claim_guide);
		TextView tv = (TextView) findViewById(R.id.topTitile);
		tv.setText("理赔指引");

		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.text1).setOnClickListener(this);
		findViewById(R.id.text2).setOnClickListener(this);
		findViewById(R.id.text3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each of the three text entries starts its own screen on top of this one, and the back
		// button only finishes this activity.
		switch (v.getId()) {
		case R.id.text1:
			startActivity(new Intent(this, ClaimUndAct.class));
			break;
		case R.id.text2:
			startActivity(new Intent(this, DifClaimAct.class));
			break;
		case R.id.text3:
			startActivity(new Intent(this, WoundClaimAct.class));
			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}
}
