/*
 * Holds one entry that BreakRuleHandler reads from a pc element: its flg, arg_name, des and op
 * texts, plus the SelectBean items from the entry's il element.
 */
package com.lanmebex.pingan.breakrules.bean;

import java.util.ArrayList;
import java.util.List;

public class PCBean {
	public List<SelectBean> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list reference, replacing the empty list created with the bean.
	 */
	public void setList(List<SelectBean> list) {
		this.list = list;
	}

	private String flg = "";
	private String arg_name = "";
	private String des = "";
	private String op = "";
	private List<SelectBean> list = new ArrayList<SelectBean>();

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public String getArg_name() {
		return arg_name;
	}

	public void setArg_name(String argName) {
		arg_name = argName;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

}
