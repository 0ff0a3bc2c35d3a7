/*
 * Runs two background account requests, an auto-login with an access token and a quick
 * registration keyed by a per-device id, and turns each server reply into a success or error
 * callback to the host app through CallbackCpUser. autoLogin and quickRegister store the caller's
 * Context in a field and start an AsyncTask. Each task posts a parameter map to a fixed URL, tags
 * the reply JSON with a "userType", and hands it to dealLogin on the main thread. dealLogin parses
 * the nested "user" JSON, picks the final user type, saves the user locally when a password is
 * present and fires the callback; replies with a status other than 200 go through dealErrorCode.
 * The client credentials and extra string from the three-argument constructor are read by both
 * tasks, so that constructor should be used before either request.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQConstants;
import com.android.upay.util.UQUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SlientService {

	/**
	 * Sent with every request; left null by the no-argument constructor.
	 */
	private String clientId;
	private String clientSecret;
	private String extra;
	/**
	 * Set by autoLogin or quickRegister and read later by dealLogin when writing the user through
	 * DbTool, so one of those calls must run before dealLogin.
	 */
	private Context context;
	public SlientService(){
	}
	
	public SlientService(String clientId, String clientSecret, String extra){
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.extra = extra;
	}
	
	public void autoLogin(Context context, String accessToken) {
		this.context = context;
		// The argument order token, context, extra must match the casts in
		// TaskAutoLogin.doInBackground.
		new TaskAutoLogin().execute(accessToken, context, extra);
	}

	public void quickRegister(Context context) {
		this.context = context;
		// Reuses the device id saved by an earlier call; only when none is stored is a new one
		// made and persisted, so repeated quick registrations send the same id.
		String deviceId = UQUtils.getDeviceInfor("deviceId", context, "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = UQUtils.getDeviceID(context);
			UQUtils.setDeviceInfor(new String[] { "deviceId" }, new String[] { deviceId }, context);
		}
		new TaskQuickRegister().execute(deviceId,context);
	}

	public void bindEmail(Context context, String accessToken, String email) {
		
	}

	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		
	}

	/**
	 * Posts the device id with client and app details to the quick-register URL, then saves the
	 * returned user name and password in the background before the result reaches dealLogin.
	 */
	class TaskQuickRegister extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... params) {
			String url = Constants.URL_U360_QUICK_REGISTER;
			String deviceId = "";
			Context context = null;
			if (params != null) {
				deviceId = (String) params[0];
				context = (Context) params[1];
			}
			String version = CusRes.getInstance(context).getResString("upay_sdk_txt_version");
			// The capacity of 3 is only an initial size; the map grows to hold the ten entries put
			// below.
			HashMap<String, String> paramMap = new HashMap<String, String>(3);
			paramMap.put("deviceId", deviceId);
			paramMap.put("clientId", clientId);
			paramMap.put("clientSecret", clientSecret);
			paramMap.put(Constants.HTTP_EXTRA, extra);
			paramMap.put(Constants.HTTP_REGION, UQUtils.getCountryName(context));
			paramMap.put(Constants.HTTP_VERSION, version);
			paramMap.put(Constants.HTTP_CLIENTTYPE, "AND");
			// appInfor is read by position: index 0 goes out as channelId, 1 as appId, 2 as cpId.
			String[] appInfor = UQUtils.getAppInfor(context);
			paramMap.put("channelId", appInfor[0]);
			paramMap.put("appId", appInfor[1]);
			paramMap.put("cpId", appInfor[2]);
			JSONObject resultJson = ConnectionNet.connectService(url, paramMap,
					context);
			if (resultJson != null) {
				try {
					// This tag is replaced in dealLogin on a 200 reply, where the type is derived
					// from the user's source instead.
					resultJson.put("userType", UQConstants.UQ_PLAY_NOW);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			saveUserName(context, resultJson);
			return resultJson;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dealLogin(result);
		}
		
		/**
		 * Only a 200 reply is read; the STATURSINFOR value must itself be a JSON string holding a
		 * "user" JSON string, otherwise the JSONException is printed and nothing is saved.
		 */
		public void saveUserName(Context context, JSONObject result) {
			if (result != null) {
				int statusCode = result.optInt(Constants.STATUSCODE);
				String infor = result.optString(Constants.STATURSINFOR);
				if (statusCode == 200) {
					try {
						JSONObject temp = new JSONObject(infor);
						String userInfor = temp.optString("user");
						JSONObject userJson = new JSONObject(userInfor);
						String userName = userJson.optString(Constants.USER_NAME);
						String pw = userJson.optString(Constants.PASS_WORD);
						UQUtils.saveShot(context, userName, pw);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	class TaskAutoLogin extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... params) {
			String token = "";
			Context context = null;
			String url = Constants.URL_U360_AUTO_LOGIN;
			String extra = "";
			// The default values remain when params is null; the casts follow the order of
			// autoLogin's execute call.
			if (params != null) {
				token = (String) params[0];
				context = (Context) params[1];
				extra = (String) params[2];
			}
			HashMap<String, String> paramMap = new HashMap<String, String>(3);
			paramMap.put("accessToken", token);
			paramMap.put("clientId", clientId);
			paramMap.put("clientSecret", clientSecret);
			paramMap.put(Constants.HTTP_EXTRA, extra);
			String[] appInfor = UQUtils.getAppInfor(context);
			paramMap.put("channelId", appInfor[0]);
			paramMap.put("appId", appInfor[1]);
			paramMap.put("cpId", appInfor[2]);
			JSONObject resultJson = ConnectionNet.connectService(url, paramMap,
					context);
			if (resultJson != null) {
				try {
					/**
					 * 类型
					 */
					resultJson.put("userType", UQConstants.UQ_UQSOFT_CODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return resultJson;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dealLogin(result);
		}

	}
	public void callback(String accessToken, String userId,
			String creditToken, String userInfo) {
		Bundle success = UQUtils.getSuccessBundle(accessToken, userId,
				creditToken, UQConstants.UQ_THIRD_LOGIN, userInfo);

		CallbackCpUser.callBackSuccess(success);
	}

	/**
	 * 回调
	 * 
	 * @param accessToken
	 * @param userId
	 * @param userType
	 * @param creditToken
	 * @param userInfo
	 */
	public void callback(String accessToken, String userId, int userType,
			String creditToken, String userInfo) {
		Bundle success = UQUtils.getSuccessBundle(accessToken, userId,
				creditToken, userType, userInfo);
		CallbackCpUser.callBackSuccess(success);
	}

	/**
	 * A null result means the request produced no reply and is reported as a network timeout.
	 */
	public void dealLogin(JSONObject result) {
		if (result == null) {
			CallbackCpUser.callBackError(UQConstants.U360_NET_TIME_OUT_CODE, UQConstants.U360_NET_TIME_OUT);
		} else {
			int statusCode = result.optInt(Constants.STATUSCODE);
			int userType = result.optInt("userType");
			String infor = result.optString(Constants.STATURSINFOR);
			if (statusCode == 200) {
				try {
					JSONObject tempJson = new JSONObject(infor);
					String accessToken = tempJson.optString("accessToken");
					String userId = tempJson.optString("userId");
					String userInfor = tempJson.optString("user");
					JSONObject userJson = new JSONObject(userInfor);
					String email = userJson.optString(Constants.EMAIL);
					String phone = userJson.optString(Constants.HTTP_MOBILE);
					String source = userJson.optString(Constants.HTTP_SOURCE);
					String pw = userJson.optString(Constants.PASS_WORD);
					// Example: source "DEVICEID" with an empty email and phone "0" gives
					// UQ_PLAY_NOW; source "THRID" gives UQ_THIRD_LOGIN; any other source, or a
					// device-id user with an email or phone, gives UQ_UQSOFT_CODE.
					if (TextUtils.equals("DEVICEID", source) && TextUtils.isEmpty(email)
							&& TextUtils.equals("0", phone)) {
						userType = UQConstants.UQ_PLAY_NOW;
					} else if(TextUtils.equals("THRID", source)){
						userType = UQConstants.UQ_THIRD_LOGIN;
					} else {
						userType = UQConstants.UQ_UQSOFT_CODE;
					}
					// With no password the user name is sent in the accessToken slot and
					// "jump_to_uq_login" in the creditToken slot, and nothing is written to the
					// database.
					if(TextUtils.isEmpty(pw)){
						String userName = userJson.optString(Constants.USER_NAME);
						callback(userName, userId, userType, "jump_to_uq_login",
								userInfor);
					}else{
						// Third-party users and all others go to different DbTool inserts, both
						// using the context field.
						if(TextUtils.equals("THRID", source)){
							DbTool.insterThirdUser(context, userInfor,
									accessToken);
						}else{
							DbTool.insterUserData(context, userInfor,
									accessToken);
						}
						callback(accessToken, userId, userType, "", userInfor);
					}
					return;
				} catch (JSONException e) {
					e.printStackTrace();
					CallbackCpUser.callBackError(UQConstants.U360_SYSTEM_ERROR_CODE, UQConstants.U360_SYSTEM_ERROR);
				}
			} else {
				dealErrorCode(statusCode, infor);
			}
		}
	}
	/**
	 * 
	 * 根据不同的错误信息，进行相对的处理
	 *
	 * @param statusCode 
	 * @param infor
	 * void
	 */
	public void dealErrorCode(int statusCode, String infor){
		// Five status codes map to fixed SDK error codes; 621 also replaces the server text with a
		// fixed message, and any other code is passed through unchanged with the server text.
		switch (statusCode) {
		case 453:
			CallbackCpUser.callBackError(UQConstants.U360_EMAIL_ADDRESS_CODE, infor);
			break;
		case 457:
			CallbackCpUser.callBackError(UQConstants.U360_EMAIL_EXIT_RE_ENTER_CODE, infor);
			break;
		case 621:
			CallbackCpUser.callBackError(UQConstants.U360_APP_ID_CODE, UQConstants.U360_APP_ID);
			break;
		case 624:
			CallbackCpUser.callBackError(UQConstants.U360_TOKEN_EXPIRED_CODE, infor);
			break;
		case 625:
			CallbackCpUser.callBackError(UQConstants.U360_INVALID_CODE, infor);
			break;
		default:
			CallbackCpUser.callBackError(statusCode, infor);
			break;
		}
	}
	public String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (imsi == null) {
			imsi = null;
		}
		return imsi;
	}

	/**
	 * 获取手机imei码
	 * 
	 * @param context
	 * @return
	 */
	public String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			return null;
		}
		return tm.getDeviceId();
	}

	/**
	 * 获取mac地址
	 * 
	 * @param context
	 * @return
	 */

	public String getMac(Context context) {
		// Reads the wlan0 address file through a shell cat and returns its first line trimmed, or
		// null if the command prints nothing or an IOException occurs.
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// The loop stops after the first non-null line or once readLine returns null at the
			// end of the stream.
			while (true) {
				if (str == null) {
					break;
				}
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}

	/**
	 * Example: a MAC of "aa" with no IMEI gives "aa"; with both present the MAC is followed by the
	 * IMEI with no separator; with neither, a random UUID is used, so the result differs on each
	 * call.
	 */
	public String getDeviceId(Context context) {
		String device_id = null;
		String macIp = getMac(context);
		String imei = getImei(context);

		/**
		 * 当获取不到imei和mac的时候,随机生成一个
		 */

		if (macIp == null && imei == null) {
			UUID uuid = UUID.randomUUID();
			device_id = uuid.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			if (macIp != null) {
				sb.append(macIp);
			}
			if (imei != null) {
				sb.append(imei);
			}
			device_id = sb.toString();
		}

		return device_id;
	}
}
