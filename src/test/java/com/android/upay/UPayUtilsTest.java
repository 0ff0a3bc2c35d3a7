/*
 * Checks two UPayUtils helpers: showToast called from a worker thread, and convertToMap on a
 * query-style string.
 */
package com.android.upay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.upay.util.UPayUtils;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UPayUtilsTest {

	@Test
	public void aToastFromAWorkerThreadLetsTheThreadGoOn() throws Exception {
		Thread worker = new Thread(() -> UPayUtils.showToast(RuntimeEnvironment.getApplication(), "saved"));
		worker.start();
		worker.join(2000);
		// The worker must end within two seconds, so showToast cannot wait on the main thread.
		// Idling the main looper then shows the toast.
		assertFalse(worker.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void convertToMapKeepsEmptyValuesAndValuesWithEquals() {
		// "c" has no equals sign and maps to an empty value. "sign=x==" is split at the first
		// equals sign, keeping "x==".
		HashMap<String, String> map = UPayUtils.convertToMap("a=1&b=&c&sign=x==", "&");
		assertEquals("1", map.get("a"));
		assertEquals("", map.get("b"));
		assertEquals("", map.get("c"));
		assertEquals("x==", map.get("sign"));
	}
}
