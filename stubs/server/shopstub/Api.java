// Stand-in for the shop's API server: the cmds (POST <api url>?cmd=<cmd>, JSON body, answer {status, statusMsg, returnData}), worked on the Store.
package shopstub;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

import com.qh.common.AppConfig;

import static shopstub.Store.find;
import static shopstub.Store.list;
import static shopstub.Store.md5;
import static shopstub.Store.strings;

/** One instance per server; every call runs under the store's lock. */
final class Api {
	/** A refused request: its status code and message. */
	static final class Fail extends Exception {
		final String status;

		Fail(String status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	private final Store s;
	private final Random random = new SecureRandom();
	private JSONObject req;
	private boolean pp;

	Api(Store store) {
		s = store;
	}

	/** Answers one cmd; pp tells whether the PP shop's API url was hit. */
	String call(String cmd, String body, boolean pp) {
		String status = "1", msg = "";
		Object data = null;
		synchronized (s) {
			try {
				req = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
				this.pp = pp;
				data = dispatch(cmd);
			} catch (Fail f) {
				status = f.status;
				msg = f.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				status = "0";
				msg = String.valueOf(e);
			}
			return obj("status", status, "statusMsg", msg, "returnData", data == null ? "" : data).toString();
		}
	}

	private Object dispatch(String cmd) throws Exception {
		switch (cmd) {
		// login, home, settings, password reset
		case "sellerLogin": return sellerLogin();
		case "sellerMobileLogin": return sellerMobileLogin();
		case "getMobileIsBind": return getMobileIsBind();
		case "sendSmsCaptcha": return sendCode(str("mobile"));
		case "sendEmailCaptcha": return sendCode(str("email"));
		case "checkSmsCaptcha": return checkCode(str("mobile"));
		case "checkEmailCaptcha": return checkCode(str("email"));
		case "setForgetLoginPwd": return setForgetLoginPwd();
		case "getSellerVerifyImageList": return getSellerVerifyImageList();
		case "setVerifyImage": return setVerifyImage();
		case "setSellerMoreInfor": return setSellerMoreInfor();
		case "getSellerHomeAd": return getSellerHomeAd();
		case "getSellerMessageStatistics": return getSellerMessageStatistics();
		case "getSellerOrderStatistics": return getSellerOrderStatistics();
		case "getAddrReceive": return getAddrReceive();
		case "getUserBindMobile": return getUserBindMobile();
		case "setForgetPayPwd": return setForgetPayPwd();
		// products and categories
		case "getSellerProduct": return getSellerProduct();
		case "setSellerProductOnline": return setProductStatus(ids(), "0");
		case "setSellerProductOffline": return setProductStatus(ids(), "1");
		case "delSellerProduct": return delProducts(ids());
		case "setSellerProductOnlineBatch": return setProductStatus(ids(), "0");
		case "setSellerProductOfflineBatch": return setProductStatus(ids(), "1");
		case "delSellerProductBatch": return delProducts(ids());
		case "getSellerMixSetting": return getSellerMixSetting();
		case "setSellerMixSetting": return setSellerMixSetting();
		case "getGoodsUnitList": return getGoodsUnitList();
		case "getFreightMouldList": return getFreightMouldList();
		case "getSellerProductDetail": return getSellerProductDetail();
		case "setSellerPostProduct": return setSellerPostProduct();
		case "setUploadImage": return upload();
		case "getColorList": return getColorList();
		case "getSizeList": return getSizeList();
		case "getCategoryData": return getCategoryData();
		case "getSellerCategoryData": return getSellerCategoryData();
		case "newSellerCategory": return newSellerCategory();
		case "editSellerCategory": return editSellerCategory();
		case "delSellerCategory": return delSellerCategory();
		case "sortSellerCategory": return sortSellerCategory();
		case "delSellerProductCategory": return delSellerProductCategory();
		case "moveSellerProductCategory": return moveSellerProductCategory();
		// orders and refunds
		case "getOrderList": return getOrderList();
		case "getOrderDetail": return getOrderDetail();
		case "setSellerOrderMoney": return setSellerOrderMoney();
		case "setOrderClose": return setOrderClose();
		case "getOrderSendList": return getOrderSendList();
		case "setOrderSend": return setOrderSend();
		case "getExpressList": return getExpressList();
		case "getTransitInfor": return getTransitInfor();
		case "getRefundList": return getRefundList();
		case "getRefundDetail": return getRefundDetail();
		case "setRefundRequest": return setRefund(true);
		case "setRefundReceive": return setRefund(false);
		case "getCustomService": return getCustomService();
		case "getRefundHistoryList": return getRefundHistoryList();
		// seller settings, money, bank cards, real-name check, addresses, regions
		case "setSellerInfor": return setSellerInfor();
		case "getUserMoney": return getUserMoney();
		case "getSellerBankCard": return getSellerBankCard();
		case "getIdCardAuthStatus": return getIdCardAuthStatus();
		case "getSellerWithdrewData": return getSellerWithdrewData();
		case "setSellerWithdrewCash": return setSellerWithdrewCash();
		case "setDefaultBankCard": return setDefaultBankCard();
		case "delBankCard": return delBankCard();
		case "addBankCard": return addBankCard();
		case "getBankList": return getBankList();
		case "getUserWithdrewHistory": return getUserWithdrewHistory();
		case "getSellerMoneyHistory": return getSellerMoneyHistory();
		case "getIdTypeList": return getIdTypeList();
		case "setUploadIdCard": return upload();
		case "setIdCardAuth": return setIdCardAuth();
		case "addAddrReceive": return saveAddress(null);
		case "edtAddrReceive": return saveAddress(need(s.addresses, str("id")));
		case "delAddrReceive": return delAddrReceive();
		case "getCountryProvince": return getCountryProvince();
		case "getProvinceCity": return getProvinceCity();
		case "getCityRegion": return getCityRegion();
		// messages
		case "getSellerMessage": return getSellerMessage();
		case "setMessageRead": return setMessages(false);
		case "setMessageDel": return setMessages(true);
		default: throw new Fail("0", "unknown cmd " + cmd);
		}
	}

	// ---------------------------------------------------------------- helpers

	private String str(String key) {
		return req.optString(key, "");
	}

	/** A field the app URL-encoded. */
	private String text(String key) {
		return dec(str(key));
	}

	private static String dec(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	/** A text the app URL-decodes. */
	private static String enc(String v) {
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double dbl(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static JSONObject put(JSONObject o, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	private static JSONObject obj(Object... kv) {
		return put(new JSONObject(), kv);
	}

	private static JSONArray arr(List<?> items) {
		JSONArray a = new JSONArray();
		for (Object o : items) {
			a.put(o);
		}
		return a;
	}

	private static <T> List<JSONObject> map(List<T> items, Function<T, JSONObject> f) {
		List<JSONObject> l = new ArrayList<>();
		for (T t : items) {
			l.add(f.apply(t));
		}
		return l;
	}

	private static List<JSONObject> filter(JSONArray a, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : list(a)) {
			if (p.test(o)) {
				l.add(o);
			}
		}
		return l;
	}

	/** A {id, name(enc)} row. */
	private static JSONObject idName(JSONObject o) {
		return obj("id", o.optString("id"), "name", enc(o.optString("name")));
	}

	private static JSONObject need(JSONArray a, String id) throws Fail {
		JSONObject o = find(a, id);
		if (o == null) {
			throw new Fail("0", "记录不存在");
		}
		return o;
	}

	/** The page asked by pageIndex (1-based) and pageSize: {dataCount, <key>: the page's rows, or "" when there are none at all}. */
	private JSONObject page(List<JSONObject> rows, String key, Function<JSONObject, JSONObject> view) throws Exception {
		int size = Math.max(1, num(str("pageSize"))), from = Math.max(0, (num(str("pageIndex")) - 1) * size);
		List<JSONObject> part = rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
		return obj("dataCount", String.valueOf(rows.size()), key, rows.isEmpty() ? "" : arr(map(part, view)));
	}

	/** The user of this shop, by userId alone. */
	private JSONObject user() throws Fail {
		if (!str("userId").equals(s.account.optString("userId"))) {
			throw new Fail("-3", "用户名或密码错误");
		}
		return s.account;
	}

	/** The user and his ticket: userPwd = md5(md5(md5(password))) = md5(md5(stored secret)). */
	private JSONObject auth() throws Fail {
		JSONObject a = user();
		if (!str("userPwd").equals(md5(md5(a.optString("pwd"))))) {
			throw new Fail("-3", "用户名或密码错误");
		}
		return a;
	}

	/** payPwd = md5(md5(md5(pay password))); three misses lock it until it is reset. */
	private void payPwd() throws Exception {
		JSONObject a = s.account;
		if (a.optInt("payPwdErrors") >= 3) {
			throw new Fail("-2", "支付密码错误次数过多，请找回支付密码");
		}
		if (!str("payPwd").equals(md5(md5(a.optString("payPwd"))))) {
			a.put("payPwdErrors", a.optInt("payPwdErrors") + 1);
			throw new Fail("-1", "支付密码错误");
		}
		a.put("payPwdErrors", 0);
	}

	private String code(int digits) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	/** The "id"s of productList [{id}], or the single productId. */
	private List<String> ids() throws Exception {
		if (!req.has("productList")) {
			return Collections.singletonList(str("productId"));
		}
		List<String> l = new ArrayList<>();
		for (JSONObject o : list(req.getJSONArray("productList"))) {
			l.add(o.getString("id"));
		}
		return l;
	}

	// ---------------------------------------------------------------- login, home, settings, password reset

	private JSONObject seller() throws Exception {
		JSONObject a = s.account;
		JSONObject r = obj("name", enc(a.getString("name")), "url", a.getString("url"), "qrcode", a.getString("qrcode"),
				"image", a.getString("image"), "mobile", a.getString("mobile"), "regionId", a.getString("regionId"),
				"regionName", enc(a.getString("regionName")), "ppUser", a.getString("ppUser"), "zyUser", a.getString("zyUser"),
				"goodsAuth", a.getString("goodsAuth"));
		if (a.optString("token").length() > 0) {
			r.put("token", a.getString("token"));
		}
		return r;
	}

	private Object sellerLogin() throws Exception {
		if (!auth().getString("ppUser").equals("1") && pp) {
			throw new Fail("0", "该账号未开通PP店铺");
		}
		return seller();
	}

	private Object sellerMobileLogin() throws Exception {
		String mobile = str("mobile");
		if (mobile.isEmpty() || !mobile.equals(s.account.getString("mobile"))) {
			throw new Fail("0", "该手机号未绑定");
		}
		useCode(mobile, str("verifyCode"));
		return put(seller(), "userId", s.account.getString("userId"), "userPwd", md5(s.account.getString("pwd")));
	}

	private Object getMobileIsBind() throws Exception {
		JSONObject a = s.account;
		String who = str("userInfo");
		boolean found = str("type").equals("1") ? who.equals(a.getString("userId"))
				: who.length() > 0 && (who.equals(a.getString("mobile")) || who.equals(a.getString("email")));
		if (!found) {
			throw new Fail("0", str("type").equals("1") ? "该账号不存在" : "该手机号或邮箱未绑定");
		}
		return obj("mobile", a.getString("mobile"), "userId", a.getString("userId"), "email", a.getString("email"));
	}

	private Object sendCode(String to) throws Exception {
		if (to.isEmpty()) {
			throw new Fail("0", "请输入手机号或邮箱");
		}
		// The code is only kept for useCode to match, and no SMS or mail goes out, as it would
		// from the shop's server.
		s.codes.put(to, code(6));
		return null;
	}

	private void useCode(String to, String code) throws Fail {
		if (to.isEmpty() || !code.equals(s.codes.get(to))) {
			throw new Fail("0", "验证码错误");
		}
		s.codes.remove(to);
	}

	private Object checkCode(String to) throws Exception {
		useCode(to, str("captcha"));
		s.resetAllowed = to.equals(s.account.getString("mobile")) || to.equals(s.account.getString("email"));
		return null;
	}

	private void reset() throws Fail {
		if (!s.resetAllowed) {
			throw new Fail("0", "请先完成验证");
		}
		if (!str("newPwd").matches("[0-9a-f]{32}")) {
			throw new Fail("0", "新密码无效");
		}
		s.resetAllowed = false;
	}

	private Object setForgetLoginPwd() throws Exception {
		user();
		reset();
		s.account.put("pwd", str("newPwd"));
		return null;
	}

	private Object getSellerVerifyImageList() throws Exception {
		String answer = "";
		while (answer.isEmpty()) {
			for (int i = 1; i <= 4; i++) {
				answer += random.nextBoolean() ? String.valueOf(i) : "";
			}
		}
		s.pictureAnswers.put(str("userId"), answer);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<style>body{margin:0;display:flex}img{width:25%}</style></head><body>");
		for (int i = 1; i <= 4; i++) {
			b.append("<img src=\"https://i.shop.example/img/v").append(i).append(".png\"")
					.append(answer.contains(String.valueOf(i)) ? " style=\"transform:rotate(180deg)\"" : "").append('>');
		}
		return obj("urlImage", s.keepPage(s.newId(), b.append("</body></html>").toString()));
	}

	private Object setVerifyImage() throws Exception {
		String answer = s.pictureAnswers.remove(str("userId"));
		if (answer == null || !answer.equals(str("downSelect"))) {
			throw new Fail("0", "图片验证失败");
		}
		return null;
	}

	private Object setSellerMoreInfor() throws Exception {
		JSONObject a = auth();
		List<String> intention = new ArrayList<>();
		for (JSONObject o : list(req.optJSONArray("intention") == null ? new JSONArray() : req.getJSONArray("intention"))) {
			intention.add(o.getString("id"));
		}
		a.put("moreInfo", obj("linkman", str("linkman"), "mobile", text("mobile"), "company", text("company"), "address", text("address"),
				"telephone", text("telephone"), "email", text("email"), "intention", arr(intention)));
		return null;
	}

	private Object getSellerHomeAd() throws Exception {
		JSONObject a = auth();
		JSONObject r = obj("urlAd", enc(a.getString("homeAdUrl")));
		if (a.optString("homeAdContent").length() > 0) {
			r.put("contentAd", enc(a.getString("homeAdContent")));
		}
		return r;
	}

	private Object getSellerMessageStatistics() throws Exception {
		auth();
		return obj("numsPersonal", String.valueOf(filter(s.messages, m -> m.optString("read").equals("0")).size()));
	}

	private boolean refundOpen(JSONObject order) {
		return !filter(order.optJSONArray("items"), i -> i.optString("refund").equals("1")).isEmpty();
	}

	private Object getSellerOrderStatistics() throws Exception {
		auth();
		return obj("numsPay", String.valueOf(filter(s.orders, o -> o.optString("status").equals("1")).size()),
				"numsSend", String.valueOf(filter(s.orders, o -> o.optString("status").equals("2")).size()),
				"numsRefund", String.valueOf(filter(s.orders, this::refundOpen).size()),
				"numsAllGoods", String.valueOf(filter(s.products, p -> p.optString("status").equals("0")).size()),
				"numsRefundList", String.valueOf(filter(s.refunds, r -> !r.optString("status").matches("1|41")).size()));
	}

	private Object getAddrReceive() throws Exception {
		auth();
		return obj("addressList", s.addresses.length() == 0 ? "" : arr(map(list(s.addresses), a -> obj("id", a.optString("id"),
				"name", enc(a.optString("name")), "mobile", enc(a.optString("mobile")),
				"address", enc(a.optString("regionName") + a.optString("street")), "regionId", enc(a.optString("regionId")),
				"regionName", enc(a.optString("regionName")), "street", enc(a.optString("street")), "zip", enc(a.optString("zip")),
				"default", a.optString("default")))));
	}

	private Object getUserBindMobile() throws Exception {
		return obj("mobile", user().getString("mobile"));
	}

	private Object setForgetPayPwd() throws Exception {
		auth();
		reset();
		put(s.account, "payPwd", str("newPwd"), "payPwdErrors", 0);
		return null;
	}

	// ---------------------------------------------------------------- products and categories

	private static int stock(JSONObject p) {
		int n = 0;
		for (JSONObject a : list(p.optJSONArray("attribList"))) {
			n += num(a.optString("nums"));
		}
		return n;
	}

	/** In the shop category (or one of its children); "0" = any, "-1" = none. */
	private boolean inCategory(JSONObject p, String cat) {
		List<String> mine = strings(p.optJSONArray("myCategories"));
		if (cat.equals("0")) {
			return true;
		}
		if (cat.equals("-1")) {
			return mine.isEmpty();
		}
		JSONObject top = find(s.shopCategories, cat);
		for (String c : mine) {
			if (c.equals(cat) || top != null && find(top.optJSONArray("children"), c) != null) {
				return true;
			}
		}
		return false;
	}

	private JSONObject productRow(JSONObject p) {
		try {
			double lo = Double.MAX_VALUE, hi = 0;
			for (JSONObject pr : list(p.getJSONArray("priceList"))) {
				lo = Math.min(lo, dbl(pr.getString("price")));
				hi = Math.max(hi, dbl(pr.getString("price")));
			}
			List<String> images = strings(p.getJSONArray("images"));
			return obj("id", p.getString("id"), "title", enc(p.getString("title")), "image", images.isEmpty() ? "" : images.get(0),
					"url", AppConfig.productUrl + p.getString("id") + ".html", "priceBegin", money(lo == Double.MAX_VALUE ? 0 : lo), "priceEnd", money(hi),
					"status", p.getString("status"), "time", p.getString("time"), "numsSale", p.getString("numsSale"),
					"numsStock", String.valueOf(stock(p)), "mix", p.getString("mix"), "numsWholesale", p.optString("numsWholesale", "0"),
					"numsBrower", p.optString("numsBrower", "0"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Object getSellerProduct() throws Exception {
		auth();
		String type = str("iType"), cat = str("categoryId").isEmpty() ? "0" : str("categoryId"), key = text("keyInput");
		String status = type.equals("1") ? "0" : type.equals("2") ? "1" : type.equals("3") ? "2" : null;
		List<JSONObject> rows = filter(s.products, p -> (status == null ? !p.optString("status").equals("2") : p.optString("status").equals(status))
				&& inCategory(p, cat) && (key.isEmpty() || p.optString("title").contains(key) || p.optString("goodsNo").contains(key)));
		int sort = num(str("iSort"));
		Comparator<JSONObject> by = sort == 3 || sort == 4 ? Comparator.comparingInt(p -> num(p.optString("numsSale")))
				: sort == 5 || sort == 6 ? Comparator.comparingInt(Api::stock) : Comparator.comparing(p -> p.optString("time"));
		rows.sort(sort % 2 == 1 ? by : by.reversed());
		return page(rows, "productList", this::productRow);
	}

	private Object setProductStatus(List<String> ids, String status) throws Exception {
		auth();
		for (String id : ids) {
			need(s.products, id).put("status", status);
		}
		return null;
	}

	private Object delProducts(List<String> ids) throws Exception {
		auth();
		for (String id : ids) {
			need(s.products, id);
		}
		Store.replace(s.products, filter(s.products, p -> !ids.contains(p.optString("id"))));
		return null;
	}

	private Object getSellerMixSetting() throws Exception {
		JSONObject a = auth();
		return obj("mixMoney", a.getString("mixMoney"), "mixNums", a.getString("mixNums"), "allSet", a.getString("mixAllSet"));
	}

	private Object setSellerMixSetting() throws Exception {
		JSONObject a = auth();
		put(a, "mixMoney", str("mixMoney"), "mixNums", str("mixNums"), "mixAllSet", str("allSet"));
		if (str("allSet").equals("1")) {
			for (JSONObject p : list(s.products)) {
				p.put("mix", "1");
			}
		}
		return null;
	}

	private Object getGoodsUnitList() throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (String u : strings(s.units)) {
			l.add(obj("name", enc(u)));
		}
		return obj("unitList", arr(l));
	}

	private Object getFreightMouldList() throws Exception {
		auth();
		return obj("freightList", arr(map(list(s.freights), Api::idName)));
	}

	/** The platform category holding this second-level id, or null. */
	private JSONObject platformParent(String id) {
		for (JSONObject c : list(s.platformCategories)) {
			if (c.optString("id").equals(id) || find(c.optJSONArray("children"), id) != null) {
				return c;
			}
		}
		return null;
	}

	private Object getSellerProductDetail() throws Exception {
		JSONObject p = need(s.products, str("productId"));
		JSONObject c1 = platformParent(p.getString("category2Id"));
		JSONObject c2 = c1 == null ? null : find(c1.getJSONArray("children"), p.getString("category2Id"));
		List<JSONObject> images = new ArrayList<>(), mine = new ArrayList<>();
		for (String img : strings(p.getJSONArray("images"))) {
			images.add(obj("imgUrl", enc(img)));
		}
		for (String id : strings(p.getJSONArray("myCategories"))) {
			JSONObject c = shopCategory(id);
			if (c != null) {
				mine.add(idName(c));
			}
		}
		JSONObject freight = find(s.freights, p.getString("freightId"));
		return obj("imageList", arr(images), "category1Id", p.getString("category1Id"), "category1Name", enc(c1 == null ? "" : c1.getString("name")),
				"category2Id", p.getString("category2Id"), "category2Name", enc(c2 == null ? "" : c2.getString("name")),
				"title", enc(p.getString("title")), "goodsNo", enc(p.getString("goodsNo")), "myCategoryList", arr(mine),
				"colorList", arr(map(list(p.getJSONArray("colorList")), Api::idName)), "sizeList", arr(map(list(p.getJSONArray("sizeList")), Api::idName)),
				"attribList", p.getJSONArray("attribList"), "goodsUnit", enc(p.getString("goodsUnit")), "priceList", p.getJSONArray("priceList"),
				"weightOne", enc(p.getString("weightOne")), "freightId", enc(p.getString("freightId")),
				"freightName", enc(freight == null ? "" : freight.getString("name")), "mix", p.getString("mix"));
	}

	/** [{id, name(enc)}] as plain [{id, name}]. */
	private static JSONArray plainIdNames(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : list(a == null ? new JSONArray() : a)) {
			l.add(obj("id", o.getString("id"), "name", dec(o.getString("name"))));
		}
		return arr(l);
	}

	private Object setSellerPostProduct() throws Exception {
		auth();
		String id = str("productId");
		JSONObject p;
		if (id.isEmpty() || id.equals("0")) {
			p = obj("id", s.newId(), "status", "0", "time", Store.now(), "numsSale", "0", "numsWholesale", "0", "numsBrower", "0");
			s.products.put(p);
		} else {
			p = need(s.products, id);
		}
		JSONObject c1 = platformParent(str("categoryId"));
		List<String> images = new ArrayList<>(), mine = new ArrayList<>();
		for (JSONObject o : list(req.optJSONArray("imageList") == null ? new JSONArray() : req.getJSONArray("imageList"))) {
			images.add(o.getString("imgUrl"));
		}
		for (JSONObject o : list(req.optJSONArray("myCategoryList") == null ? new JSONArray() : req.getJSONArray("myCategoryList"))) {
			mine.add(o.getString("id"));
		}
		put(p, "title", text("productTitle"), "goodsNo", text("goodsNo"), "category1Id", c1 == null ? "" : c1.getString("id"),
				"category2Id", str("categoryId"), "myCategories", arr(mine), "images", arr(images),
				"colorList", plainIdNames(req.optJSONArray("colorList")), "sizeList", plainIdNames(req.optJSONArray("sizeList")),
				"attribList", req.optJSONArray("attribList") == null ? new JSONArray() : req.getJSONArray("attribList"),
				"goodsUnit", text("goodsUnit"), "priceList", req.optJSONArray("priceList") == null ? new JSONArray() : req.getJSONArray("priceList"),
				"weightOne", text("weightOne"), "freightId", str("freightId"), "mix", str("mix").equals("1") ? "1" : "0");
		return null;
	}

	private Object upload() throws Exception {
		if (str("data").isEmpty()) {
			throw new Fail("0", "没有图片数据");
		}
		return obj("url", enc(s.keepUpload(str("data"))));
	}

	private Object getColorList() throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : list(s.colours)) {
			l.add(put(idName(c), "rgb", c.getString("rgb")));
		}
		return obj("colorList", arr(l));
	}

	private Object getSizeList() throws Exception {
		JSONObject top = platformParent(str("categoryId"));
		String cat = top == null ? "" : top.getString("id");
		return obj("sizeList", arr(map(filter(s.sizes, z -> z.optString("cat").isEmpty() || z.optString("cat").equals(cat)), Api::idName)));
	}

	private Object getCategoryData() throws Exception {
		user();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : list(s.platformCategories)) {
			List<JSONObject> children = new ArrayList<>();
			for (JSONObject k : list(c.getJSONArray("children"))) {
				children.add(obj("id", enc(k.getString("id")), "name", enc(k.getString("name"))));
			}
			l.add(obj("id", enc(c.getString("id")), "name", enc(c.getString("name")), "children", arr(children)));
		}
		return obj("categoryList", arr(l));
	}

	/** A shop category at either level, or null. */
	private JSONObject shopCategory(String id) {
		JSONObject parent = shopParent(id);
		return parent == null ? find(s.shopCategories, id) : find(parent.optJSONArray("children"), id);
	}

	/** The top-level shop category holding this child id, or null. */
	private JSONObject shopParent(String id) {
		for (JSONObject c : list(s.shopCategories)) {
			if (find(c.optJSONArray("children"), id) != null) {
				return c;
			}
		}
		return null;
	}

	private String onSale(String cat) {
		return String.valueOf(filter(s.products, p -> p.optString("status").equals("0") && inCategory(p, cat)).size());
	}

	private Object getSellerCategoryData() throws Exception {
		user();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : list(s.shopCategories)) {
			List<JSONObject> children = new ArrayList<>();
			for (JSONObject k : list(c.getJSONArray("children"))) {
				children.add(put(idName(k), "nums", onSale(k.getString("id"))));
			}
			l.add(put(idName(c), "nums", onSale(c.getString("id")), "children", arr(children)));
		}
		return obj("categoryList", arr(l));
	}

	private Object newSellerCategory() throws Exception {
		auth();
		String parent = str("idParent");
		JSONArray into = parent.isEmpty() || parent.equals("0") ? s.shopCategories : need(s.shopCategories, parent).getJSONArray("children");
		JSONObject c = obj("id", s.newId(), "name", text("categoryName"));
		// Where the app shows it: a top category right after the fixed "-1" one, a child first under its parent.
		List<JSONObject> l = list(into);
		if (into == s.shopCategories) {
			c.put("children", new JSONArray());
			l.add(l.size() > 0 && l.get(0).optString("id").equals("-1") ? 1 : 0, c);
		} else {
			l.add(0, c);
		}
		Store.replace(into, l);
		return obj("id", c.getString("id"));
	}

	private Object editSellerCategory() throws Exception {
		auth();
		JSONObject c = shopCategory(str("categoryId"));
		if (c == null || str("categoryId").equals("-1")) {
			throw new Fail("0", "分类不存在");
		}
		c.put("name", text("categoryName"));
		return null;
	}

	private Object delSellerCategory() throws Exception {
		auth();
		String id = str("categoryId");
		JSONObject c = shopCategory(id), parent = shopParent(id);
		if (c == null || id.equals("-1")) {
			throw new Fail("0", "分类不存在");
		}
		if (c.optJSONArray("children") != null && c.getJSONArray("children").length() > 0) {
			throw new Fail("0", "请先删除子分类");
		}
		JSONArray from = parent == null ? s.shopCategories : parent.getJSONArray("children");
		Store.replace(from, filter(from, o -> !o.optString("id").equals(id)));
		for (JSONObject p : list(s.products)) {
			removeCategory(p, id);
		}
		return null;
	}

	private Object sortSellerCategory() throws Exception {
		auth();
		String parent = str("idParent");
		JSONArray a = parent.isEmpty() || parent.equals("0") ? s.shopCategories : need(s.shopCategories, parent).getJSONArray("children");
		JSONArray order = req.getJSONArray("categoryList");
		List<JSONObject> l = list(a);
		for (JSONObject c : l) {
			JSONObject o = find(order, c.optString("id"));
			if (o != null) {
				c.put("sort", o.optString("sort"));
			}
		}
		l.sort(Comparator.comparingInt(c -> {
			if (c.optString("id").equals("-1")) {
				return Integer.MIN_VALUE;
			}
			JSONObject o = find(order, c.optString("id"));
			return o == null ? Integer.MAX_VALUE : num(o.optString("sort"));
		}));
		Store.replace(a, l);
		return null;
	}

	private static void removeCategory(JSONObject p, String cat) throws Exception {
		List<String> mine = strings(p.optJSONArray("myCategories"));
		mine.remove(cat);
		p.put("myCategories", arr(mine));
	}

	/** Takes the product out of the category and, for a top one, out of its children too (they are listed under it). */
	private void leaveCategory(JSONObject p, String cat) throws Exception {
		removeCategory(p, cat);
		JSONObject top = find(s.shopCategories, cat);
		for (JSONObject k : list(top == null ? new JSONArray() : top.getJSONArray("children"))) {
			removeCategory(p, k.getString("id"));
		}
	}

	private Object delSellerProductCategory() throws Exception {
		auth();
		for (String id : ids()) {
			leaveCategory(need(s.products, id), str("categoryId"));
		}
		return null;
	}

	private Object moveSellerProductCategory() throws Exception {
		auth();
		for (String id : ids()) {
			JSONObject p = need(s.products, id);
			leaveCategory(p, str("categoryOld"));
			List<String> mine = strings(p.getJSONArray("myCategories"));
			for (JSONObject c : list(req.getJSONArray("categoryList"))) {
				String cat = c.getString("id");
				if (!mine.contains(cat) && shopCategory(cat) != null && !cat.equals("-1")) {
					mine.add(cat);
				}
			}
			p.put("myCategories", arr(mine));
		}
		return null;
	}

	// ---------------------------------------------------------------- orders and refunds

	private static String attribVal(JSONObject item) {
		return "颜色:" + item.optString("color") + ";尺码:" + item.optString("size");
	}

	private static JSONArray orderItems(JSONObject o) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject i : list(o.getJSONArray("items"))) {
			l.add(obj("id", i.getString("id"), "itemId", i.getString("itemId"), "title", enc(i.getString("title")), "image", i.getString("image"),
					"price", i.getString("price"), "attribVal", enc(attribVal(i)), "nums", i.getString("nums"), "moneyAll", i.getString("moneyAll"),
					"refund", i.getString("refund"), "refundId", i.getString("refundId"), "favour", enc(i.getString("favour")),
					"cancel", i.getString("cancel"), "goodsNo", i.getString("goodsNo")));
		}
		return arr(l);
	}

