package com.android.upay.listener;

/** Told how UserPlugin.initActivity (the version check) ended. */
public interface InitCallback {

	void onInitSuccess();

	void onInitFailed();
}
