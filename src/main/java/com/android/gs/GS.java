/*
 * Tracks a game's lifecycle and player events around one shared GSBean, mGsBean, which holds the
 * current account, server, role, level and per-event values. For each event, the method updates
 * mGsBean, fills a fresh bean from GSBean.getInstance through GSBean.copyValue, and hands it to
 * GSUtils.reportData with the handler and eventHelper. The event and lifecycle methods then
 * forward the call to a static GSAdapter, and GS_MODE gates only the reporting. GsInit must run
 * first: it stores the ids, creates mGsBean and eventHelper, reads the manifest flags, uploads
 * stored rows in the background and reports a start event. Play time lives in the static
 * countBeginTime and gameLength fields.
 */
package com.android.gs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.gs.bean.GSBean;
import com.android.gs.bean.PayMent;
import com.android.gs.db.EventSQLiteOpenHelper;
import com.android.gs.gloable.GSReportContents;
import com.android.gs.net.ReportData;
import com.android.gs.utils.GSUtils;
import com.android.gs.utils.LogHelper;
import com.android.gs.utils.MD5Util;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GS {

	/**
	 * Null until GsInit, or reportHistoryInfo, creates it; every reportData call receives it, and
	 * reportHistoryInfo reads and clears its table.
	 */
	protected EventSQLiteOpenHelper eventHelper;
	private CountDownTimer timer;

	/**
	 * Private, so the only instance is the eagerly built gs that getIntance returns.
	 */
	private GS() {
	}

	private static final GS gs = new GS();

	public static GS getIntance() {
		return gs;
	}

	/**
	 * Static, so every instance method forwards to the same adapter object.
	 */
	private static final GSAdapter adapter = new GSAdapter();

	public final static String TAG = "GS->";
	/**
	 * Shared mutable state for all events. Most event methods overwrite transId, num and source
	 * before reporting so that the previous event's values are not carried over. Other fields
	 * persist until a later event replaces them.
	 */
	public static GSBean mGsBean;
	public static String channelId;
	/**
	 * Defaults to true, so reporting stays on when the manifest has no GS_MODE entry.
	 */
	private static boolean GS_MODE = true;
	public static boolean GS_DEBUGMODE;

	/**
	 * The order matters here: the mode flags are read before the GS_MODE check below, and
	 * eventHelper exists before reportHistoryInfo and the start report use it.
	 */
	public void GsInit(Context context, String channelid, String cpId, String appId) {

		SharedPreferences sp = context.getSharedPreferences("gs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("channelId", channelid);
		editor.putString("cpId", cpId);
		editor.putString("appId", appId);
		editor.commit();

		// The bean is only built on the first call; a later GsInit still rewrites the preferences
		// and channelId but leaves the ids already set on mGsBean unchanged.
		if (mGsBean == null) {
			mGsBean = GSBean.getInstance(context);
			mGsBean.setChannelId(channelid);
			mGsBean.setCpId(cpId);
			mGsBean.setAppId(appId);
		}

		channelId = channelid;
		LogHelper.out(TAG, "--GsInit--<<渠道号channelId:" + channelId + "  cpId:" + cpId + "  appid:" + appId);
		setGsMode(context);
		setLogDebug(context);// controller debug mode
		setDebugMode(context);

		adapter.GsInit(context);// sdk init
		eventHelper = new EventSQLiteOpenHelper(context);

		if (GS_MODE) {
			reportHistoryInfo(context);

			// Blanks the player fields so the start event carries no account, server or role data
			// and a num of "0".
			mGsBean.setAccountId("");
			mGsBean.setServerId("");
			mGsBean.setServerName("");
			mGsBean.setVip("");
			mGsBean.setLevel("");
			mGsBean.setRole("");
			mGsBean.setTransId("");
			mGsBean.setNum("0");
			mGsBean.setSource("");
			GSUtils.reportData(handler, context, GSReportContents.GS_START, mGsBean, eventHelper);
		}

		// The stored code only ever grows: with -1 as the default, the first run stores the
		// current code. Stored 3 and current 5 writes 5, while a current 2 leaves 5 in place.
		int versionCode = GSUtils.getVersionCode(context);
		SharedPreferences sharedPreferences = context.getSharedPreferences("gs", Context.MODE_PRIVATE);
		int prefs_versionCode = sharedPreferences.getInt("versionCode", -1);

		if (prefs_versionCode < versionCode) {
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putInt("versionCode", versionCode);
			edit.commit();
		}
	}

	/**
	 * The manifest entry must be a boolean, because any other type makes the Boolean cast throw.
	 */
	private static void setGsMode(Context context) {
		if (getMetaDataValue(context, "GS_MODE") != null) {
			GS_MODE = (Boolean) getMetaDataValue(context, "GS_MODE");
			LogHelper.out(TAG, "GS_MODE:" + GS_MODE);
		}
	}

	private static void setDebugMode(Context context) {
		if (getMetaDataValue(context, "GS_DEBUGMODE") != null) {
			GS_DEBUGMODE = (Boolean) getMetaDataValue(context, "GS_DEBUGMODE");
			LogHelper.out(TAG, "GS_DEBUGMODE:" + GS_DEBUGMODE);
		}
	}

	/**
	 * Copies the player identity from the argument into mGsBean, which GsInit must already have
	 * created, and starts a new play-time session. If GS_MODE is false, the adapter gets tempBean
	 * exactly as getInstance returned it.
	 */
	public void loginGame(Context context, GSBean gsBean) {
		Log.e(TAG, "-----------------------------loginGame()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			mGsBean.setAccountId(gsBean.getAccountId());
			mGsBean.setServerId(gsBean.getServerId());
			mGsBean.setServerName(gsBean.getServerName());
			mGsBean.setVip(gsBean.getVip());
			mGsBean.setLevel(gsBean.getLevel());
			mGsBean.setRole(gsBean.getRole());
			mGsBean.setTransId("");
			mGsBean.setNum("0");
			mGsBean.setSource("");

			countBeginTime = GSUtils.getTenTime();// 登录时的时间点
			gameLength = 0;// 上次游戏的时长

			Log.e(TAG, "登录时间点：" + countBeginTime);

			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_LOGINEGAME, tempBean, eventHelper);
		}
		adapter.loginGame(context, tempBean);
	}

	/**
	 * Only a payment with a non-empty transId updates transId and num. For a null payment, or one
	 * without a transId, the report reuses whatever transId and num mGsBean already held. The
	 * adapter always gets the original payMent, even when it is null.
	 */
	public void pay(Context context, PayMent payMent) {
		Log.e(TAG, "-----------------------------pay()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (payMent != null && !TextUtils.isEmpty(payMent.getTransId())) {
			mGsBean.setTransId(payMent.getTransId());
			mGsBean.setNum(String.valueOf(payMent.getAmount()));
			mGsBean.setSource("");
		}

		if (GS_MODE) {
			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_PAY, tempBean, eventHelper);
		}
		adapter.pay(context, payMent);
	}

	/**
	 * Reports the caller's bean as given, without touching mGsBean or the play-time fields.
	 */
	public void start(Context context, GSBean gsBean) {
		Log.e(TAG, "-----------------------------start()----------------------------");
		if (GS_MODE) {
			GSUtils.reportData(handler, context, GSReportContents.GS_START, gsBean, eventHelper);
		}
		adapter.start(context, gsBean);
	}

	/**
	 * Apart from GsInit, this is the only method that creates mGsBean when it is missing. Every
	 * field except the account id is reset, because no server or role exists yet at registration.
	 */
	public void registAccount(Context context, GSBean gsBean) {
		Log.e(TAG, "-----------------------------registAccount()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			if (mGsBean == null) {
				mGsBean = GSBean.getInstance(context);
			}
			mGsBean.setAccountId(gsBean.getAccountId());
			mGsBean.setServerId("");
			mGsBean.setServerName("");
			mGsBean.setVip("");
			mGsBean.setLevel("");
			mGsBean.setRole("");
			mGsBean.setTransId("");
			mGsBean.setNum("0");
			mGsBean.setSource("");

			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_REGISTACCOUNT, tempBean, eventHelper);
		}
		adapter.registAccount(context, tempBean);
	}

	/**
	 * The num update runs outside the GS_MODE check, so a non-null payment needs mGsBean even when
	 * reporting is off.
	 */
	public void moneyChange(Context context, PayMent payment) {
		Log.e(TAG, "-----------------------------moneyChange()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (payment != null) {
			mGsBean.setNum(String.valueOf(payment.getAmount()));
			mGsBean.setTransId("");
			mGsBean.setSource("");
		}

		if (GS_MODE) {
			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_MONEY_CHANGE, tempBean, eventHelper);
		}
		adapter.moneyChange(context, payment);
	}

	/**
	 * Reports the play time accumulated in gameLength; the gsBean argument is never read. A
	 * countBeginTime of 0 means no session has started since the class loaded, so num is "0".
	 */
	public void gameHang(Context context, GSBean gsBean) {
		Log.e(TAG, "-----------------------------gameHang()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			if (countBeginTime == 0) {
				mGsBean.setNum(String.valueOf(0));
			} else {
				// Example: countBeginTime 1000 and getTenTime() 1600 give gameLength 600.
				// countBeginTime moves on to now, so a later call adds only the time since this one.
				long now = GSUtils.getTenTime();
				gameLength += now - countBeginTime;
				countBeginTime = now;
				mGsBean.setNum(String.valueOf(gameLength));
			}

			mGsBean.setTransId("");
			mGsBean.setSource("");
			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_HANG, tempBean, eventHelper);
		}
		adapter.gameHang(context, tempBean);
	}

	/**
	 * Restarts the session clock but keeps gameLength, so time adds up across activations until
	 * the next login resets it. Example: gameLength 600, activation at 2000 and a hang at 2300
	 * report 900.
	 */
	public void activateGame(Context context, GSBean gsBean) {
		Log.e(TAG, "-----------------------------activateGame()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			mGsBean.setTransId("");
			mGsBean.setNum("0");
			mGsBean.setSource("");
			countBeginTime = GSUtils.getTenTime();// 游戏激活时的时间点

			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_ACTIVATEGAME, tempBean, eventHelper);
		}
		adapter.activateGame(context, tempBean);
	}

	/**
	 * Uses the same accumulation as gameHang. Logout resets neither field, so time after logout
	 * keeps counting into gameLength until the next login.
	 */
	public void logout(Context context, GSBean gsBean) {
		Log.e(TAG, "-----------------------------logout()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			if (countBeginTime == 0) {
				mGsBean.setNum(String.valueOf(0));
			} else {
				long now = GSUtils.getTenTime();
				gameLength += now - countBeginTime;
				countBeginTime = now;
				mGsBean.setNum(String.valueOf(gameLength));
			}
			mGsBean.setTransId("");
			mGsBean.setSource("");
			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_LOGOUT, tempBean, eventHelper);
		}
		adapter.logout(context, tempBean);
	}

	/**
	 * Uses the same accumulation as gameHang, reported under the exit event.
	 */
	public void exit(Context context, GSBean gsBean) {
		Log.e(TAG, "-----------------------------exit()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			if (countBeginTime == 0) {
				mGsBean.setNum(String.valueOf(0));
			} else {
				long now = GSUtils.getTenTime();
				gameLength += now - countBeginTime;
				countBeginTime = now;
				mGsBean.setNum(String.valueOf(gameLength));
			}
			mGsBean.setTransId("");
			mGsBean.setSource("");
			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_EXIT, tempBean, eventHelper);
		}
		adapter.exit(context, tempBean);
	}

	/**
	 * Sends the level string both as the level and as num, so a level of "12" reports num "12".
	 */
	public void levelUp(Context context, GSBean gsBean) {
		Log.e(TAG, "-----------------------------levelUp()----------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			mGsBean.setLevel(gsBean.getLevel());
			mGsBean.setNum(gsBean.getLevel());
			mGsBean.setTransId("");
			mGsBean.setSource("");
			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_LEVELUP, tempBean, eventHelper);
		}
		adapter.levelUp(context, tempBean);
	}

	/**
	 * Takes only source from the argument; account, server, role and level come from earlier
	 * events.
	 */
	public void sceneComplete(Context context, GSBean gsBean) {
		Log.d(TAG, "----------------------sceneComplete()------------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			mGsBean.setSource(gsBean.getSource());
			mGsBean.setTransId("");
			mGsBean.setNum("0");
			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_SCENECOMPLETE, tempBean, eventHelper);
		}
		adapter.sceneComplete(context, tempBean);
	}

	/**
	 * A new role starts with fixed defaults of level "1" and vip "0", whatever the argument holds.
	 */
	public void createRole(Context context, GSBean gsBean) {
		Log.d(TAG, "----------------------createRole()------------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			mGsBean.setRole(gsBean.getRole());
			mGsBean.setAccountId(gsBean.getAccountId());
			mGsBean.setServerId(gsBean.getServerId());
			mGsBean.setServerName(gsBean.getServerName());

			mGsBean.setLevel("1");
			mGsBean.setVip("0");
			mGsBean.setTransId("");
			mGsBean.setNum("0");
			mGsBean.setSource("");
			GSBean.copyValue(mGsBean, tempBean);
			Log.e(TAG, "上报值：17");
			GSUtils.reportData(handler, context, GSReportContents.GS_CREATROLE, tempBean, eventHelper);
		}
		adapter.createRole(context, tempBean);
	}

	/**
	 * Built the same way as sceneComplete and differs only in the reported event type.
	 */
	public void userDefinedEvent(Context context, GSBean gsBean) {
		Log.d(TAG, "----------------------userDefinedEvent()------------------------------");
		GSBean tempBean = GSBean.getInstance(context);
		if (GS_MODE) {
			mGsBean.setSource(gsBean.getSource());
			mGsBean.setTransId("");
			mGsBean.setNum("0");
			GSBean.copyValue(mGsBean, tempBean);
			GSUtils.reportData(handler, context, GSReportContents.GS_USERDEFINED_EVENT, tempBean, eventHelper);
		}
		adapter.userDefinedEvent(context, tempBean);
	}

	/**
	 * Quest and custom events are never reported here; they go straight to the adapter, whatever
	 * GS_MODE is.
	 */
	public void setQuest(Context context, String questId, String status, String questType, int level) {
		Log.e(TAG, "-----------------------------setQuest()----------------------------");
		adapter.setQuest(context, questId, status, questType, level);
	}

	public void setEvent(Context context, String eventName, Map extra) {
		Log.e(TAG, "-----------------------------setEvent()----------------------------");
		adapter.setEvent(context, eventName, extra);
	}

	/**
	 * Zero means no session has started; login, activateGame and onRestart set it to the current
	 * getTenTime value.
	 */
	private static long countBeginTime = 0;// 游戏开始时的时间
	private static long gameLength = 0;// 游戏时长，是下线时间减去上线时间

	public void onStart(Context context) {
		adapter.onStart(context);
		Log.e(TAG, "-----------------------------onStart()----------------------------");
	}

	/**
	 * Skipped before GsInit, while mGsBean is null. Moving countBeginTime to now leaves the time
	 * between onStop and onRestart out of gameLength. This method reports mGsBean itself rather
	 * than a copy.
	 */
	public void onRestart(Context context) {
		if (mGsBean != null) {
			if (GS_MODE) {
				mGsBean.setTransId("");
				mGsBean.setNum("0");
				mGsBean.setSource("");
				countBeginTime = GSUtils.getTenTime();// 游戏激活时的时间点
				GSUtils.reportData(handler, context, GSReportContents.GS_ACTIVATEGAME, mGsBean, eventHelper);
			}
		}
		adapter.onRestart(context);
		Log.e(TAG, "-----------------------------onRestart()----------------------------");
	}

	public void onCreate(Context context) {
		adapter.onCreate(context);
		Log.e(TAG, "-----------------------------onCreate()----------------------------");
	}

	public void onResume(Context context) {
		adapter.onResume(context);
		Log.e(TAG, "-----------------------------onResume()----------------------------");
	}

	public void onPause(Context context) {
		adapter.onPause(context);
		Log.e(TAG, "-----------------------------onPause()----------------------------");
	}

	public void onDestroy(Context context) {
		adapter.onDestroy(context);
		Log.e(TAG, "-----------------------------onDestroy()----------------------------");
	}

	public void onNewIntent(Context context, Intent intent) {
		adapter.onNewIntent(context);
		Log.e(TAG, "-----------------------------onNewIntent()----------------------------");
	}

	/**
	 * Accumulates like gameHang but reports mGsBean directly. Example: login at 1000 and stop at
	 * 1600 give 600. A restart at 5000 and a hang at 5200 then give 800, because the stopped
	 * interval is skipped.
	 */
	public void onStop(Context context) {
		if (mGsBean != null) {
			if (GS_MODE) {
				if (countBeginTime == 0) {
					mGsBean.setNum(String.valueOf(0));
				} else {
					long now = GSUtils.getTenTime();
					gameLength += now - countBeginTime;
					countBeginTime = now;
					mGsBean.setNum(String.valueOf(gameLength));
				}
				mGsBean.setTransId("");
				mGsBean.setSource("");
				GSUtils.reportData(handler, context, GSReportContents.GS_HANG, mGsBean, eventHelper);
			}
		}
		adapter.onStop(context);
		Log.e(TAG, "-----------------------------onStop()----------------------------");
	}

	/**
	 * The adapter receives resultCode and data only.
	 */
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		adapter.onActivityResult(context, resultCode, data);
		Log.e(TAG, "-----------------------------onActivityResult()----------------------------");
	}

	/**
	 * Returns null when the app has no meta-data bundle, the key is absent, or the lookup throws;
	 * exceptions are printed and swallowed. The value keeps the type the Bundle stored, so callers
	 * cast it.
	 */
	private static Object getMetaDataValue(Context context, String key) {
		ApplicationInfo info = null;
		Bundle bundle = null;
		Object value = null;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null) {
				bundle = info.metaData;
			}
			if (bundle != null) {
				value = bundle.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Logging is on only when LOGMODE is the Integer 0. Any other integer, a missing key, or a
	 * non-Integer value (its ClassCastException is caught) turns it off. The result goes to both
	 * isLog and the "LogDebugMode" preference.
	 */
	private static void setLogDebug(Context context) {
		Object value = getMetaDataValue(context, "LOGMODE");
		SharedPreferences sharedPreferences = context.getSharedPreferences("LogDebugMode", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		if (value == null) {
			System.out.println("uq：LOGMODE值为空");
			isLog = false;
			edit.putBoolean("LogDebugMode", false);
		} else {
			System.out.println("uq：LOGMODE值" + value);

			try {
				int logMode = (Integer) value;
				if (logMode == 0) {
					isLog = true;
					edit.putBoolean("LogDebugMode", true);
				} else {
					isLog = false;
					edit.putBoolean("LogDebugMode", false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				isLog = false;
				edit.putBoolean("LogDebugMode", false);
			}
		}
		edit.commit();
	}

	/**
	 * Created at class load with no Looper argument, so GS must first be used on a thread that has
	 * a Looper, such as the main thread.
	 */
	private static final Handler handler = new Handler();
	public static boolean isLog = false;

	/**
	 * Calls LogHelper.out reflectively through the method resolved in the static block. If that
	 * lookup failed, method is null, and the resulting exception is caught and printed.
	 */
	public void out(Object tag, Object msg) {
		try {
			method.setAccessible(true);
			method.invoke(null, tag, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Class<?> logHelperClass;
	private static Method method;

	static {
		// Resolves LogHelper.out(Object, Object) once at class load; any failure is printed and
		// leaves method null.
		try {
			logHelperClass = Class.forName("com.android.gs.utils.LogHelper");
			method = logHelperClass.getDeclaredMethod("out", Object.class, Object.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isOnStop = false;

	/**
	 * Collects every stored event row into a JSON array and uploads it on a background thread. An
	 * empty table serialises to "[]", which closes the cursor and returns without a network call.
	 */
	private void reportHistoryInfo(Context context) {
		if (eventHelper == null) {
			this.eventHelper = new EventSQLiteOpenHelper(context);
		}

		Gson gson = new Gson();
		List<GSBean> list = new ArrayList<GSBean>();

		// When rows exist, the cursor stays open here and is closed by the upload thread's finally
		// block.
		final Cursor cursor = eventHelper.queryAll();
		while (cursor.moveToNext()) {
			list.add(getGSBean(context, cursor));
		}
		// Captured once, so the signed string and the uploaded time are the same value.
		final String time = GSUtils.getTime();
		final String dataJsonArray = gson.toJson(list);

		LogHelper.out(TAG, "历史数据=" + dataJsonArray);

		if (dataJsonArray.equals("[]")) {
			LogHelper.out(TAG, "reportHistoryInfo->数据不存在");
			cursor.close();
			return;
		}
		// The server must rebuild this exact string, in this field order with these separators, to
		// check the signature, so any change here has to match it. The key is the one that
		// ReportData signs with and sends.
		final String sign = MD5Util.md5Hex("dataJsonArray=" + dataJsonArray + "&time=" + time + "&key=YOUR_GS_REPORT_KEY");

		new Thread() {
			@Override
			public void run() {
				try {
					int statusCode = ReportData.connectDataServer(time, dataJsonArray, sign);

					LogHelper.out(TAG, "reportHistoryInfo->statusCode:" + statusCode);

					// Only a 200 clears the table. Any other status, or an exception, keeps the
					// rows for the next GsInit to resend.
					if (statusCode == 200) {
						LogHelper.out(TAG, "GS->上报历史数据成功" + dataJsonArray);
						eventHelper.delAll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whatever the outcome, closing both the cursor and eventHelper once the
					// upload attempt ends.
					LogHelper.out(TAG, ",关闭数据库 begin");
					cursor.close();
					eventHelper.close();
					LogHelper.out(TAG, "关闭数据库 end");
				}
			}
		}.start();
	}

	/**
	 * Builds one bean per row from its time, eventId and userId, storing userId as the account id.
	 * The other fields are whatever GSBean.getInstance supplies.
	 */
	private static GSBean getGSBean(Context context, Cursor cursor) {
		String userId = cursor.getString(cursor.getColumnIndex("userId"));
		String eventId = cursor.getString(cursor.getColumnIndex("eventId"));
		String time = cursor.getString(cursor.getColumnIndex("time"));
		GSBean gsBean = GSBean.getInstance(context);

		gsBean.setEventTime(time);
		gsBean.setEventId(eventId);
		gsBean.setAccountId(userId);
		return gsBean;
	}

}
