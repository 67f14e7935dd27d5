package com.lanmebex.pingan.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sinovoice.ejtts.ITTSProgressProc;
import com.lanmebex.pingan.abc.R;
import com.lanmebex.pingan.navi.bean.Step;
import com.lanmebex.pingan.navi.bean.StepsBean;
import com.lanmebex.util.CommonDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class NaviRouteList extends Activity implements ITTSProgressProc {
	
	/**
	 * 数据库操作
     */
	private CommonDBAdapter dbAdapter;
	
	/**
	 * 线路的各段
	 */
	private List<Step> steps = new ArrayList<Step>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_navi_route);
		StepsBean bean = (StepsBean) getIntent().getSerializableExtra("STEPS");
		if (bean != null) {
			steps = bean.getSteps();
			TextView routeTip = (TextView) findViewById(R.id.route_tip);
			routeTip.setText("从" + bean.getStart_address() + "到" + bean.getEnd_address() + "，全程"
					+ bean.getC_distance().getText() + "，约" + bean.getC_duration().getText());
			// 目的地存入历史线路
			dbAdapter = new CommonDBAdapter(this);
			dbAdapter.open();
			dbAdapter.create_his(bean.getEnd_address(), getIntent().getStringExtra("destination_sll"));
			dbAdapter.close();
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new StepAdapter(this));
	}

	/**
	 * 线路各段：说明、距离、时长
	 */
	private class StepAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public StepAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return steps.size();
		}

		@Override
		public Object getItem(int position) {
			return steps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.route_step_list, null);
			}
			Step step = steps.get(position);
			((TextView) convertView.findViewById(R.id.step)).setText(step.getHtml_instructions());
			((TextView) convertView.findViewById(R.id.dist)).setText(step.getDistance().getText());
			((TextView) convertView.findViewById(R.id.time)).setText(step.getDuration().getText());
			return convertView;
		}
	}

	
	
	
	@Override
	public int callBackProc(long iProcBegin, long iProcLen) {
		return 0;
	}
}
