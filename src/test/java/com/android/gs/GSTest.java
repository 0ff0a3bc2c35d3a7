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
		GS.mGsBean = null; // GsInit sets the ids only on a first start, which another test class may have made
		GS.getIntance().GsInit(context, "ch1", "cp1", "app1");
		GSBean player = GSBean.getInstance(context);
		player.setAccountId("acc7");
		player.setServerId("s1");
		GS.getIntance().loginGame(context, player);
		Await.until(() -> find("2", "acc7") != null);
		JSONObject event = find("2", "acc7");
		assertEquals("ch1", event.optString("channelId"));
		assertFalse(event.optString("model").isEmpty());
		assertFalse(event.optString("resolution").isEmpty());
	}

	private static JSONObject find(String eventId, String accountId) {
		for (JSONObject e : GsReportRoutes.events) {
			if (eventId.equals(e.optString("eventId")) && accountId.equals(e.optString("accountId"))) {
				return e;
			}
		}
		return null;
	}
}
