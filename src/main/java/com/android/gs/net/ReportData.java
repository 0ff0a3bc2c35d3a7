/*
 * Uploads one statistics event to the report server, and stores it in a local SQLite table when
 * the upload fails. uploadData adds ids from the "gs" shared preferences, serializes the bean,
 * signs it with MD5 and calls connectDataServer. A result of 200 posts a toast through the given
 * handler. Any other result, or any exception, writes the event through EventSQLiteOpenHelper.
 */
package com.android.gs.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.gs.GS;
import com.android.gs.bean.GSBean;
import com.android.gs.db.EventSQLiteOpenHelper;
import com.android.gs.gloable.GSReportContents;
import com.android.gs.gloable.GSUrlContents;
import com.android.gs.utils.GSUtils;
import com.android.gs.utils.LogHelper;
import com.android.gs.utils.MD5Util;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件数据上报<br/>
 * 
 */
public class ReportData {
	private static final String TAG = "<<GS_ReportData<<";

	/**
	 * Blocks on an HTTP round trip, so it should run off the thread that owns mHandler; the
	 * handler only carries the success toast. gsBean is changed in place.
	 */
	public static void uploadData(Handler mHandler, final Context context,
			final String reportType, GSBean gsBean) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("gs",
				Context.MODE_PRIVATE);
		// Missing keys default to "-1", which is not empty, so the bean's ids are overwritten with
		// "-1". Only a stored empty string leaves the bean's own value in place.
		String channelId = sharedPreferences.getString("channelId", "-1");
		String cpId = sharedPreferences.getString("cpId", "-1");
		String appId = sharedPreferences.getString("appId", "-1");
		if (!TextUtils.isEmpty(channelId)) {
			gsBean.setChannelId(channelId);
		}
		if (!TextUtils.isEmpty(cpId)) {
			gsBean.setCpId(cpId);
		}
		if (!TextUtils.isEmpty(appId)) {
			gsBean.setAppId(appId);
		}
		// ------------------------------生成要发送的数据json格式数组-----------------------------

		Gson gson = new Gson();
		List<GSBean> list = new ArrayList<GSBean>();
		list.add(gsBean);
		// Wrapping the single bean in a list makes Gson emit a JSON array of one object, such as
		// [{...}].
		final String dataJsonArray = gson.toJson(list);

