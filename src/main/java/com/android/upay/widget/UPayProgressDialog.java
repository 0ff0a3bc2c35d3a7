package com.android.upay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.android.upay.util.CusRes;

/** The "please wait" dialog shown while the SDK talks to its server (layout upay_sdk_progress). */
public class UPayProgressDialog extends Dialog {

	public UPayProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CusRes.getInstance(getContext()).getResLayoutId("upay_sdk_progress"));
	}
}
