package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's servers (UPay user and payment, statistics, report, top SDK, notices):
 * one small HTTP and HTTPS server on this machine, on ports 80 and 443 of the address in the
 * "stubs.ip" setting (127.0.0.1 by default). The code's fixed host names reach it through the JVM
 * hosts file that the build writes (target/hosts). Each group of paths is answered by its own
 * class (GsReportRoutes, ...), which keeps its state in memory and computes every answer from the
 * request. Every request is kept, so a run or a test can show what arrived.
 */
public final class StubServer {

	/** One request as it arrived: host, path and the query and form parameters. */
	public static final class Request {
		public final String host;
		public final String path;
		public final Map<String, String> params;

		Request(String host, String path, Map<String, String> params) {
			this.host = host;
			this.path = path;
			this.params = params;
		}

		public String param(String name) {
			return params.get(name);
		}

		@Override
		public String toString() {
			return host + path + " " + params;
		}
	}

	/** An answer: HTTP status and body. */
	public static final class Response {
		public final int status;
		public final String body;

		public Response(int status, String body) {
			this.status = status;
			this.body = body;
		}

		public static Response ok(String body) {
			return new Response(200, body);
		}
	}

	public interface Route {
		Response answer(Request request) throws Exception;
	}

	private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private static final List<Request> received = new CopyOnWriteArrayList<Request>();
	private static HttpServer http;
	private static HttpsServer https;

	private StubServer() {
	}

	/** Answers the requests whose path ends with pathSuffix. */
	public static void route(String pathSuffix, Route route) {
		routes.put(pathSuffix, route);
	}

	/** Starts the two listeners, once; later calls do nothing while they run. */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		GsReportRoutes.register();
		NotifyRoutes.register();
		TopSdkRoutes.register();
		UpayRoutes.register();
		String ip = System.getProperty("stubs.ip", "127.0.0.1");
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		};
		http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
		http.createContext("/", handler);
		http.start();
		https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/", handler);
		https.start();
		System.out.println("[stubs] servers listening on " + ip + ":80 and :443");
	}

	/** Stops both listeners: the servers can't be reached until start() runs again. */
	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			https.stop(0);
			http = null;
			https = null;
		}
	}

	/** The requests received so far whose path ends with pathSuffix. */
	public static List<Request> received(String pathSuffix) {
		List<Request> list = new ArrayList<Request>();
		for (Request request : received) {
			if (request.path.endsWith(pathSuffix)) {
				list.add(request);
			}
		}
		return list;
	}

	public static void clearReceived() {
		received.clear();
	}

	private static void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
			Request request = new Request(exchange.getRequestHeaders().getFirst("Host"), path, params);
			received.add(request);
			System.out.println("[stubs] " + exchange.getRequestMethod() + " " + request);
			Route route = null;
			int matched = -1;
			for (Map.Entry<String, Route> entry : routes.entrySet()) {
				if (path.endsWith(entry.getKey()) && entry.getKey().length() > matched) {
					route = entry.getValue();
					matched = entry.getKey().length();
				}
			}
			Response response = route == null ? new Response(404, "no such path") : route.answer(request);
			send(exchange, response);
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, new Response(500, String.valueOf(e)));
		}
	}

	private static void send(HttpExchange exchange, Response response) {
		try {
			byte[] body = response.body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(response.status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void parseForm(String form, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * TLS with the build's self-signed certificate (setting "stubs.keystore"). Under Robolectric,
	 * Conscrypt becomes the first provider and the JDK's own TLS server fails against it, so the
	 * server takes Conscrypt's context wherever Conscrypt is on the class path.
	 */
	private static SSLContext sslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		char[] password = "changeit".toCharArray();
		FileInputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/tls/keystore.p12"));
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context;
		try {
			Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
			context = SSLContext.getInstance("TLS", conscrypt);
		} catch (Exception notThere) {
			context = SSLContext.getInstance("TLS");
		}
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
