package com.android.gs.bean;

/**
 * One payment as GS.pay / GS.moneyChange report it: the transaction id and its amount.
 */
public class PayMent {
	private String transId;
	private double amount;

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