	private static double orderMoney(JSONObject o) {
		double sum = dbl(o.optString("mnyTransit"));
		for (JSONObject i : list(o.optJSONArray("items"))) {
			sum += i.optString("cancel").equals("1") ? 0 : dbl(i.optString("moneyAll"));
		}
		return sum;
	}

	private JSONObject orderRow(JSONObject o) {
		try {
			int nums = 0;
			for (JSONObject i : list(o.getJSONArray("items"))) {
				nums += num(i.getString("nums"));
			}
			return obj("id", o.getString("id"), "name", enc(o.getString("userName")), "nums", String.valueOf(nums),
					"money", money(orderMoney(o)), "productList", orderItems(o), "status", o.getString("status"), "score", o.getString("score"),
					"orderNo", o.getString("orderNo"), "time", o.getString("time"), "mnyTransit", o.getString("mnyTransit"),
					"oldTransit", o.getString("oldTransit"), "favourSeller", o.getString("favourSeller"),
					"favourMinMny", o.getString("favourMinMny"), "freeze", o.getString("freeze"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private boolean orderMatches(JSONObject o, String key) {
		if (key.isEmpty() || o.optString("orderNo").contains(key) || o.optString("userName").contains(key) || o.optString("buyName").contains(key)) {
			return true;
		}
		return !filter(o.optJSONArray("items"), i -> i.optString("title").contains(key)).isEmpty();
	}

	private Object getOrderList() throws Exception {
		auth();
		String type = str("orderType"), key = text("keyInput");
		String status = type.equals("5") ? "4" : type.equals("6") ? "5" : type.matches("[123]") ? type : null;
		List<JSONObject> rows = filter(s.orders, o -> (type.equals("7") ? refundOpen(o) : status == null || o.optString("status").equals(status))
				&& orderMatches(o, key));
		rows.sort(Comparator.comparing((JSONObject o) -> o.optString("time")).reversed());
		return page(rows, "orderList", this::orderRow);
	}

	private Object getOrderDetail() throws Exception {
		auth();
		JSONObject o = need(s.orders, str("orderId"));
		return obj("orderStatus", o.getString("status"), "freezeStatus", o.getString("freeze"), "orderNo", o.getString("orderNo"),
				"userName", enc(o.getString("userName")), "userMan", enc(o.getString("userMan")), "userImage", enc(o.getString("userImage")),
				"orderMoney", money(orderMoney(o)), "tansitMoney", o.getString("mnyTransit"), "oldTransit", o.getString("oldTransit"),
				"productList", orderItems(o), "orderTime", o.getString("time").replace('-', '/'), "payTime", o.getString("payTime"),
				"sendTime", o.getString("sendTime"), "receiveTime", o.getString("receiveTime"), "buyMemo", enc(o.getString("buyMemo")),
				"buyName", enc(o.getString("buyName")), "buyTel", enc(o.getString("buyTel")), "buyAddress", enc(o.getString("buyAddress")),
				"favourSeller", o.getString("favourSeller"), "favourMinMny", o.getString("favourMinMny"));
	}

	/** The order asked by orderId, in the given status. */
	private JSONObject order(String status) throws Exception {
		auth();
		JSONObject o = need(s.orders, str("orderId"));
		if (!o.getString("status").equals(status)) {
			throw new Fail("0", "订单状态已改变");
		}
		return o;
	}

	private Object setSellerOrderMoney() throws Exception {
		JSONObject o = order("1");
		for (JSONObject m : list(req.getJSONArray("productList"))) {
			for (JSONObject i : filter(o.getJSONArray("items"), i -> i.optString("itemId").equals(m.optString("itemId")))) {
				i.put("moneyAll", money(dbl(m.getString("money"))));
			}
		}
		o.put("mnyTransit", money(dbl(str("orderTransit"))));
		return null;
	}

	private Object setOrderClose() throws Exception {
		put(order("1"), "status", "5", "closeCause", str("causeClose"));
		return null;
	}

	private Object getOrderSendList() throws Exception {
		auth();
		List<JSONObject> rows = filter(s.orders, o -> o.optString("status").equals("2"));
		rows.sort(Comparator.comparing(o -> o.optString("time")));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : rows) {
			l.add(obj("id", o.getString("id")));
		}
		return obj("dataCount", String.valueOf(l.size()), "orderList", l.isEmpty() ? "" : arr(l));
	}

	private Object setOrderSend() throws Exception {
		JSONObject o = order("2");
		if (str("expressName").isEmpty() || str("expressNo").isEmpty()) {
			throw new Fail("0", "请填写物流信息");
		}
		String now = Store.now();
		put(o, "status", "3", "expressName", str("expressName"), "expressNo", str("expressNo"), "sendTime", now);
		List<Object> transit = new ArrayList<>();
		transit.add(obj("context", "卖家已发货", "time", now));
		transit.addAll(list(o.getJSONArray("transit")));
		o.put("transit", arr(transit));
		return null;
	}

	private Object getExpressList() throws Exception {
		auth();
		List<JSONObject> l = new ArrayList<>();
		for (String c : strings(s.carriers)) {
			l.add(obj("name", enc(c)));
		}
		return obj("expressList", l.isEmpty() ? "" : arr(l));
	}

	private Object getTransitInfor() throws Exception {
		auth();
		JSONObject o = need(s.orders, str("orderId"));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject t : list(o.getJSONArray("transit"))) {
			l.add(obj("context", enc(t.getString("context")), "time", enc(t.getString("time"))));
		}
		return obj("transitUnit", enc(o.getString("expressName")), "transitNo", enc(o.getString("expressNo")), "data", l.isEmpty() ? "" : arr(l));
	}

	/** The order lines of a refund, with their order. */
	private List<JSONObject> refundItems(JSONObject r) throws Exception {
		JSONObject o = find(s.orders, r.getString("orderId"));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject ri : list(r.getJSONArray("items"))) {
			for (JSONObject i : o == null ? new ArrayList<JSONObject>() : list(o.getJSONArray("items"))) {
				if (i.getString("itemId").equals(ri.getString("itemId"))) {
					l.add(i);
				}
			}
		}
		return l;
	}

	private JSONObject refundRow(JSONObject r) {
		try {
			List<JSONObject> products = new ArrayList<>();
			for (JSONObject i : refundItems(r)) {
				products.add(obj("image", i.getString("image"), "title", enc(i.getString("title"))));
			}
			JSONObject o = find(s.orders, r.getString("orderId"));
			return obj("id", r.getString("id"), "orderId", r.getString("orderId"), "serial", r.getString("serial"),
					"status", enc(s.refundStatus.optString(r.getString("status"))), "userId", r.getString("userId"),
					"userLoginName", r.getString("userLoginName"), "userName", enc(r.getString("userName")),
					"mnyOrder", money(o == null ? 0 : orderMoney(o)), "mnyRefund", r.getString("money"), "time", r.getString("timeBegin"),
					"productList", arr(products));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Object getRefundList() throws Exception {
		auth();
		List<JSONObject> rows = list(s.refunds);
		rows.sort(Comparator.comparing((JSONObject r) -> r.optString("timeBegin")).reversed());
		return page(rows, "refundList", this::refundRow);
	}

	private static JSONArray imgUrls(JSONArray urls) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (String u : strings(urls)) {
			l.add(obj("imgUrl", u));
		}
		return arr(l);
	}

	private Object getRefundDetail() throws Exception {
		auth();
		JSONObject r = need(s.refunds, str("refundId"));
		List<JSONObject> products = new ArrayList<>();
		for (JSONObject i : refundItems(r)) {
			JSONObject p = find(arr(products), i.getString("id"));
			if (p == null) {
				p = obj("id", i.getString("id"), "title", enc(i.getString("title")), "image", i.getString("image"), "price", i.getString("price"),
						"attribList", new JSONArray());
				products.add(p);
			}
			String nums = i.getString("nums");
			for (JSONObject ri : list(r.getJSONArray("items"))) {
				nums = ri.getString("itemId").equals(i.getString("itemId")) ? ri.getString("nums") : nums;
			}
			p.getJSONArray("attribList").put(obj("color", enc(i.getString("color")), "size", enc(i.getString("size")), "nums", nums));
		}
		return obj("status", r.getString("status"), "canService", r.getString("canService"), "content", enc(r.getString("content")),
				"time", r.getString("time"), "timeout", r.getString("timeout"), "type", r.getString("type"), "goodsStatus", r.getString("goodsStatus"),
				"money", r.getString("money"), "memo", enc(r.getString("memo")), "serial", r.getString("serial"), "timeBegin", r.getString("timeBegin"),
				"imageList", imgUrls(r.getJSONArray("imageList")), "userName", enc(r.getString("userName")),
				"userLoginName", enc(r.getString("userLoginName")), "productList", arr(products), "orderId", r.getString("orderId"));
	}

	/**
	 * setRefundRequest (request: status 0/2 refund only, 20/22 return) and setRefundReceive (returned goods: 21/40/42).
	 * type "1" agrees: a refund is paid (pay password needed) or, for a return, the address is given (21); type "0" refuses (+2).
	 */
	private Object setRefund(boolean request) throws Exception {
		auth();
		JSONObject r = need(s.refunds, str("refundId"));
		int status = num(r.getString("status"));
		boolean agree = str("type").equals("1");
		List<Integer> allowed = request ? (agree ? List.of(0, 2, 20, 22) : List.of(0, 20)) : (agree ? List.of(21, 40, 42) : List.of(40));
		if (!allowed.contains(status)) {
			throw new Fail("0", "退款状态已改变");
		}
		String label, text;
		List<JSONObject> content = new ArrayList<>();
		if (agree && status >= 20 && request) {
			status = 21;
			label = "卖家同意退货";
			put(r, "returnName", text("name"), "returnTel", text("tel"), "returnAddress", text("address"));
			content.add(obj("label", "退货地址", "content", text("name") + " " + text("tel") + " " + text("address")));
		} else if (agree) {
			payPwd();
			status = status < 20 ? 1 : 41;
			label = "卖家同意退款";
			content.add(obj("label", "退款金额", "content", "￥" + r.getString("money")));
			for (JSONObject i : refundItems(r)) {
				i.put("refund", "3");
			}
		} else {
			status += 2;
			label = request ? "卖家拒绝退款" : "卖家拒绝收货";
			content.add(obj("label", "拒绝理由", "content", text("content")));
		}
		text = text("content");
		if (agree && !text.isEmpty()) {
			content.add(obj("label", "留言", "content", text));
		}
		List<String> images = new ArrayList<>();
		for (JSONObject o : list(req.optJSONArray("imageList") == null ? new JSONArray() : req.getJSONArray("imageList"))) {
			images.add(o.getString("imgUrl"));
		}
		String now = Store.now();
		put(r, "status", String.valueOf(status), "time", now);
		List<Object> history = new ArrayList<>();
		history.add(obj("mine", "1", "status", label, "contentList", arr(content), "time", now, "imageList", arr(images)));
		history.addAll(list(r.getJSONArray("history")));
		r.put("history", arr(history));
		return null;
	}

	private Object getCustomService() throws Exception {
		return obj("urlService", auth().getString("serviceUrl"));
	}

	private Object getRefundHistoryList() throws Exception {
		auth();
		JSONObject r = need(s.refunds, str("refundId"));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject h : list(r.getJSONArray("history"))) {
			l.add(obj("mine", h.getString("mine"), "status", enc(h.getString("status")), "contentList", enc(h.getJSONArray("contentList").toString()),
					"time", h.getString("time"), "imageList", imgUrls(h.getJSONArray("imageList"))));
		}
		return obj("historyList", arr(l));
	}

	// ---------------------------------------------------------------- seller settings, money, cards, real-name check, addresses, regions

	/** "Province-City[-Region]" for a city or region id, or null. */
	private String regionLabel(String id) {
		for (JSONObject p : list(s.regions)) {
			for (JSONObject c : list(p.optJSONArray("children"))) {
				String label = p.optString("name") + "-" + c.optString("name");
				if (c.optString("id").equals(id)) {
					return label;
				}
				JSONObject r = find(c.optJSONArray("children"), id);
				if (r != null) {
					return label + "-" + r.optString("name");
				}
			}
		}
		return null;
	}

	private Object setSellerInfor() throws Exception {
		JSONObject a = auth();
		if (str("name").length() > 0) {
			a.put("name", str("name"));
		}
		if (str("image").length() > 0) {
			a.put("image", str("image"));
		}
		if (str("tel").length() > 0) {
			a.put("tel", str("tel"));
		}
		if (str("region").length() > 0) {
			String label = regionLabel(str("region"));
			if (label == null) {
				throw new Fail("0", "地区不存在");
			}
			put(a, "regionId", str("region"), "regionName", label);
		}
		return null;
	}

	private Object getUserMoney() throws Exception {
		JSONObject a = auth();
		return obj("money", a.getString("money"), "mnyAll", money(dbl(a.getString("money")) + dbl(a.getString("mnyFreeze"))),
				"mnyFreeze", a.getString("mnyFreeze"), "mnyCash", a.getString("mnyCash"));
	}

	private Object getSellerBankCard() throws Exception {
		auth();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : list(s.cards)) {
			l.add(obj("id", c.getString("id"), "name", enc(c.getString("name")), "image", c.getString("image"), "type", enc(c.getString("type")),
					"number", enc(c.getString("number")), "default", c.getString("default"), "owner", enc(c.getString("owner"))));
		}
		return obj("cardList", arr(l));
	}

