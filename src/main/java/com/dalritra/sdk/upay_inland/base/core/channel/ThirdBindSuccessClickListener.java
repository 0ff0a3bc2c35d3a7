/*
 * Reports a successful third-party bind, with an empty message, to the UPayGameBind2Thrid given at
 * construction whenever its dialog button is clicked.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;

class ThirdBindSuccessClickListener implements android.content.DialogInterface.OnClickListener {
	
	final ChannelImpl channel;
	
	ThirdBindSuccessClickListener(ChannelImpl impl, UPayGameBind2Thrid bindThird) {
		channel = impl;
		this.bindThird = bindThird;
	}

	private final UPayGameBind2Thrid bindThird;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		bindThird.onBind2ThridSuccess("");
	}

}
