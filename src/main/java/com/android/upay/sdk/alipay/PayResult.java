package com.android.upay.sdk.alipay;

import java.util.Map;

/** The answer of PayTask.payV2: resultStatus 9000 paid, 8000 paid and being confirmed, 6001 cancelled. */
public class PayResult {

	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
