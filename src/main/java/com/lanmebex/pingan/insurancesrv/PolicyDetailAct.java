/*
 * Shows a policy's id, type and detail extras, each appended to its view's existing caption, with
 * the detail split into one line per numbered item.
 */
package com.lanmebex.pingan.insurancesrv;

import android.os.Bundle;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.frame.InsuranceBaseAct;

public class PolicyDetailAct extends InsuranceBaseAct {

	@Override
	public String initTitle() {
		return "保单查询";
	}

	@Override
	public void initContext() {
		setContentView(R.layout.policy_detail);
		TextView idView = (TextView) findViewById(R.id.policy_id);
		TextView nameView = (TextView) findViewById(R.id.policy_name);
		TextView detailView = (TextView) findViewById(R.id.policy_detail);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String id = bundle.getString("id");
			String type = bundle.getString("type");
			String detailStr = bundle.getString("detail");
			StringBuffer buffer = new StringBuffer();
			int begin = 0, end = 0;
			// Text before the first "1、" becomes its own line; with no marker the whole text is
			// that line.
			int first = detailStr.indexOf("1、");
			if(first == -1)
				first = detailStr.length();
			if(first > 0)
				buffer.append(detailStr.substring(0, first) + "\n");
			// 按 "1、" "2、" ... 的编号将条目分行
			for(int i = 1; ; i++){
				if(detailStr.indexOf(i + "、", begin) == -1){
					begin = detailStr.length();
				}else
					begin = detailStr.indexOf(i + "、", begin);
				
				if(detailStr.indexOf((i + 1) + "、", begin) == -1){
					end = detailStr.length();
				}else
					end = detailStr.indexOf((i + 1) + "、", begin);
				
				if(begin == end)
					break;
				else
					buffer.append(detailStr.substring(begin, end) + "\n");
			}
			String detail = buffer.toString();
			idView.setText(idView.getText() + id);
			nameView.setText(nameView.getText() + type);
			detailView.setText(detailView.getText() + detail);
		}
	}
}
