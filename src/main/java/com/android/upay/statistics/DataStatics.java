package com.android.upay.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQConstants;
import com.android.upay.util.UQUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The UPay statistics: user actions (login, server entry "2", register "1", session reports 11-14)
 * and the device's details, sent in order to the statistics server off the main thread. The session
 * clock: actionTime (elapsed ms) while a session runs, 0 when none; eventTime when the game was
 * last paused; closeEvent once the session's end was reported.
 */
public class DataStatics {

	public static long actionTime = 0;
	public static long eventTime = 0;
	public static boolean closeEvent = false;

	private static DataStatics instance;
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private Context context;

	private DataStatics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DataStatics getInstance(Context context) {
		if (instance == null) {
			instance = new DataStatics(context);
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** Reports an action of the user; eventTime is the session's length in seconds where it has one. */
	public void recordUserAction(String token, String userId, String action, Activity activity, String eventTime) {
		HashMap<String, String> map = common();
		map.put(UQConstants.UQ_TOKEN, token);
		map.put(Constants.HTTP_USER_ID, userId);
		map.put("action", action);
		map.put("eventTime", eventTime);
		map.put(Constants.HTTP_SERVERID, UQUtils.getUserInfoForLogin("zoneId", context));
		send("userAction.json", map);
	}

	/** Reports a new account. */
	public void recordRegister(String token, String userId, String action, Activity activity) {
		recordUserAction(token, userId, action, activity, "");
	}

	/** Reports this device's details. */
	public void reportUserInfo(Activity activity) {
		HashMap<String, String> map = common();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		map.put("model", Build.MODEL);
		map.put("osVersion", Build.VERSION.RELEASE);
		map.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
		map.put(Constants.HTTP_VERSION, CusRes.getInstance(activity).getResString("upay_sdk_txt_version"));
		send("userInfo.json", map);
	}

	private HashMap<String, String> common() {
		HashMap<String, String> map = new HashMap<String, String>();
		String[] appInfor = UQUtils.getAppInfor(context);
		map.put(Constants.HTTP_CHANNELID, appInfor[0]);
		map.put(Constants.HTTP_APP_ID, appInfor[1]);
		map.put(Constants.HTTP_CP_ID, appInfor[2]);
		map.put(Constants.HTTP_CLIENTID, UserPlugin.getInstance().getClientId());
		map.put(Constants.HTTP_DEVICEID, UQUtils.getDeviceInfor(Constants.HTTP_DEVICEID, context, ""));
		map.put("time", String.valueOf(System.currentTimeMillis()));
		return map;
	}

	private void send(final String path, final HashMap<String, String> map) {
		final String url = Constants.URL_BASE_UPAY_STATICSTICS + path;
		sender.execute(new Runnable() {
			@Override
			public void run() {
				ConnectionNet.connectService(url, map, context);
			}
		});
	}
}
