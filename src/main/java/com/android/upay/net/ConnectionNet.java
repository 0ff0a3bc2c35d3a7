package com.android.upay.net;

import android.content.Context;

import com.android.upay.util.Constants;
import com.android.upay.util.Logger;
import com.android.upay.util.UPayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** The UPay SDK's requests to its servers. Call off the main thread. */
public class ConnectionNet {

	/**
	 * POSTs the parameters (none when null) as a form and returns {"statusCode": the HTTP status,
	 * "statusInfor": the body}; null when no answer came.
	 */
	public static JSONObject connectService(String url, HashMap<String, String> params, Context context) {
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = UPayUtils.getNewHttpClient(context).execute(post);
			JSONObject result = new JSONObject();
			result.put(Constants.STATUSCODE, response.getStatusLine().getStatusCode());
			result.put(Constants.STATURSINFOR, UPayUtils.convertStreamToString(response.getEntity().getContent()));
			Logger.d(url + " -> " + result);
			return result;
		} catch (Exception e) {
			Logger.d(url + " failed: " + e);
			return null;
		}
	}
}
