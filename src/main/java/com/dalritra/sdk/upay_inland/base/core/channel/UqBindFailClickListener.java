/*
 * Reports a failed bind with the fixed message "bind error", the same text ChannelImpl.bindUQ
 * sends on a non-200 response, whenever its dialog button is clicked.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;

class UqBindFailClickListener implements android.content.DialogInterface.OnClickListener {
	
	final ChannelImpl channel;
	
	UqBindFailClickListener(ChannelImpl impl, UPayGameBindUQ bindUq) {
		channel = impl;
		this.bindUq = bindUq;
	}

	private final UPayGameBindUQ bindUq;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		bindUq.onBindFailed("bind error");
	}

}
