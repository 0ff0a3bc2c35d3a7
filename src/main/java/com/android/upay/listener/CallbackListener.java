package com.android.upay.listener;

import android.os.Bundle;

/**
 * The caller's login listener: the login screen, SlientService and the user centre report through it
 * (CallbackCpUser).
 */
public interface CallbackListener {

	void onAccessRevoked(boolean isSuccess);

	/** bundle: userId, accessToken, creditToken, userType, user (the user's JSON). */
	void loginSucess(Bundle bundle);

	void loginError(int errorCode, String errorInfor);

	void bingSucess(String userId);
}
