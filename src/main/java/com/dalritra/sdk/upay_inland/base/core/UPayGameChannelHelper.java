package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import com.android.gs.utils.GSUtils;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.UPayUtils;
import com.android.upay.util.UQUtils;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The top SDK's helpers: the app's settings (manifest meta-data; channelId, appId and cpId of
 * assets/UPayinland.properties, as UQUtils.getAppInfor reads them), the logged-in user, the debug
 * switches, the device, and the log upload.
 */
public class UPayGameChannelHelper {

	/** A meta-data value of the app's manifest, null when there is none. */
	public static Object getMetaDataValue(Context context, String name) {
		return UQUtils.getMetaDataValue(context, name);
	}

	/** Now, in milliseconds. */
	public static long getTime() {
		return System.currentTimeMillis();
	}

	/** The id of the user logged in on this device, "" when none is. */
	public static String getDivceUserId(Context context) {
		return UQUtils.getUserInfoForLogin("userId", context);
	}

	public static String getPubChannelId(Context context) {
		return UQUtils.getAppInfor(context)[0];
	}

	public static String getAppId(Context context) {
		return UQUtils.getAppInfor(context)[1];
	}

	public static String getCpId(Context context) {
		return UQUtils.getAppInfor(context)[2];
	}

	/** The meta-data TQ_debugMode: true picks the test servers. */
	public static boolean getDebugMode(Context context) {
		return Boolean.TRUE.equals(getMetaDataValue(context, "TQ_debugMode"));
	}

	/** Whether the SDKs log: the "LogDebugMode" preference that GS.GsInit writes. */
	public static boolean getLogDebugMode(Context context) {
		return context.getSharedPreferences("LogDebugMode", Context.MODE_PRIVATE).getBoolean("LogDebugMode", false);
	}

	/** An HTTP client with the SDK's time-outs. */
	public static HttpClient getNewHttpClient() {
		try {
			return UPayUtils.getNewHttpClient(null);
		} catch (IOException e) {
			return new DefaultHttpClient();
		}
	}

	/** "landscape" or "portrait", as the screen is now. */
	public static String getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? "landscape" : "portrait";
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** One log entry: the tag and message with the time, the app's ids and the device's details. */
	public static JsonObject getDevciesInfors(Context context, String tag, String logMsg) {
		JsonObject data = new JsonObject();
		data.addProperty("tag", tag);
		data.addProperty("msg", logMsg);
		data.addProperty("time", getTime());
		data.addProperty("channelId", getPubChannelId(context));
		data.addProperty("appId", getAppId(context));
		data.addProperty("cpId", getCpId(context));
		data.addProperty("packageName", context.getPackageName());
		data.addProperty("deviceId", GSUtils.getDeviceId(context));
		data.addProperty("model", Build.MODEL);
		data.addProperty("osVersion", Build.VERSION.RELEASE);
		return data;
	}

	/** Sends log entries (a JSON array) to the log server; true when it took them. Off the main thread. */
	public static boolean doUpLoad(Context context, String logs) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("logs", logs);
		JSONObject result = ConnectionNet.connectService(Constants.URL_BASE_LOG + Constants.URL_LOG_UPLOAD, map, context);
		return result != null && result.optInt(Constants.STATUSCODE) == 200;
	}
}
