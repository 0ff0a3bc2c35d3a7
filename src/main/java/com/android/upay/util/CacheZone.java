package com.android.upay.util;

import com.android.upay.bean.ThirdLoginsInfor;

import java.util.ArrayList;

/** The SDK's state for this run: who is logged in and how, and whether the float button shows. */
public class CacheZone {

	public static boolean isLogin = false;
	/** Set by UserPlugin.showFlaotWindow; the float button shows after login unless it is turned off. */
	public static boolean isShowFlaotWindow = true;
	/** The user type of the login: UQConstants.UQ_UQSOFT_CODE, UQ_PLAY_NOW or UQ_THIRD_LOGIN. */
	public static int loginType = UQConstants.UQ_UQSOFT_CODE;
	public static ArrayList<ThirdLoginsInfor> thirdInfor = new ArrayList<ThirdLoginsInfor>();
	/** The third-party login in use, a name of thirdInfor. */
	public static String thirdServiceName;

	/** Forgets the login (logout, exit). */
	public static void resetInit() {
		isLogin = false;
		loginType = UQConstants.UQ_UQSOFT_CODE;
		thirdServiceName = null;
	}
}
