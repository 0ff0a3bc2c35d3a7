package com.dalritra.sdk.upay_inland.base.commoncallback;

import java.util.List;

/** The store's prices of the products asked for in UPayGameSDK.getGooglePrice. */
public interface UpayGameGetPrice {
	void priceCallBack(List<String> prices);
}
