package com.android.upay.listener;

import android.os.Bundle;

/** The caller's payment listener, told through CallbackCp. */
public interface PaymentListener {

	/** code: Constants.PAY_USER_CANCEL_CODE (100) for a cancel, others for a failure. */
	void payError(int code, String flag, String infor);

	/** bundle: transId. */
	void paySucess(Bundle bundle);
}
