package com.android.upay.listener;

import java.util.List;

/** Receives the store's product prices (UserPlugin.getProductPrices). */
public interface PriceCallBack {

	void priceCallBack(List<String> prices);
}
