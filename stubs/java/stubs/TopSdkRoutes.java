package stubs;

import com.android.gs.utils.MD5Util;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the top SDK's servers: the real-name switch (billboard/realNameSwitch.json), which
 * answers idcard "1" for the games that ask their players for real names; the ID-card bind
 * (userCenter/bindIdcard.json), which checks the md5 sign and keeps each user's name and ID number;
 * and the UQ account bind (upush/bindUQ.json), which binds a game player id to one UQ user.
 */
public final class TopSdkRoutes {

	/** The game ids whose players must give their real names; none at the start. */
	public static final Set<String> realNameGames = ConcurrentHashMap.newKeySet();
	/** The ID numbers given so far, by UQ user id. */
	public static final Map<String, String> idCards = new ConcurrentHashMap<String, String>();
	/** The UQ user bound to each player id ("appId/pid"). */
	public static final Map<String, String> binds = new ConcurrentHashMap<String, String>();

	private TopSdkRoutes() {
	}

	static void register() {
		StubServer.route("/billboard/realNameSwitch.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				String on = realNameGames.contains(String.valueOf(request.param("gameId"))) ? "1" : "0";
				return StubServer.Response.ok("{\"idcard\":\"" + on + "\"}");
			}
		});
		StubServer.route("/userCenter/bindIdcard.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				String userId = request.param("userId");
				String sign = MD5Util.md5Hex(userId + request.param("name") + request.param("idCard") + "SIGN_KEY_PLACEHOLDER");
				if (userId == null || !sign.equals(request.param("sign"))) {
					return StubServer.Response.ok("{\"resultCode\":\"0\",\"resultMsg\":\"bad sign\"}");
				}
				idCards.put(userId, request.param("idCard"));
				return StubServer.Response.ok("{\"resultCode\":\"1\"}");
			}
		});
		StubServer.route("/upush/bindUQ.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				String player = request.param("appId") + "/" + request.param("pid");
				String uid = request.param("uid");
				String bound = binds.putIfAbsent(player, uid);
				if (bound != null && !bound.equals(uid)) {
					return StubServer.Response.ok("{\"resultCode\":\"0\",\"resultMsg\":\"player already bound to another account\"}");
				}
				return StubServer.Response.ok("{\"resultCode\":\"1\"}");
			}
		});
	}
}
