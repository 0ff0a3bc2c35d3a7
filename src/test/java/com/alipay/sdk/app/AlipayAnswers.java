package com.alipay.sdk.app;

/** Test-only: makes the PayTask stand-in answer paid (9000) or unpaid (4000, its default). */
public final class AlipayAnswers {
	private AlipayAnswers() {
	}

	public static void paid(boolean paid) {
		PayTask.answerStatus = paid ? "9000" : "4000";
	}
}
