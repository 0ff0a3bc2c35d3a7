package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;

import com.android.gs.GS;
import com.android.gs.bean.GSBean;
import com.android.gs.bean.PayMent;
import com.android.gs.utils.GSUtils;
import com.android.upay.util.UPayUtils;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

/**
 * The top SDK's statistics, reported through the GS SDK (which AddextraInterface.initActivity starts):
 * login "2", logout "13", pay "3". Also the addresses of the real-name switch (billboard) and of the
 * UQ account bind (upush).
 */
public class UPayGameStaticsImpl {
	public static final String URL_BILLBOARD_DEBUG = "https://testweb.game-sdk.example/upay/billboard/realNameSwitch.json";
	public static final String URL_BILLBOARD_RELEASE = "https://pay.game-sdk.example/billboard/realNameSwitch.json";
	public static final String URL_UPUSH_DEBUG = "https://testweb.game-sdk.example/upay/upush/bindUQ.json";
	public static final String URL_UPUSH_RELEASE = "https://pay.game-sdk.example/upush/bindUQ.json";

	/** Reports the login of userId (GS event "2", the eventId that the callers pass). */
	public void recordLogin(String token, String userId, String eventId, Context context) {
		GSBean bean = GSBean.getInstance(context);
		bean.setAccountId(userId);
		GS.getIntance().loginGame(context, bean);
	}

	/** Reports the logout of userId (GS event "13"); GS counts the session's length itself. */
	public void recordGameOnLogout(String token, String userId, String eventId, String time, Context context) {
		GSBean bean = GSBean.getInstance(context);
		bean.setAccountId(userId);
		GS.getIntance().logout(context, bean);
	}

	/** Reports a paid order: its transId and amount (GS event "3"). */
	public void reportPayInfo(UserOrder order, Context context) {
		PayMent payMent = new PayMent();
		payMent.setTransId(order.getTransId());
		payMent.setAmount(order.getAmount());
		GS.getIntance().pay(context, payMent);
	}

	/** A new transId for the order from the UPay server; null when there is none. Blocks: not on the main thread. */
	public String getTransId(UserOrder order, Context context) {
		return UPayUtils.getTransId(context);
	}

	public String getMac(Context context) {
		return GSUtils.getMac(context);
	}

	public String getImei(Context context) {
		return GSUtils.getImei(context);
	}

	public String getDeviceCode(Context context) {
		return GSUtils.getDeviceCode(context);
	}
}
