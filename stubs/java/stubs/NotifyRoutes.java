package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's notice server, whose list NotifyService shows as notifications
 * (/notify/list): a request with "t" (title) and "c" (content) adds a notice under the next id;
 * every request is answered with the whole list, [{"id","t","c"}, ...], in the order added.
 */
public final class NotifyRoutes {

	private static final JSONArray notices = new JSONArray();

	private NotifyRoutes() {
	}

	static void register() {
		StubServer.route("/notify/list", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) throws Exception {
				synchronized (notices) {
					if (request.param("c") != null) {
						JSONObject notice = new JSONObject();
						notice.put("id", notices.length() + 1);
						notice.put("t", request.param("t"));
						notice.put("c", request.param("c"));
						notices.put(notice);
					}
					return StubServer.Response.ok(notices.toString());
				}
			}
		});
	}
}
