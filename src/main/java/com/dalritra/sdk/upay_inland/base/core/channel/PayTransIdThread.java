/*
 * Worker thread that requests a transaction id for an order from the channel's statistics and
 * reports to the channel's mHandler. A non-empty id sends what=1 carrying {pay, transId}, followed
 * by a pay-info report. A null or empty id sends what=2 carrying pay.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.os.Message;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

/**
 * 获取支付订单信息(transId)
 *
 */
class PayTransIdThread extends Thread
{
	final ChannelImpl channel;

	private final UserOrder product;
	private final Activity activity;
	private final UPayGamePay pay;
	
	PayTransIdThread(ChannelImpl impl, UserOrder product, Activity activity,
			UPayGamePay pay) {
		super();
		channel = impl;
		this.product = product;
		this.activity = activity;
		this.pay = pay;
	}

	@Override
	public void run() {
		// Currency is forced to CNY and the channel trans id is cleared before the request,
		// replacing whatever the caller set.
		product.setCurrency("CNY");
		product.setChannelTransId("");
		String transId = channel.getGameStatic()
				.getTransId(product, activity.getApplicationContext());
		if (transId != null && !"".equals(transId)) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = new Object[] { pay, transId };
			channel.mHandler.sendMessage(msg);
			// 调用统计接口
			UPayGameStaticsImpl staticsImpl = new UPayGameStaticsImpl();
			staticsImpl.reportPayInfo(product, activity);
		} else {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = pay;
			channel.mHandler.sendMessage(msg);
		}
	}
}
