/*
 * Handles the exit dialog's positive button by raising action code 10000, with an empty payload,
 * on the channel held by its ExitDialogRunnable.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

class ExitLoginClickListener implements android.content.DialogInterface.OnClickListener {

	final ExitDialogRunnable runnable;
	
	ExitLoginClickListener(ExitDialogRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		runnable.channel.setAction(10000, "");
	}

}
