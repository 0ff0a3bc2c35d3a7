package com.dalritra.sdk.upay_inland.base.commonparams;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.core.AddextraInterface;

/**
 * What UPayGameSDK keeps for the permission screens, which run the channel's initActivity or Login
 * once the permissions are granted.
 */
public class UPayGameGloableParams {
	/** The channel that every call is handed to. */
	public static AddextraInterface channel;
	public static Activity gameActivity;
	public static Context context;
	public static UPayGameInit init;
	public static Activity loginActivity;
	public static UPayGameLogin login;
	/** The game's answer to what the SDK asks of it (AddextraInterface.setAction). */
	public static UPayGameAction action;
}
