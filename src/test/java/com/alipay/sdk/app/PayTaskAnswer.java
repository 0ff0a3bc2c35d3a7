package com.alipay.sdk.app;

/** Test code only: makes the PayTask stand-in answer another resultStatus (e.g. "9000", paid). */
public final class PayTaskAnswer {
	private PayTaskAnswer() {
	}

	public static void set(String resultStatus) {
		PayTask.answerStatus = resultStatus;
	}
}
