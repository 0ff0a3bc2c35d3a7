package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.AddextraInterface;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.channel.ChannelImpl;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionCheckActivity;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionFloatViewActivity;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.util.ArrayList;

/**
 * The top SDK as the game calls it. Every call goes to the channel (ChannelImpl); init and login
 * first pass the permission screens, which start the channel's initActivity / Login once the
 * runtime permissions are granted.
 */
public class UPayGameSDK {
	private static final UPayGameSDK instance = new UPayGameSDK();

	public static UPayGameSDK getInstance() {
		return instance;
	}

	private static AddextraInterface channel() {
		return UPayGameGloableParams.channel;
	}

	/** Starts a new channel for the game's activity, behind PermissionCheckActivity. Call on the main thread. */
	public void initActivity(Activity activity, UPayGameInit init) {
		UPayGameGloableParams.channel = new ChannelImpl();
		UPayGameGloableParams.gameActivity = activity;
		UPayGameGloableParams.context = activity.getApplicationContext();
		UPayGameGloableParams.init = init;
		activity.startActivity(new Intent(activity, PermissionCheckActivity.class));
	}

	/** The game's UPayGameAction, which the channel's setAction hands its requests to. */
	public void setAction(Activity activity, UPayGameAction action) {
		UPayGameGloableParams.action = action;
	}

	/** Logs in behind PermissionFloatViewActivity; a success also starts the session's time for the logout report. */
	public void login(Activity activity, final UPayGameLogin login) {
		UPayGameGloableParams.loginActivity = activity;
		UPayGameGloableParams.login = new UPayGameLogin() {
			@Override
			public void onLoginSuccess(LoginResult loginResult) {
				channel().loginTime = UPayGameChannelHelper.getTime();
				channel().targetTime = channel().loginTime;
				login.onLoginSuccess(loginResult);
			}

			@Override
			public void onLoginFailed() {
				login.onLoginFailed();
			}
		};
		activity.startActivity(new Intent(activity, PermissionFloatViewActivity.class));
	}

	public void logout(Activity activity, UPayGameLogout logout) {
		channel().logout(activity, logout);
	}

	public void pay(Activity activity, UserOrder order, UPayGamePay pay) {
		channel().pay(activity, order, pay);
	}

	public void exit(Activity activity, UPayGameExit exit) {
		channel().exit(activity, exit);
	}

	public void submmitChannelData(ChannelBean channelBean, int stateTag) {
		channel().submmitChannelData(channelBean, stateTag);
	}

	public void openUserCenter(Activity activity) {
		channel().openUserCenter(activity);
	}

	/** Binds the UQ account uid to the game's player pid. */
	public void bindUQ(Activity activity, String pid, String uid, UPayGameBindUQ bindUq) {
		channel().bindUQ(activity, pid, uid, bindUq);
	}

	public void getGooglePrice(Activity activity, UpayGameGetPrice price, ArrayList<String> lstPrice) {
		channel().getGooglePrice(activity, price, lstPrice);
	}

	/** Releases the channel's user session before the game quits. */
	public void cleanSdk(Activity activity) {
		channel().onDestroy(activity);
	}

	public void onResume(Activity activity) {
		channel().onResume(activity);
	}

	public void onPause(Activity activity) {
		channel().onPause(activity);
	}

	public void onDestroy(Activity activity) {
		channel().onDestroy(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		channel().onActivityResult(activity, requestCode, resultCode, data);
	}
}
