package com.dalritra.sdk.upay_inland.base.commoncallback;

/** Result of UPayGameSDK.logout. */
public interface UPayGameLogout {
	/** Logged out: the game releases its user and may log in again. */
	void onLogoutSuccessAndDoReleaseUser();

	void onLogoutSuccessAndDoExitApp();

	void onLogoutFail();
}
