package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.gs.GS;
import com.android.gs.utils.LogHelper;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBindUQ;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.util.ArrayList;

/**
 * The base of a channel (ChannelImpl), which UPayGameSDK hands every call to. It starts the
 * statistics, reports the logout of a logged-in user and hands the SDK's requests on to the game's
 * UPayGameAction.
 */
public abstract class AddextraInterface {
	/** The statistics, made in initActivity. */
	public UPayGameStaticsImpl statics;
	/** When the user logged in (ms; 0 while nobody is logged in), set by UPayGameSDK.login. */
	public long loginTime;
	public long targetTime;
	/** The user, as the channel's listener classes keep it. */
	public String userId;
	public String token;
	public boolean isLogin;
	/** Where the channel's listener classes post their results. */
	public Handler mHandler;

	/** Makes the statistics and starts the GS SDK with the channel, CP and app ids. */
	public void initActivity(Activity activity, UPayGameInit init) {
		statics = new UPayGameStaticsImpl();
		GS.getIntance().GsInit(activity, UPayGameChannelHelper.getPubChannelId(activity),
				UPayGameChannelHelper.getCpId(activity), UPayGameChannelHelper.getAppId(activity));
	}

	public abstract void initApplication(Context context);

	public abstract void Login(Activity activity, UPayGameLogin login);

	/** Reports the logout (statistics "13") of the user logged in since loginTime. */
	public void logout(Activity activity, UPayGameLogout logout) {
		if (loginTime > 0) {
			long seconds = (UPayGameChannelHelper.getTime() - targetTime) / 1000;
			statics.recordGameOnLogout("", UPayGameChannelHelper.getDivceUserId(activity), "13", "" + seconds, activity);
			loginTime = 0;
		}
	}

	public void pay(Activity activity, UserOrder product, UPayGamePay pay) {
		out("pay", product.getAmount() + " " + product.getCurrency());
	}

	public abstract void exit(Activity activity, UPayGameExit exit);

	public abstract void onDestroy(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void submmitChannelData(ChannelBean channelBean, int stateTag);

	public void submmitChannelData(ChannelBean channelBean) {
		out("submmitChannelData", channelBean.getZoneId());
	}

	public abstract void getGooglePrice(Activity activity, UpayGameGetPrice price, ArrayList<String> lstPrice);

	public abstract void openUserCenter(Activity activity);

	public abstract void bindUQ(Activity activity, String pid, String uid, UPayGameBindUQ bindUq);

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		out("onActivityResult", requestCode + " " + resultCode);
	}

	/** Hands a request of the SDK to the game: 10000 log in, 10001 log out, others as extensions. */
	public void setAction(int index, String value) {
		UPayGameAction action = UPayGameGloableParams.action;
		switch (index) {
		case 10000:
			action.setLogIn();
			break;
		case 10001:
			action.setLogOut();
			break;
		default:
			action.setExtend(index, value);
		}
	}

	public void out(Object tag, Object msg) {
		LogHelper.out(tag, msg);
	}
}
