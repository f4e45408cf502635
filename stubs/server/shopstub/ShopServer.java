// Stand-in for the shop's API server: HTTPS on port 443 of the address stubs/hosts gives the API host (127.0.0.1) (key stubs/server.p12) for the code's hosts (stubs/hosts); POST to the API urls runs a cmd, GET serves files.
package shopstub;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.qh.common.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/** One server per JVM, started by the tests (and the README's start) before the app's first request. */
public final class ShopServer {
	private static ShopServer instance;
	private volatile Store store;
	private volatile Api api;
	private final String apiPath, ppApiPath;

	/** Starts the server once (later calls return the same one). */
	public static synchronized ShopServer start() {
		if (instance == null) {
			try {
				instance = new ShopServer();
			} catch (Exception e) {
				throw new IllegalStateException("shop stub did not start on 127.0.0.1:443", e);
			}
		}
		return instance;
	}

	/** The in-memory shop the server answers from. */
	public Store store() {
		return store;
	}

	/** Seeds the shop afresh from stubs/data, so that each test starts from the same shop. */
	public synchronized Store reset() throws Exception {
		Store fresh = new Store(new File("stubs/data"));
		api = new Api(fresh);
		return store = fresh;
	}

	private ShopServer() throws Exception {
		store = new Store(new File("stubs/data"));
		api = new Api(store);
		apiPath = new URL(AppConfig.apiUrl).getPath();
		ppApiPath = new URL(AppConfig.ppApiUrl).getPath();
		char[] pass = "stubpass".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/server.p12")) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(new URL(AppConfig.apiUrl).getHost()), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		// The server's thread inherits daemon from the thread that starts it, so it never holds the JVM open.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
			int code = 200;
			String type = "application/json; charset=utf-8";
			byte[] body;
			if (ex.getRequestMethod().equals("POST") && (path.equals(apiPath) || path.equals(ppApiPath))) {
				String cmd = "";
				for (String kv : (query == null ? "" : query).split("&")) {
					cmd = kv.startsWith("cmd=") ? URLDecoder.decode(kv.substring(4), "UTF-8") : cmd;
				}
				String json = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				body = api.call(cmd, json, path.equals(ppApiPath)).getBytes(StandardCharsets.UTF_8);
			} else {
				Object[] file = ex.getRequestMethod().equals("GET") ? store.file(path, query) : null;
				type = file == null ? "text/plain; charset=utf-8" : (String) file[0];
				body = file == null ? "not found".getBytes(StandardCharsets.UTF_8) : (byte[]) file[1];
				code = file == null ? 404 : 200;
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
