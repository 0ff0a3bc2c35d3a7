package com.dalritra.sdk.upay_inland.base.commoncallback;

/** Result of UPayGameSDK.pay. */
public interface UPayGamePay {
	/** Paid; transId is the server's transaction id of the order. */
	void onPaySuccess(String transId);

	void onPayFail();

	void onPayCancel();
}
