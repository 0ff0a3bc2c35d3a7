package com.dalritra.sdk.upay_inland.base.commoncallback;

/** Result of UPayGameSDK.exit. */
public interface UPayGameExit {
	void onExit();

	void onExceptionExit();

	/** The game shows its own exit dialog. */
	void onShowExit();
}
