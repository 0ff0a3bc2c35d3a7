package com.dalritra.sdk.upay_inland.base.commoncallback;

/** Result of binding a visitor account to a third-party account. */
public interface UPayGameBind2Thrid {
	void onBind2ThridSuccess(String msg);

	void onBind2ThridFailed(String msg);
}
