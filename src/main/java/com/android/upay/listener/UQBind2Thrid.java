package com.android.upay.listener;

/** Told how binding a play-now account to a third-party account ended (UQUtils.visitorBind2Thrid). */
public interface UQBind2Thrid {

	void bindSuccess(String userId);

	void bindFail(int errorCode, String errorInfor);
}
