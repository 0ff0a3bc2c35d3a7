package com.dalritra.sdk.upay_inland.base.commoncallback;

import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

/** Result of UPayGameSDK.login: the channel's user, after the real-name check. */
public interface UPayGameLogin {
	void onLoginSuccess(LoginResult loginResult);

	void onLoginFailed();
}
