package com.dalritra.sdk.upay_inland.base.commoncallback;

/** Result of UPayGameSDK.bindUQ: the bind server's answer, or why the bind could not be made. */
public interface UPayGameBindUQ {
	void onBindSuccess();

	void onBindFailed(String msg);
}
