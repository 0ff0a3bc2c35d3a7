package com.android.gs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.android.gs.bean.GSBean;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.GsReportRoutes;
import stubs.StubServer;
import support.Await;

@RunWith(RobolectricTestRunner.class)
public class GSTest {

	@BeforeClass
	public static void servers() throws Exception {
		StubServer.start();
	}

	@Test
	public void loginGameArrivesWithDeviceFields() {
		Context context = RuntimeEnvironment.getApplication();
		GS.getIntance().GsInit(context, "ch1", "cp1", "app1");
		GSBean player = GSBean.getInstance(context);
		player.setAccountId("acc7");
		player.setServerId("s1");
		GS.getIntance().loginGame(context, player);
		Await.until(() -> find("2") != null);
		JSONObject event = find("2");
		assertEquals("acc7", event.optString("accountId"));
		assertEquals("ch1", event.optString("channelId"));
		assertFalse(event.optString("model").isEmpty());
		assertFalse(event.optString("resolution").isEmpty());
	}

	private static JSONObject find(String eventId) {
		for (JSONObject e : GsReportRoutes.events) {
			if (eventId.equals(e.optString("eventId"))) {
				return e;
			}
		}
		return null;
	}
}
