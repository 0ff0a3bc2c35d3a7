package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.app.AlertDialog;

class ExitDialogRunnable implements Runnable {

	final ChannelImpl channel;
	
	ExitDialogRunnable(ChannelImpl o, Activity activity) {
		channel = o;
		this.activity = activity;
	}

	private final Activity activity;
	
	@Override
	public void run() {
		AlertDialog.Builder canUpdataBuilder = new AlertDialog.Builder(
				activity);
		canUpdataBuilder.setTitle("SDK主动触发游戏逻辑");
		canUpdataBuilder.setMessage("请选择触发回调");

		canUpdataBuilder.setPositiveButton("启动游戏登录逻辑",
				new ExitLoginClickListener(this));
		canUpdataBuilder.setNegativeButton("启动游戏登出帐号逻辑",
				new ExitLogoutClickListener(this));
		canUpdataBuilder.setCancelable(true);
		canUpdataBuilder.show();
	}

}
