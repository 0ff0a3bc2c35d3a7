/*
 * Checks that UsdkUtils.getMapForDeniedPermission keeps a permission only when its last answer in
 * the arrays is a denial, and returns an empty map for empty arrays.
 */
package com.dalritra.sdk.upay_inland.base.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import org.junit.Test;

public class UsdkUtilsTest {
	private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
	private static final int DENIED = PackageManager.PERMISSION_DENIED;

	@Test
	public void theDeniedMapKeepsOnlyWhatIsStillDeniedByItsLastAnswer() {
		assertEquals("{B=-1}", UsdkUtils.getMapForDeniedPermission(new String[] { "A", "B" },
				new int[] { GRANTED, DENIED }).toString());
		// B is denied and then granted, so it drops out; A is granted and then denied, so it stays
		// with PERMISSION_DENIED, which is -1.
		assertEquals("{A=-1}", UsdkUtils.getMapForDeniedPermission(new String[] { "B", "A", "B", "A" },
				new int[] { DENIED, GRANTED, GRANTED, DENIED }).toString());
		assertTrue(UsdkUtils.getMapForDeniedPermission(new String[0], new int[0]).isEmpty());
	}
}