	private Object getIdCardAuthStatus() throws Exception {
		auth();
		JSONObject i = s.idAuth, type = find(s.idTypes, i.getString("typeId"));
		return obj("status", i.getString("status"), "typeId", i.getString("typeId"), "typeName", enc(type == null ? "" : type.getString("name")),
				"number", enc(i.getString("number")), "name", enc(i.getString("name")), "imgFront", i.getString("imgFront"), "imgBack", i.getString("imgBack"));
	}

	private int withdrawalsLeft() {
		String today = Store.now().substring(0, 10);
		return s.account.optInt("withdrawPerDay") - filter(s.withdrawals, w -> w.optString("timeUpload").startsWith(today)).size();
	}

	private Object getSellerWithdrewData() throws Exception {
		JSONObject a = auth();
		need(s.cards, str("cardId"));
		return obj("mnyCash", a.getString("mnyCash"), "mnyLimit", a.getString("withdrawLimit"), "mnyMini", a.getString("withdrawMini"),
				"nums", String.valueOf(withdrawalsLeft()), "days", a.getString("withdrawDays"));
	}

	private Object setSellerWithdrewCash() throws Exception {
		JSONObject a = auth();
		payPwd();
		JSONObject card = need(s.cards, str("cardId"));
		double m = dbl(str("money"));
		if (withdrawalsLeft() <= 0) {
			throw new Fail("0", "今日提现次数已用完");
		}
		if (m < dbl(a.getString("withdrawMini")) || m > dbl(a.getString("withdrawLimit")) || m > dbl(a.getString("mnyCash"))) {
			throw new Fail("0", "提现金额超出范围");
		}
		String now = Store.now(), no = s.newId();
		put(a, "money", money(dbl(a.getString("money")) - m), "mnyCash", money(dbl(a.getString("mnyCash")) - m));
		List<Object> w = new ArrayList<>(), records = new ArrayList<>();
		w.add(obj("no", "W" + no, "timeUpload", now, "money", money(m), "bankName", card.getString("name"), "bankCard", card.getString("number"),
				"memo", "", "status", "0"));
		w.addAll(list(s.withdrawals));
		Store.replace(s.withdrawals, w);
		records.add(obj("no", "M" + no, "name", "提现到" + card.getString("name"), "time", now, "money", money(-m), "balance", a.getString("money"), "type", "3"));
		records.addAll(list(s.moneyRecords));
		Store.replace(s.moneyRecords, records);
		return null;
	}

