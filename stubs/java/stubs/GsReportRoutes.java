package stubs;

import com.android.gs.utils.MD5Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GS report server (gsup/data/listen): checks each upload's md5 sign and keeps its
 * events; answers resultCode 2000 when the sign holds, 4001 when it doesn't.
 */
public final class GsReportRoutes {

	/** The events accepted so far, in arrival order. */
	public static final List<JSONObject> events = new CopyOnWriteArrayList<JSONObject>();

	private GsReportRoutes() {
	}

	public static void register() {
		StubServer.route("/gsup/data/listen", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) throws Exception {
				String data = request.param("dataJsonArray");
				String sign = MD5Util.md5Hex("dataJsonArray=" + data + "&time=" + request.param("time")
						+ "&key=" + request.param("key"));
				if (data == null || !sign.equals(request.param("sign"))) {
					return StubServer.Response.ok("{\"resultCode\":\"4001\",\"msg\":\"bad sign\"}");
				}
				JSONArray array = new JSONArray(data);
				for (int i = 0; i < array.length(); i++) {
					events.add(array.getJSONObject(i));
				}
				return StubServer.Response.ok("{\"resultCode\":\"2000\"}");
			}
		});
	}
}
