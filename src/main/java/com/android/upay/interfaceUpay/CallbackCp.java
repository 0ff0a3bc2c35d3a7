package com.android.upay.interfaceUpay;

import android.os.Bundle;

import com.android.upay.listener.PaymentListener;

/** Hands the result of the payment under way to the PaymentListener that PaymentPlugin.pay was given. */
public class CallbackCp {

    private static PaymentListener listener;

    public static void setCallback(PaymentListener paymentListener) {
        listener = paymentListener;
    }

    /** bundle: transId. */
    public static void callBackSuccess(Bundle bundle) {
        if (listener != null) {
            listener.paySucess(bundle);
        }
    }

    /** code: Constants.PAY_USER_CANCEL_CODE for a cancel; flag and infor say what happened. */
    public static void callBackError(int code, String flag, String infor) {
        if (listener != null) {
            listener.payError(code, flag, infor);
        }
    }
}