	private Object setDefaultBankCard() throws Exception {
		auth();
		need(s.cards, str("cardId"));
		for (JSONObject c : list(s.cards)) {
			c.put("default", c.getString("id").equals(str("cardId")) ? "1" : "0");
		}
		return null;
	}

	private Object delBankCard() throws Exception {
		auth();
		need(s.cards, str("cardId"));
		Store.replace(s.cards, filter(s.cards, c -> !c.optString("id").equals(str("cardId"))));
		if (s.cards.length() > 0 && filter(s.cards, c -> c.optString("default").equals("1")).isEmpty()) {
			s.cards.getJSONObject(0).put("default", "1");
		}
		return null;
	}

	private Object addBankCard() throws Exception {
		auth();
		payPwd();
		JSONObject bank = null;
		for (JSONObject b : list(s.banks)) {
			bank = b.getString("name").equals(text("bankName")) ? b : bank;
		}
		s.cards.put(obj("id", s.newId(), "name", text("bankName"), "image", bank == null ? "" : bank.getString("image"), "type", "储蓄卡",
				"number", text("openCard"), "default", s.cards.length() == 0 ? "1" : "0", "owner", text("openName"), "cityId", str("cityId"),
				"openBank", text("openBank")));
		return null;
	}

	private Object getBankList() throws Exception {
		auth();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject b : list(s.banks)) {
			l.add(obj("id", enc(b.getString("id")), "name", enc(b.getString("name"))));
		}
		return obj("bankList", l.isEmpty() ? "" : arr(l));
	}

