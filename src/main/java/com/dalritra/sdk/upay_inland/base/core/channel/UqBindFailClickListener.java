package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;

class UqBindFailClickListener implements android.content.DialogInterface.OnClickListener {
	
	final ChannelImpl channel;
	
	UqBindFailClickListener(ChannelImpl impl, UPayGameBindUQ uq) {
		channel = impl;
		this.bindUq = uq;
	}

	private final UPayGameBindUQ bindUq;
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		bindUq.onBindFailed("bind error");
	}

}
