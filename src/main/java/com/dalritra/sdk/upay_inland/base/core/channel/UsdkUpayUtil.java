package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.Context;

import com.android.upay.util.UPayUtils;

/**
 * Channel helpers of the UPay channel.
 */
public class UsdkUpayUtil {
	/** The user's region: the country that the manifest's Country_Name meta-data names. */
	public static String getRegion(Context context) {
		return UPayUtils.getCountryName(context);
	}
}