	private Object getUserWithdrewHistory() throws Exception {
		auth();
		return page(list(s.withdrawals), "withdrewList", w -> obj("no", w.optString("no"),
				"timeUpload", w.optString("timeUpload"), "money", w.optString("money"), "bankName", enc(w.optString("bankName")),
				"bankCard", enc(w.optString("bankCard")), "memo", enc(w.optString("memo")), "status", w.optString("status")));
	}

	private Object getSellerMoneyHistory() throws Exception {
		auth();
		return page(list(s.moneyRecords), "moneyList", m -> obj("no", m.optString("no"), "name", enc(m.optString("name")),
				"time", m.optString("time"), "money", m.optString("money"), "balance", m.optString("balance"), "type", m.optString("type")));
	}

	private Object getIdTypeList() throws Exception {
		auth();
		return obj("idTypeList", s.idTypes.length() == 0 ? "" : arr(map(list(s.idTypes), Api::idName)));
	}

	private Object setIdCardAuth() throws Exception {
		auth();
		need(s.idTypes, str("type"));
		if (text("number").isEmpty() || text("name").isEmpty() || str("imgFront").isEmpty() || str("imgBack").isEmpty()) {
			throw new Fail("0", "请填写完整的认证资料");
		}
		put(s.idAuth, "status", "2", "typeId", str("type"), "number", text("number"), "name", text("name"), "imgFront", str("imgFront"),
				"imgBack", str("imgBack"));
		return null;
	}