		// ------------------------------生成参数-----------------------------
		String time = GSUtils.getThirteenTime();// 时间戳
		// The hashed string joins dataJsonArray, time and the key in this exact order, separated
		// by &. The same time and array are then sent as form fields.
		String hash = MD5Util.md5Hex("dataJsonArray=" + dataJsonArray
				+ "&time=" + time + "&key=YOUR_GS_REPORT_KEY");// 加密参数生成
		// ---------------------请求服务器及结果处理-------------------
		try {
			int statusCode = connectDataServer(time, dataJsonArray, hash);
			out(TAG, "statusCode:" + statusCode);
			// ---------------------给出服务器返回结果-------------------

			if (statusCode == 200) {// 数据上报成功
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						GSUtils.Toast(context, GSReportContents.dataType
								.get(reportType), Toast.LENGTH_SHORT);
					}
				});
				LogHelper.out(TAG, "reportType:" + gsBean.getEventId());
				LogHelper.out("GS>---dataJsonArray上报数据成功========",
						dataJsonArray);
				// After a successful register-account upload, the account id on the shared GS
				// instance's bean is cleared to an empty string.
				if (GSReportContents.GS_REGISTACCOUNT.equals(gsBean.getEventId())) {
					GS.getIntance().mGsBean.setAccountId("");//账号注册成功 ，账号ID置空
				}
			} else {// 数据上报失败--插入数据库
				out(TAG, "数据上报失败,reportType:" + reportType);
				out(TAG + "---插入数据库", "");
				// ---------------------插入数据库-------------------
				EventSQLiteOpenHelper db = new EventSQLiteOpenHelper(context);
				db.insert(GSUtils.getDeviceId(context), "", gsBean.getEventId()
						+ "", gsBean.getResolution(), gsBean.getImei(), gsBean
						.getImsi(), GSUtils.getDeviceCode(context), gsBean
						.getMac(), gsBean.getOsVersion(), gsBean.getModel(),
						gsBean.getIp(), GSUtils.getTime(), GSUtils
								.getAndroidID(context), GSUtils
								.getProvider(context), GSUtils
								.getNetWork(context));
				db.close();

			}
		} catch (Exception e) {
			e.printStackTrace();
			out(TAG, "数据上报失败,reportType:" + reportType);
			out(TAG + "---插入数据库", "");
			// ---------------------插入数据库-------------------
			EventSQLiteOpenHelper db = new EventSQLiteOpenHelper(context);
			db.insert(GSUtils.getDeviceId(context), "", gsBean.getEventId()
					+ "", gsBean.getResolution(), gsBean.getImei(), gsBean
					.getImsi(), GSUtils.getDeviceCode(context), gsBean
					.getMac(), gsBean.getOsVersion(), gsBean.getModel(),
					gsBean.getIp(), GSUtils.getTime(), GSUtils
							.getAndroidID(context), GSUtils
							.getProvider(context), GSUtils
							.getNetWork(context));
			db.close();
		}
	}

	private static Class<?> logHelperClass;// 通过反射获取的LogHelper类

	private static Method method;// LogHelper.out(Object, Object)方法

	static {
		try {
			logHelperClass = Class.forName("com.android.gs.utils.LogHelper");
			method = logHelperClass.getDeclaredMethod("out", Object.class,
					Object.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过反射调用LogHelper.out输出日志
	 * 
	 * @param tag
	 *            标签
	 * @param msg
	 *            信息
	 */
	public static void out(Object tag, Object msg) {
		try {
			method.setAccessible(true);
			method.invoke(null, tag, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 连接服务器,获取返回结果码
	 * 
	 * @param time
	 *            时间戳
	 * @param dataJsonArray
	 *            要发送的数据
	 * @param hash
	 *            签名值
	 * @return 上报成功返回200，否则返回0
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public static int connectDataServer(String time, String dataJsonArray,
			String hash) throws UnsupportedEncodingException,
			IOException, ClientProtocolException, JSONException {
		// Sends dataJsonArray, time, sign and key as a form-encoded POST with a new
		// DefaultHttpClient, then turns the JSON reply's resultCode into 200 or 0.
		out(TAG, "change working......");
		if (GS.GS_DEBUGMODE) {
			out(TAG, "hash之前：dataJsonArray=" + dataJsonArray + "&time="
					+ time + "&key=***");
		} else {
			out(TAG, "hash之前：dataJsonArray=" + dataJsonArray + "&time="
					+ time + "&key=***");
		}

		HttpClient client = new DefaultHttpClient();
		// 数据地址
		String gsReportUrl = "";
		if (GS.GS_DEBUGMODE) {
			gsReportUrl = GSUrlContents.GS_REPORTDATA_CESHI;
		} else {
			gsReportUrl = GSUrlContents.GS_REPORTDATA_ZHENGSHI;
		}
		LogHelper.out(TAG, "数据上报地址:" + gsReportUrl);
		HttpPost post = new HttpPost(gsReportUrl);// 上报地址
		List<NameValuePair> paramters = new ArrayList<NameValuePair>();
		paramters.add(new BasicNameValuePair("dataJsonArray", dataJsonArray));
		paramters.add(new BasicNameValuePair("time", time));
		paramters.add(new BasicNameValuePair("sign", hash));
		paramters.add(new BasicNameValuePair("key", "YOUR_GS_REPORT_KEY"));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramters,
				"utf-8");
		post.setEntity(entity);
		HttpResponse resp = client.execute(post);
		// 获得到响应的字符串
		InputStream content = resp.getEntity().getContent();
		String respStrJson = GSUtils.convertStreamToString(content);
		// The connection manager is shut down only after the response body has been read into a
		// string, because the stream belongs to that connection.
		client.getConnectionManager().shutdown();
		out(TAG, "数据上报结果：respStrJson=" + respStrJson);

		// 获得到JSON对象
		JSONObject json = new JSONObject(respStrJson);
		// Only resultCode "2000" maps to 200; for example, "2001" gives 0. A reply that is not
		// JSON, or that lacks resultCode, throws JSONException back to uploadData.
		return json.getString("resultCode").equals("2000") ? 200 : 0;// 规定为200
	}

}
