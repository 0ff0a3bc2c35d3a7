package com.android.gs.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.gs.GS;
import com.android.gs.bean.GSBean;
import com.android.gs.db.EventSQLiteOpenHelper;
import com.android.gs.net.ReportData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the GS SDK: the event upload, times, and this device's details.
 */
public class GSUtils {

	/**
	 * Uploads the event, stamped with its id and time, off the main thread; a failed upload is stored
	 * by ReportData for the next GsInit. The upload takes a copy, as the caller goes on changing its
	 * bean.
	 */
	public static void reportData(final Handler handler, final Context context, final String eventId,
			GSBean gsBean, EventSQLiteOpenHelper eventHelper) {
		final GSBean event = new GSBean();
		GSBean.copyValue(gsBean, event);
		event.setEventId(eventId);
		event.setEventTime(getTime());
		new Thread() {
			@Override
			public void run() {
				ReportData.uploadData(handler, context, eventId, event);
			}
		}.start();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/** Now, in seconds. */
	public static long getTenTime() {
		return System.currentTimeMillis() / 1000;
	}

	/** Now, in milliseconds, as text. */
	public static String getThirteenTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** Shows the text in the test environment (GS_DEBUGMODE) only. */
	public static void Toast(Context context, String text, int duration) {
		if (GS.GS_DEBUGMODE && text != null) {
			Toast.makeText(context, text, duration).show();
		}
	}

	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) { // no READ_PHONE_STATE
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The IMEI, or the Android id where there is none. */
	public static String getDeviceId(Context context) {
		String imei = getImei(context);
		return TextUtils.isEmpty(imei) ? getAndroidID(context) : imei;
	}

	/** One code for this device: the md5 of its IMEI, MAC and Android id. */
	public static String getDeviceCode(Context context) {
		return MD5Util.md5Hex(getImei(context) + getMac(context) + getAndroidID(context));
	}

	public static String getProvider(Context context) {
		try {
			String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** The type of the active network (WIFI, MOBILE, ...), or "" when offline. */
	public static String getNetWork(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info == null ? "" : info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}

	/** The first IPv4 address of this device that is not loopback, or "". */
	public static String getIp() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			is.close();
		}
		return sb.toString();
	}
}
