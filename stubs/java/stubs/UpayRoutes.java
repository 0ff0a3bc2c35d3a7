/*
 * Serves fake account, order and logging answers from state held in static maps shared by all
 * routes: register installs the routes on StubServer, while publish and setKeys change what later
 * calls to the version and order routes return. Every login path ends in login, which issues a
 * fresh token mapped to the username, so the token route later finds that user through tokens.
 * Device and third-party logins create an account the first time they see an id and keep it in
 * devices, so repeated calls with the same id reach the same user.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Stand-in for the UPay servers (user, payment, statistics and log): accounts, tokens and play-now
 * devices in memory; version check (sdk/init.json), register, log in with password, token, device
 * or third-party account, transIds, and the Alipay order spec of an order. UPay's private key can't
 * be had, so the order route takes every order that carries its signed and encrypted data and
 * builds the spec from those; only when a test gives keys (setKeys) does it decrypt the order and
 * refuse one that the game's key didn't sign. Errors are HTTP statuses with the reason as
 * body: 451 no such / taken account, 452 wrong password, 621 no client, 624 unknown token, 625 no
 * token. The statistics and log paths take what they get (StubServer.received shows it).
 */
public final class UpayRoutes {

	private static final Map<String, JsonObject> users = new ConcurrentHashMap<String, JsonObject>();
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> devices = new ConcurrentHashMap<String, String>();
	private static final Map<String, String[]> releases = new ConcurrentHashMap<String, String[]>();
	private static final AtomicInteger counter = new AtomicInteger(1000);
	private static final Random random = new Random();
	private static volatile PrivateKey upayPrivateKey;
	private static volatile PublicKey gamePublicKey;

	private UpayRoutes() {
	}

	/** App appId's latest version: older ones get updateType (1, 1_1, 2, 2_1) and updateUrl. */
	public static void publish(String appId, String version, String updateType, String updateUrl) {
		releases.put(appId, new String[] { version, updateType, updateUrl });
	}