	/** addAddrReceive (a == null) and edtAddrReceive. regionName comes plain, the other texts URL-encoded. */
	private Object saveAddress(JSONObject a) throws Exception {
		auth();
		if (a == null) {
			a = obj("id", s.newId(), "default", "0");
			s.addresses.put(a);
		}
		put(a, "name", text("name"), "mobile", text("tel"), "regionId", str("regionId"), "regionName", str("regionName"), "street", text("street"),
				"zip", text("zip"));
		if (str("default").equals("1") || s.addresses.length() == 1) {
			for (JSONObject o : list(s.addresses)) {
				o.put("default", o == a ? "1" : "0");
			}
		}
		return null;
	}

	private Object delAddrReceive() throws Exception {
		auth();
		need(s.addresses, str("id"));
		Store.replace(s.addresses, filter(s.addresses, o -> !o.optString("id").equals(str("id"))));
		if (s.addresses.length() > 0 && filter(s.addresses, o -> o.optString("default").equals("1")).isEmpty()) {
			s.addresses.getJSONObject(0).put("default", "1");
		}
		return null;
	}

	private static List<JSONObject> encIdNames(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : list(a == null ? new JSONArray() : a)) {
			l.add(obj("id", enc(o.getString("id")), "name", enc(o.getString("name"))));
		}
		return l;
	}

	private Object getCountryProvince() throws Exception {
		return obj("provinceList", arr(encIdNames(s.regions)));
	}

	private Object getProvinceCity() throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : list(need(s.regions, str("provinceId")).getJSONArray("children"))) {
			l.add(obj("id", c.getString("id"), "name", enc(c.getString("name")), "nums", String.valueOf(c.getJSONArray("children").length())));
		}
		return obj("cityList", arr(l));
	}

	private Object getCityRegion() throws Exception {
		for (JSONObject p : list(s.regions)) {
			JSONObject c = find(p.getJSONArray("children"), str("cityId"));
			if (c != null) {
				return obj("regionList", arr(encIdNames(c.getJSONArray("children"))));
			}
		}
		throw new Fail("0", "地区不存在");
	}

	// ---------------------------------------------------------------- messages

	private Object getSellerMessage() throws Exception {
		auth();
		List<JSONObject> rows = filter(s.messages, m -> str("type").isEmpty() || m.optString("type").equals(str("type")));
		rows.sort(Comparator.comparing((JSONObject m) -> m.optString("time")).reversed());
		return page(rows, "messageList", m -> obj("id", enc(m.optString("id")),
				"name", enc(m.optString("name")), "profile", enc(m.optString("profile")), "time", enc(m.optString("time")), "read", m.optString("read"), "url", enc(m.optString("url"))));
	}

	/** setMessageRead and setMessageDel: msgList [{id}]. */
	private Object setMessages(boolean delete) throws Exception {
		auth();
		List<String> ids = new ArrayList<>();
		for (JSONObject o : list(req.getJSONArray("msgList"))) {
			ids.add(o.getString("id"));
		}
		if (delete) {
			Store.replace(s.messages, filter(s.messages, m -> !ids.contains(m.optString("id"))));
		} else {
			for (JSONObject m : filter(s.messages, m -> ids.contains(m.optString("id")))) {
				m.put("read", "1");
			}
		}
		return null;
	}
}
