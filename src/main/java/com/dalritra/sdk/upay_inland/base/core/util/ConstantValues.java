package com.dalritra.sdk.upay_inland.base.core.util;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

/**
 * Settings of the permission screens.
 */
public class ConstantValues {
	/** The permissions asked for at run time when the manifest declares them: device id and logs. */
	public static final List<String> runTimePermissionList = Arrays.asList(
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE);
}
