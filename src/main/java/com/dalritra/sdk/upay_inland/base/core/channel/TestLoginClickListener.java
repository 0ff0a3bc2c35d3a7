/*
 * Dialog handler that logs in a test account built from the device's MAC and IMEI, reports it to
 * the game, and updates the channel's login state and login statistics.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

/**
 * 测试登录：用设备信息生成测试账号并回调登录成功
 */
class TestLoginClickListener implements android.content.DialogInterface.OnClickListener {

	final ChannelImpl channel;
	
	TestLoginClickListener(ChannelImpl impl, Activity activity,
			UPayGameLogin login) {
		
		channel = impl;
		this.activity = activity;
		this.login = login;
	}

	private final Activity activity;
	private final UPayGameLogin login;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		UPayGameStaticsImpl staticsImpl = new UPayGameStaticsImpl();

		String mac = staticsImpl.getMac(activity);
		String imei = staticsImpl.getImei(activity);

		// For example MAC "M" and IMEI "I" give user id "10001MI" and token "abc01MI".
		channel.userId = "10001" + mac + imei;// 用户Id，如果不知道就设置任意值
		channel.token = "abc01" + mac + imei;// token，如果不知道就设置任意值

		LoginResult result = new LoginResult();
		result.setChannelId("10000");
		result.setUserId(channel.userId);
		result.setToken(channel.token);
		result.setChannelAction("test");
		result.setExtInfo("");
		result.setRegion(UsdkUpayUtil.getRegion(activity));
		
		// 登录回调
		login.onLoginSuccess(result);
		channel.isLogin = true;
		channel.loginTime = UPayGameChannelHelper.getTime();
		// targetTime starts equal to loginTime; ChannelImpl measures session seconds from
		// targetTime.
		channel.targetTime = channel.loginTime;
		channel.getGameStatic()
				.recordLogin(channel.token, channel.userId, "2",activity);
	}
}
