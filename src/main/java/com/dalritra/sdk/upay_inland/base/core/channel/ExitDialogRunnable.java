/*
 * Shows a cancelable dialog on the stored activity whose two buttons call back into the channel:
 * the positive one raises action 10000 through ExitLoginClickListener, and the negative one raises
 * action 10001 through ExitLogoutClickListener.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.app.AlertDialog;

class ExitDialogRunnable implements Runnable {

	final ChannelImpl channel;
	
	ExitDialogRunnable(ChannelImpl channel, Activity activity) {
		this.channel = channel;
		this.activity = activity;
	}

	private final Activity activity;
	
	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				activity);
		builder.setTitle("SDK主动触发游戏逻辑");
		builder.setMessage("请选择触发回调");

		builder.setPositiveButton("启动游戏登录逻辑",
				new ExitLoginClickListener(this));
		builder.setNegativeButton("启动游戏登出帐号逻辑",
				new ExitLogoutClickListener(this));
		builder.setCancelable(true);
		builder.show();
	}

}
