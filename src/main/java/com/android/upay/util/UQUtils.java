package com.android.upay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.android.gs.utils.GSUtils;
import com.android.upay.bean.LoginRequest;
import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.net.ConnectionNet;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * The UPay SDK's helpers: UPayUtils' and the ones it lacks (settings, device and app ids, the login
 * result, notes, input patterns, third-party login and binding).
 */
public class UQUtils extends UPayUtils {

	/** Preferences that outlive a logout (the Cookie preferences don't). */
	private static final String DEVICE_PREFS = "DeviceInfor";

	/** A meta-data value of the app's manifest, null when there is none. */
	public static Object getMetaDataValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The server bases that the app's settings give: "upay" and "center" ("" where unset). */
	public static HashMap<String, String> getUqSdkUrlOnlineStr(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(UQConstants.UQ_UPAY, CusRes.getInstance(context).getResString("uq_url_base_upay"));
		map.put(UQConstants.UQ_CENTER, CusRes.getInstance(context).getResString("uq_url_base_center"));
		return map;
	}

	/** Starts the activity with the names' values as String extras, and the extras given, if any. */
	public static void openActivity(Activity activity, Class<?> target, String[] names, String[] values, Bundle extras) {
		Intent intent = new Intent(activity, target);
		for (int i = 0; i < Math.min(names.length, values.length); i++) {
			intent.putExtra(names[i], values[i]);
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	/** An asset in properties form; empty when it can't be read. */
	public static Properties getProperties(Context context, String asset) {
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(asset);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.d("no " + asset + ": " + e);
		}
		return props;
	}

	/** {channelId, appId, cpId} of this app, from assets/UPayinland.properties. */
	public static String[] getAppInfor(Context context) {
		Properties props = getProperties(context, "UPayinland.properties");
		return new String[] { props.getProperty(Constants.HTTP_CHANNELID, ""),
				props.getProperty(Constants.HTTP_APP_ID, ""), props.getProperty(Constants.HTTP_CP_ID, "") };
	}

	public static String getDeviceInfor(String key, Context context, String defValue) {
		return context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setDeviceInfor(String[] keys, String[] values, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < Math.min(keys.length, values.length); i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	/** This device's Android id, or a new random id where it has none. */
	public static String getDeviceID(Context context) {
		String id = GSUtils.getAndroidID(context);
		return id.isEmpty() ? UUID.randomUUID().toString() : id;
	}

	/**
	 * Saves a picture of a play-now account's name and password among the app's pictures, so that the
	 * player keeps them.
	 */
	public static void saveShot(Context context, String userName, String password) {
		try {
			Bitmap bitmap = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(32);
			canvas.drawText(CusRes.getInstance(context).getResString("upay_sdk_txt_account") + userName, 20, 60, paint);
			canvas.drawText(CusRes.getIns().getResString("upay_sdk_txt_enter_the_pw") + password, 20, 120, paint);
			File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "uq_account_" + userName + ".png"));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** What a login hands to CallbackListener.loginSucess. */
	public static Bundle getSuccessBundle(String accessToken, String userId, String creditToken, int userType,
			String userInfo) {
		Bundle bundle = new Bundle();
		bundle.putString(UQConstants.UQ_TOKEN, accessToken);
		bundle.putString(UQConstants.UQ_USERID, userId);
		bundle.putString("creditToken", creditToken);
		bundle.putInt(UQConstants.UQ_USERTYPE, userType);
		bundle.putString(UQConstants.UQ_USER, userInfo);
		return bundle;
	}

	/** A short note to the player; call on the main thread. */
	public static void showNote(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean checkUsernamePattern(String userName) {
		return userName != null && userName.matches(Constants.USERNAME_LETTERANDDIGIT_PATTERN);
	}

	public static boolean checkPasswordPattern(String password) {
		return password != null && password.matches(Constants.PASSWORD_LETTERANDDIGIT_PATTERN);
	}

	/** Keeps the cookies that the response sets (name = value) in the preferences given. */
	public static void SaveCookies(HttpResponse response, Context context, SharedPreferences preferences) {
		SharedPreferences.Editor editor = preferences.edit();
		for (Header header : response.getHeaders("Set-Cookie")) {
			String cookie = header.getValue().split(";")[0];
			int eq = cookie.indexOf('=');
			if (eq > 0) {
				editor.putString(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
			}
		}
		editor.commit();
	}

	/** Sends one line to the log server, off the calling thread. */
	public static void reportLog(final String msg, final Context context) {
		new Thread() {
			@Override
			public void run() {
				UPayGameChannelHelper.doUpLoad(context,
						"[" + UPayGameChannelHelper.getDevciesInfors(context, "upay", msg) + "]");
			}
		}.start();
	}

	/** Logs in with a third-party account; the result goes to the callback as a login's does. */
	public static void bindLogin(final Activity activity, final CallbackListener callback, final LoginRequest request) {
		new Thread() {
			@Override
			public void run() {
				final JSONObject result = thirdRequest(activity, request, null);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CallbackCpUser.setCallback(callback);
						JSONObject infor = result == null ? null : result.optJSONObject("infor");
						if (infor == null) {
							CallbackCpUser.callBackError(result == null ? UQConstants.U360_NET_TIME_OUT_CODE
									: result.optInt(Constants.STATUSCODE), result == null
									? UQConstants.U360_NET_TIME_OUT : result.optString(Constants.STATURSINFOR));
							return;
						}
						String token = infor.optString(UQConstants.UQ_TOKEN);
						String user = infor.optString(UQConstants.UQ_USER);
						DbTool.insterThirdUser(activity, user, token);
						CacheZone.thirdServiceName = request.getThirdServiceName();
						CallbackCpUser.callBackSuccess(getSuccessBundle(token, infor.optString(UQConstants.UQ_USERID), "",
								UQConstants.UQ_THIRD_LOGIN, user));
					}
				});
			}
		}.start();
	}

	/** Binds the logged-in play-now account to a third-party account. */
	public static void visitorBind2Thrid(final Activity activity, final UQBind2Thrid callback,
			final LoginRequest request) {
		new Thread() {
			@Override
			public void run() {
				final JSONObject result = thirdRequest(activity, request,
						getUserInfoForLogin(UQConstants.UQ_TOKEN, activity));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject infor = result == null ? null : result.optJSONObject("infor");
						if (infor == null) {
							callback.bindFail(result == null ? UQConstants.U360_NET_TIME_OUT_CODE
									: result.optInt(Constants.STATUSCODE), result == null
									? UQConstants.U360_NET_TIME_OUT : result.optString(Constants.STATURSINFOR));
						} else {
							callback.bindSuccess(infor.optString(UQConstants.UQ_USERID));
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Asks the third-party login (or, with an access token, the binding) of the server; the answer as
	 * ConnectionNet gives it, with "infor", the parsed statusInfor, when the status is 200.
	 */
	private static JSONObject thirdRequest(Context context, LoginRequest request, String accessToken) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Constants.HTTP_CLIENTID, getUserInfoForLogin(Constants.HTTP_CLIENTID, context));
		map.put(Constants.HTTP_CLIENTSECRET, getUserInfoForLogin(Constants.HTTP_CLIENTSECRET, context));
		map.put(Constants.HTTP_THIRDSERNAME, request.getThirdServiceName());
		map.put(Constants.HTTP_THIRD_USERID, request.getThirdUserId());
		map.put(Constants.HTTP_THIRD_TOKEN, request.getThirdAccessToken());
		map.put(Constants.HTTP_THIRDNAME, request.getThirdNickName());
		if (accessToken != null) {
			map.put(UQConstants.UQ_TOKEN, accessToken);
		}
		String[] appInfor = getAppInfor(context);
		map.put(Constants.HTTP_CHANNELID, appInfor[0]);
		map.put(Constants.HTTP_APP_ID, appInfor[1]);
		map.put(Constants.HTTP_CP_ID, appInfor[2]);
		JSONObject result = ConnectionNet.connectService(Constants.URL_OTHER_REPORT, map, context);
		try {
			if (result != null && result.optInt(Constants.STATUSCODE) == 200) {
				result.put("infor", new JSONObject(result.optString(Constants.STATURSINFOR)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
