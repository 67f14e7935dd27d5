/*
 * Pairs a list of BalanceIn with a list of BalanceOut. Both start as empty lists, and each setter
 * replaces the stored list reference itself.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

/***
 * 收支账户
 * */

public class BalanceOfPayments {

	private List<BalanceIn> ins=new ArrayList<BalanceIn>();
	private List<BalanceOut> outs=new ArrayList<BalanceOut>();
	public List<BalanceIn> getIns() {
		return ins;
	}
	public void setIns(List<BalanceIn> ins) {
		this.ins = ins;
	}
	public List<BalanceOut> getOuts() {
		return outs;
	}
	public void setOuts(List<BalanceOut> outs) {
		this.outs = outs;
	}
	
	

	

}
