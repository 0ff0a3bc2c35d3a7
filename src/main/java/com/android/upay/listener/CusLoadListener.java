package com.android.upay.listener;

/** Told how an APK download of LoadTools ended. */
public interface CusLoadListener {

	void loadFail();

	void loadSuccess();
}
