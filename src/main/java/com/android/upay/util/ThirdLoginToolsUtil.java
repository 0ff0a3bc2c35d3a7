package com.android.upay.util;

import com.android.upay.bean.ThirdLoginsInfor;

/** Finds a third-party login's entry activity among the configured ones (CacheZone.thirdInfor). */
public class ThirdLoginToolsUtil {

	/** The login activity's class name for that service name, or null when none is configured. */
	public static String getThirdEntry(String serviceName) {
		for (ThirdLoginsInfor infor : CacheZone.thirdInfor) {
			if (infor.name != null && infor.name.equals(serviceName)) {
				return infor.loginClass;
			}
		}
		return null;
	}
}
