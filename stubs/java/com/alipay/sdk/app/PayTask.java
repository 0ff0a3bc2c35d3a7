package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which can't be had here: no money
 * moves. payV2 answers unpaid (resultStatus 4000, the order not paid). Only code among the tests may
 * make it answer paid, through the package-private answerStatus.
 */
public class PayTask {

	/** The resultStatus that payV2 answers; "4000" (unpaid) unless a test sets another. */
	static volatile String answerStatus = "4000";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Answers the order (an order spec "key=value&...") with answerStatus; showLoading is not used. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		String status = answerStatus;
		result.put("resultStatus", status);
		result.put("memo", "9000".equals(status) ? "" : "not paid");
		result.put("result", "9000".equals(status) ? orderInfo : "");
		return result;
	}
}
