/*
 * Holds one claim's query result: ids, title, date, and an ordered map from the five process stage
 * names to a state code, each preset to 0 (State.STATE_WAIT).
 */
package com.lanmebex.pingan.insurancesrv.bean;

import java.util.LinkedHashMap;

/**
 * 结案信息实体
 *
 */
public class ClaimBean {
	public String claimId = "";
	public String policyId = "";
	public String tName = "";
	public String rDate = "";
	public LinkedHashMap<String, Integer> dataMap = new LinkedHashMap<String, Integer>();

	public static class State {
		public static final int STATE_WAIT = 0; // 等待
		public static final int STATE_FINISHED = 1; // 已完成
		public static final int STATE_PROCESSING = 2; // 进行中
	}

	public ClaimBean() {
		dataMap.put("报案", 0);
		dataMap.put("定损", 0);
		dataMap.put("理赔", 0);
		dataMap.put("结案", 0);
		dataMap.put("支付", 0);
	}
}
