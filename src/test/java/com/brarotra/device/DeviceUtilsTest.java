/*
 * Checks that DeviceUtils keeps one device id across calls, stored in external storage, and takes
 * the country from the default locale.
 */
package com.brarotra.device;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

	@Test
	public void deviceIdIsKeptInExternalStorageAcrossCalls() throws Exception {
		String id = DeviceUtils.GetDeviceID();
		assertEquals(36, id.length());
		// A second call must return the same 36-character id, which is also the content of the
		// .brarotra/dvid file checked below.
		assertEquals(id, DeviceUtils.GetDeviceID());
		File kept = new File(Environment.getExternalStorageDirectory(), ".brarotra/dvid");
		assertEquals(id, new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
	}

	@Test
	public void countryIsTheDefaultLocales() {
		Locale.setDefault(Locale.CHINA);
		// GetCountry follows the default locale set just above.
		assertEquals("CN", DeviceUtils.GetCountry());
	}
}
