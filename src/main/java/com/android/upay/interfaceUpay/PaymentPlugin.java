package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.content.Intent;

import com.android.upay.bean.UserOrder;
import com.android.upay.listener.PaymentListener;
import com.android.upay.sdk.alipay.AlipayActivityImpl;
import com.android.upay.util.Constants;

/** Payment: PaymentPlugin.getInstance(activity).pay(activity, listener, order) pays with Alipay. */
public class PaymentPlugin {

    private static PaymentPlugin instance;

    private PaymentPlugin() {
    }

    public static synchronized PaymentPlugin getInstance(Activity activity) {
        if (instance == null) {
            instance = new PaymentPlugin();
        }
        return instance;
    }

    /** Opens the Alipay screen for the order; the result goes to the listener. */
    public void pay(Activity activity, PaymentListener listener, UserOrder order) {
        CallbackCp.setCallback(listener);
        Intent intent = new Intent(activity, AlipayActivityImpl.class);
        intent.putExtra(Constants.PAYINFOR_BEAN, order);
        activity.startActivity(intent);
    }
}
