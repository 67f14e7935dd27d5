/*
 * Plain holder for a gold count string, a display string and a BalanceOfPayments object, with
 * getters and setters and no other logic.
 */
package com.lanmebex.pingan.friend.bean;

public class Gold {
	/**
	 * <gold_count></gold_count>
	 */
	private String gold_count = "";
	
	/**
	 * <display></display>
	 */
	private String display = "";
	
	/**
	 * <balance_of_payments></balance_of_payments>
	 */
	private BalanceOfPayments balance_of_payments = new BalanceOfPayments();
	
	
	public String getGold_count() {
		return gold_count;
	}
	public void setGold_count(String gold_count) {
		this.gold_count = gold_count;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	/**
	 * Returns the object created at construction unless setBalance_of_payments replaced it, so it
	 * stays non-null until null is set.
	 */
	public BalanceOfPayments getBalance_of_payments() {
		return balance_of_payments;
	}
	public void setBalance_of_payments(BalanceOfPayments balance_of_payments) {
		this.balance_of_payments = balance_of_payments;
	}
	

}
