/*
 * Reports a successful bind to the UPayGameBindUQ given at construction whenever its dialog button
 * is clicked; onClick does not check which button was pressed.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;

class UqBindSuccessClickListener implements android.content.DialogInterface.OnClickListener {
	
	final ChannelImpl channel;
	
	UqBindSuccessClickListener(ChannelImpl impl, UPayGameBindUQ bindUq) {
		channel = impl;
		this.bindUq = bindUq;
	}

	private final UPayGameBindUQ bindUq;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		bindUq.onBindSuccess();
	}	

}
