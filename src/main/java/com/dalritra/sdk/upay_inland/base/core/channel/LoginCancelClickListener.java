/*
 * Reports a failed login to the UPayGameLogin given at construction whenever its dialog button is
 * clicked; onClick uses only that login callback, not the stored channel.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;

class LoginCancelClickListener implements android.content.DialogInterface.OnClickListener {

	final ChannelImpl channel;
	
	LoginCancelClickListener(ChannelImpl impl, UPayGameLogin login) {
		
		channel = impl;
		this.login = login;
	}
	
	private final UPayGameLogin login;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		login.onLoginFailed();
	}

}