	/** UPay's private key and the game's public key (Base64 of PKCS#8 and X.509); null for none. */
	public static void setKeys(String upayPrivate, String gamePublic) throws Exception {
		if (upayPrivate == null) {
			upayPrivateKey = null;
			gamePublicKey = null;
			return;
		}
		KeyFactory rsa = KeyFactory.getInstance("RSA");
		upayPrivateKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(upayPrivate)));
		gamePublicKey = rsa.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(gamePublic)));
	}

	static void register() {
		StubServer.route("/sdk/init.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				String[] release = releases.get(String.valueOf(request.param("appId")));
				JsonObject control = new JsonObject();
				boolean old = release != null && !release[0].equals(request.param("version"));
				control.addProperty("updateType", old ? release[1] : "0");
				control.addProperty("updateUrl", old ? release[2] : "");
				JsonObject data = new JsonObject();
				data.add("verionControl", control);
				JsonObject body = new JsonObject();
				body.addProperty("respCode", 200);
				body.add("data", data);
				return StubServer.Response.ok(body.toString());
			}
		});
		StubServer.route("/oauth/registForOAuth.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				String name = request.param("username");
				if (!hasClient(request)) {
					return noClient();
				}
				if (name == null || users.containsKey(name)) {
					return new StubServer.Response(451, "this account is taken");
				}
				return login(newUser(name, request.param("password"), "UQ", ""));
			}
		});
		StubServer.route("/oauth/loginForOAuth.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				JsonObject user = users.get(String.valueOf(request.param("username")));
				if (!hasClient(request)) {
					return noClient();
				}
				if (user == null) {
					return new StubServer.Response(451, "no such account");
				}
				if (!user.get("password").getAsString().equals(request.param("password"))) {
					return new StubServer.Response(452, "wrong password");
				}
				return login(user);
			}
		});
		StubServer.route("/oauth/loginWithToken.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				String token = request.param("accessToken");
				if (!hasClient(request)) {
					return noClient();
				}
				if (token == null || token.isEmpty()) {
					return new StubServer.Response(625, "no access token");
				}
				String name = tokens.get(token);
				if (name == null) {
					return new StubServer.Response(624, "the access token has expired");
				}
				return login(users.get(name));
			}
		});
		StubServer.route("/oauth/loginWithDeviceIdV2.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				String device = request.param("deviceId");
				if (!hasClient(request)) {
					return noClient();
				}
				if (device == null || device.isEmpty()) {
					return new StubServer.Response(625, "no device id");
				}
				String name = devices.get(device);
				if (name == null) {
					name = "guest" + counter.incrementAndGet();
					newUser(name, Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8), "DEVICEID", "0");
					devices.put(device, name);
				}
				return login(users.get(name));
			}
		});
		StubServer.route("/oauth/loginWith3rdService.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				String third = request.param("thirdServiceName") + ":" + request.param("thirdUserId");
				if (!hasClient(request)) {
					return noClient();
				}
				String token = request.param("accessToken");
				if (token != null) {
					String name = tokens.get(token);
					if (name == null) {
						return new StubServer.Response(624, "the access token has expired");
					}
					devices.put(third, name);
					return login(users.get(name));
				}
				if (!devices.containsKey(third)) {
					devices.put(third, newUser("third" + counter.incrementAndGet(), "", "THRID", "0").get("username")
							.getAsString());
				}
				return login(users.get(devices.get(third)));
			}
		});
		StubServer.route("/common/genTransId.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				return StubServer.Response.ok("{\"transId\":\"UQ" + System.currentTimeMillis() + counter.incrementAndGet() + "\"}");
			}
		});
		StubServer.route("/alipay/V2/getsign.json", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) throws Exception {
				return StubServer.Response.ok(orderSpec(request.param("signedData"), request.param("encryptedData")));
			}
		});
		StubServer.Route taken = new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				return StubServer.Response.ok("{\"respCode\":200}");
			}
		};
		StubServer.route("/statup/userAction.json", taken);
		StubServer.route("/statup/userInfo.json", taken);
		StubServer.route("/sdk/reportLog.json", taken);
		StubServer.route(".apk", new StubServer.Route() {
			@Override
			public StubServer.Response answer(StubServer.Request request) {
				return StubServer.Response.ok("package " + request.path);
			}
		});
	}

	private static boolean hasClient(StubServer.Request request) {
		String id = request.param("clientId");
		String secret = request.param("clientSecret");
		return id != null && !id.isEmpty() && secret != null && !secret.isEmpty();
	}

	private static StubServer.Response noClient() {
		return new StubServer.Response(621, "Invalid clientId or clientSecret");
	}

	private static JsonObject newUser(String name, String password, String source, String mobile) {
		JsonObject user = new JsonObject();
		user.addProperty("userId", String.valueOf(counter.incrementAndGet()));
		user.addProperty("username", name);
		user.addProperty("password", password);
		user.addProperty("email", "");
		user.addProperty("mobile", mobile);
		user.addProperty("source", source);
		users.put(name, user);
		return user;
	}

	/** A new access token for the user: {accessToken, userId, user}. */
	private static StubServer.Response login(JsonObject user) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		tokens.put(token, user.get("username").getAsString());
		JsonObject body = new JsonObject();
		body.addProperty("accessToken", token);
		body.addProperty("userId", user.get("userId").getAsString());
		body.addProperty("user", user.toString());
		return StubServer.Response.ok(body.toString());
	}

	/**
	 * The Alipay order spec of an order. Without keys, it is built from the sign and the encrypted
	 * order as received; with keys, the order is decrypted, its text's signature checked, and the
	 * spec built from its fields.
	 */
	private static String orderSpec(String signedData, String encryptedData) throws Exception {
		if (signedData == null || encryptedData == null) {
			return "{\"respCode\":\"400\",\"msg\":\"no order\"}";
		}
		String spec = "biz_content=" + encryptedData + "&sign=" + signedData + "&sign_type=RSA";
		if (upayPrivateKey != null) {
			JsonObject order = readOrder(signedData, encryptedData);
			if (order == null) {
				return "{\"respCode\":\"401\",\"msg\":\"bad sign\"}";
			}
			spec = "out_trade_no=" + order.get("transId").getAsString() + "&total_amount="
					+ order.get("amount").getAsString() + "&subject=" + order.get("goodsName").getAsString()
					+ "&notify_url=" + order.get("noticeUrl").getAsString();
		}
		JsonObject body = new JsonObject();
		body.addProperty("respCode", "201");
		body.addProperty("orderSpec", spec);
		return body.toString();
	}

	/** Decrypts the order with UPay's key; null when the game's key didn't sign its text. */
	private static JsonObject readOrder(String signedData, String encryptedData) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, upayPrivateKey);
		byte[] data = Base64.getDecoder().decode(encryptedData);
		int block = (((RSAKey) upayPrivateKey).getModulus().bitLength() + 7) / 8;
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += block) {
			plain.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		JsonObject order = JsonParser.parseString(new String(plain.toByteArray(), "UTF-8")).getAsJsonObject();
		StringBuilder text = new StringBuilder();
		for (String name : new String[] { "transId", "channelTransId", "goodsName", "cpId", "appId", "appName",
				"cpName", "userId", "markMsg", "amount", "currency", "noticeUrl" }) {
			JsonElement value = order.get(name);
			text.append(text.length() == 0 ? "" : "&").append(name).append('=')
					.append(value == null ? "null" : value.getAsString());
		}
		Signature signature = Signature.getInstance("SHA1WithRSA");
		signature.initVerify(gamePublicKey);
		signature.update(text.toString().getBytes("UTF-8"));
		return signature.verify(Base64.getDecoder().decode(signedData)) ? order : null;
	}
}
