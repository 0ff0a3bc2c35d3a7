package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * The game's order (UPayGameSDK.pay): the UPay SDK's order with the price's description. The
 * channel gets a transId for it from the server and copies it into a new UPay order; the game's
 * order id travels in markMsg.
 */
public class UserOrder extends com.android.upay.bean.UserOrder {

	private static final long serialVersionUID = 1L;

	private String priceDesc;

	public String getPriceDesc() {
		return priceDesc;
	}

	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}
}
