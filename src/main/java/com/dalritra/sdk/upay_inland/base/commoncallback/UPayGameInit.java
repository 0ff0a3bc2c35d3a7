package com.dalritra.sdk.upay_inland.base.commoncallback;

/** Result of UPayGameSDK.initActivity, once the permissions are granted and the channel is set up. */
public interface UPayGameInit {
	void onInitSuccess();

	void onInitFailed();
}
