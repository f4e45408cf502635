// Stand-in for the shop's API server: the in-memory store of the seller's shop, seeded from the plain data files in stubs/data.
package shopstub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.qh.common.AppConfig;

/**
 * All data the stub serves. Texts are kept plain (the server URL-encodes them on the way out).
 * Tests read or change it inside {@code synchronized (store)}; each request is handled under the same lock.
 */
public class Store {
	/** userId, pwd (= md5 of the password), payPwd (= md5 of the pay password), mobile, email, name, flags, balance, settings. */
	public final JSONObject account;
	/** The real-name check: status (0 none, 1 passed, 2 waiting, 3 in review, 4 refused), typeId, number, name, imgFront, imgBack. */
	public final JSONObject idAuth;
	/** The version file served at AppConfig.versionXmlUrl: {appList:[{name,version,build,mustMinVer,log}]}. */
	public final JSONObject version;
	/** Refund status code to its display text. */
	public final JSONObject refundStatus;
	public final JSONArray products, shopCategories, platformCategories, orders, refunds, messages, addresses,
			cards, moneyRecords, withdrawals, regions, units, freights, colours, sizes, carriers, idTypes, banks;
	/** Codes sent by SMS or e-mail, by mobile number or e-mail address. */
	public final Map<String, String> codes = new HashMap<>();
	/** Picture-check answers (sorted 1-based picture numbers, e.g. "13"), by the account name the app typed. */
	public final Map<String, String> pictureAnswers = new HashMap<>();
	/** A code sent to the account's own mobile or e-mail was checked: a password may be reset once. */
	public boolean resetAllowed;
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> fileTypes = new HashMap<>();
	private int nextId = 20000;

	Store(File dir) throws Exception {
		JSONObject shop = read(dir, "shop.json"), cats = read(dir, "categories.json"), dicts = read(dir, "dicts.json"), money = read(dir, "money.json");
		account = shop.getJSONObject("account");
		idAuth = shop.getJSONObject("idAuth");
		version = shop.getJSONObject("version");
		products = read(dir, "products.json").getJSONArray("products");
		shopCategories = cats.getJSONArray("shop");
		platformCategories = cats.getJSONArray("platform");
		orders = read(dir, "orders.json").getJSONArray("orders");
		refunds = read(dir, "refunds.json").getJSONArray("refunds");
		messages = read(dir, "messages.json").getJSONArray("messages");
		addresses = read(dir, "addresses.json").getJSONArray("addresses");
		regions = read(dir, "regions.json").getJSONArray("regions");
		cards = money.getJSONArray("cards");
		moneyRecords = money.getJSONArray("moneyRecords");
		withdrawals = money.getJSONArray("withdrawals");
		units = dicts.getJSONArray("units");
		freights = dicts.getJSONArray("freights");
		colours = dicts.getJSONArray("colours");
		sizes = dicts.getJSONArray("sizes");
		carriers = dicts.getJSONArray("carriers");
		idTypes = dicts.getJSONArray("idTypes");
		banks = dicts.getJSONArray("banks");
		refundStatus = dicts.getJSONObject("refundStatus");
		JSONObject seedFiles = read(dir, "files.json").getJSONObject("files");
		for (Iterator<String> it = seedFiles.keys(); it.hasNext();) {
			String path = it.next();
			JSONObject f = seedFiles.getJSONObject(path);
			files.put(path, f.has("base64") ? Base64.getDecoder().decode(f.getString("base64")) : f.getString("text").getBytes(StandardCharsets.UTF_8));
			fileTypes.put(path, f.getString("type"));
		}
	}

	private static JSONObject read(File dir, String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	/** The code last sent to this mobile number or e-mail address, or null. */
	public synchronized String code(String mobileOrEmail) {
		return codes.get(mobileOrEmail);
	}

	/** The answer of the picture check last shown for this account name, or null. */
	public synchronized String pictureAnswer(String userInfo) {
		return pictureAnswers.get(userInfo);
	}

	public synchronized JSONObject product(String id) {
		return find(products, id);
	}

	public synchronized JSONObject order(String id) {
		return find(orders, id);
	}

	public synchronized JSONObject refund(String id) {
		return find(refunds, id);
	}

	/** Uploaded picture bytes by the URL the upload cmd returned, or null. */
	public synchronized byte[] upload(String url) {
		return files.get(url.replaceFirst("^https?://[^/]+", ""));
	}

	/** A served file: {type, bytes}, or null. */
	synchronized Object[] file(String path, String query) throws Exception {
		if (path.equals(new java.net.URL(AppConfig.versionXmlUrl).getPath())) {
			return new Object[] {"text/plain; charset=utf-8", version.toString().getBytes(StandardCharsets.UTF_8)};
		}
		String id = null;
		if (path.matches("/product/[^/]+\\.html")) {
			id = path.substring(9, path.length() - 5);
		} else if (path.equals(new java.net.URL(AppConfig.goodsInfoUrl).getPath()) && query != null && query.startsWith("id=")) {
			id = query.substring(3);
		}
		JSONObject p = id == null ? null : product(id);
		if (p != null) {
			StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(p.getString("title")))
					.append("</title></head><body><h3>").append(html(p.getString("title"))).append("</h3>");
			for (String img : strings(p.getJSONArray("images"))) {
				b.append("<img src=\"").append(html(img)).append("\" width=\"96\">");
			}
			JSONArray prices = p.getJSONArray("priceList");
			for (int i = 0; i < prices.length(); i++) {
				b.append("<p>≥").append(html(prices.getJSONObject(i).getString("numsBegin"))).append(' ')
						.append(html(p.getString("goodsUnit"))).append(" ￥").append(html(prices.getJSONObject(i).getString("price"))).append("</p>");
			}
			return new Object[] {"text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8)};
		}
		return files.containsKey(path) ? new Object[] {fileTypes.get(path), files.get(path)} : null;
	}

	/** Keeps an uploaded picture (Base64) and returns the URL it is served under. */
	synchronized String keepUpload(String base64) {
		byte[] data = Base64.getMimeDecoder().decode(base64);
		boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		String path = "/upload/" + newId() + (png ? ".png" : ".jpg");
		files.put(path, data);
		fileTypes.put(path, png ? "image/png" : "image/jpeg");
		return "https://i.shop.example" + path;
	}

	/** Keeps a picture-check page and returns its URL. */
	synchronized String keepPage(String name, String html) {
		String path = "/verify/" + name + ".html";
		files.put(path, html.getBytes(StandardCharsets.UTF_8));
		fileTypes.put(path, "text/html; charset=utf-8");
		return "https://m.shop.example" + path;
	}

	synchronized String newId() {
		return String.valueOf(++nextId);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/** The object with this "id" in the array, or null. */
	static JSONObject find(JSONArray a, String id) {
		for (JSONObject o : list(a)) {
			if (o.optString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	/** Replaces the array's content, keeping the same array object. */
	static void replace(JSONArray a, List<?> items) {
		while (a.length() > 0) {
			a.remove(0);
		}
		for (Object o : items) {
			a.put(o);
		}
	}
}
