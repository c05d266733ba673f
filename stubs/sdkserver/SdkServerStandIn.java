/*
 * A stand-in for the SDK's two servers: the access server (sign-in, init config, pay switches)
 * and the charge server (orders, pay logs, Tencent coin balance). Neither real server can be had
 * here. It keeps all its state in memory, serves 127.0.0.1 only, and never takes money: no order
 * becomes paid and no coins are added unless a test calls markPaid or setCoins.
 */
package sdkserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SdkServerStandIn {

	/** One order as belrevex_order.hl lists it. status "1" = unpaid, "0" = paid. */
	public static class Order {
		public String orderNo, notLoginUid, channel, money, status, statusDesc, date, itemName;
		public Long uid;
	}

	/** One savePayLog.hl call. uid and notLoginUid come from a wrapped callBackInfo, else null. */
	public static class PayLog {
		public String channelId, productId, amount, callBackInfo, notLoginUid, time;
		public Long uid;
	}

	private static final String DEFAULT_INIT_CONFIG = "{\"updateVersion\":\"\",\"updateUrl\":\"\",\"updateMsg\":\"\","
			+ "\"tripartitleAccount\":{\"androidXgAppid\":\"2100000001\",\"androidXgAppkey\":\"A1B2C3D4E5F6\","
			+ "\"androidBuglyAppid\":\"900000001\"}}";
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String JSON_TYPE = "application/json; charset=utf-8";
	private static final String TEXT_TYPE = "text/plain; charset=utf-8";
	private static final String HTML_TYPE = "text/html; charset=utf-8";
	/** The bank-card channel's code, as the package's settings name it (yj_Channel). */
	private static final String BANK_CARD_CHANNEL = "yjpay";

	private final HttpServer server;
	private final ExecutorService executor;
	private final SecureRandom random = new SecureRandom();
	private final AtomicInteger orderSeq = new AtomicInteger();
	private volatile boolean logRequests;

	// settings
	private volatile String initConfig = DEFAULT_INIT_CONFIG;
	private volatile String switchString = "124578";
	private volatile String payType = "1";
	private volatile String sandboxie = "release";

	// state, guarded by this
	private final Map<String, Long> uids = new HashMap<>(); // channelId + "/" + channelUid -> uid
	private final Map<String, String> sessions = new HashMap<>(); // channelUid (openId) -> last sessionId
	private final Map<String, Integer> coins = new HashMap<>(); // openId -> coins
	private final List<Order> orders = new ArrayList<>();
	private final List<PayLog> payLogs = new ArrayList<>();
	private long nextUid = 10001;

	private SdkServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		AtomicInteger threads = new AtomicInteger();
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "sdkserver-" + threads.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/** Starts serving on 127.0.0.1:port (0 picks a free port; see port()). */
	public static SdkServerStandIn start(int port) {
		try {
			SdkServerStandIn s = new SdkServerStandIn(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		SdkServerStandIn s = start(Integer.parseInt(args[0]));
		s.setLogRequests(args.length > 1 && "-v".equals(args[1]));
		System.out.println("stand-in server on http://127.0.0.1:" + s.port());
	}

	public int port() { return server.getAddress().getPort(); }
	public String accessUrl() { return "http://127.0.0.1:" + port() + "/access"; }
	public String chargeUrl() { return "http://127.0.0.1:" + port() + "/charge"; }

	// ---- settings and test API ----

	public void setLogRequests(boolean on) { logRequests = on; }
	/** The init config JSON object; null = no config (getInitConfig answers not-success). */
	public void setInitConfig(String json) {
		if (json != null) JSON.parseObject(json); // fail early on bad JSON
		initConfig = json;
	}
	/** The pay channel switch string; null = getOpenOrCloseController answers not-success. */
	public void setSwitchString(String s) { switchString = s; }
	/** The body of getYybPayType.hl: "1" = the SDK's own pay screen, "0" = MSDK pay. */
	public void setPayType(String s) { payType = s; }
	public void setSandboxie(String s) { sandboxie = s; }
	public synchronized void setCoins(String openId, int n) { coins.put(openId, n); }
	public synchronized int getCoins(String openId) { return coins.getOrDefault(openId, 0); }
	public synchronized List<PayLog> payLogs() { return new ArrayList<>(payLogs); }
	public synchronized List<Order> orders() { return new ArrayList<>(orders); }

	/** A test's own call: marks an order paid. Returns false when there is no such order. */
	public synchronized boolean markPaid(String orderNo) {
		Order o = find(orderNo);
		if (o != null) {
			o.status = "0";
			o.statusDesc = "支付成功";
		}
		return o != null;
	}

	private synchronized Order find(String orderNo) {
		for (Order o : orders) {
			if (o.orderNo.equals(orderNo)) return o;
		}
		return null;
	}

	// ---- dispatch ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
			if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			}
			if (logRequests) {
				System.out.println("sdkserver " + ex.getRequestMethod() + " " + path + " " + p);
			}
			route(ex, path, p);
		} catch (RuntimeException e) {
			send(ex, 500, TEXT_TYPE, "stand-in server error: " + e);
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		switch (path) {
		case "/access/login/getInitConfig.hl": json(ex, initConfig(p)); break;
		case "/access/login/getOpenOrCloseController.hl": json(ex, switches()); break;
		case "/access/login/validateSid.hl": json(ex, validateSid(p)); break;
		case "/access/download/update.apk": send(ex, 200, "application/vnd.android.package-archive", updateApk()); break;
		case "/charge/getYybPayType.hl": send(ex, 200, TEXT_TYPE, payType); break;
		case "/charge/qq_currency_num.hl": json(ex, balance(p)); break;
		case "/charge/qq_currency_deduct.hl": json(ex, deduct(p)); break;
		case "/charge/savePayLog.hl": json(ex, savePayLog(p)); break;
		case "/charge/belrevex_order.hl": json(ex, userOrders(p)); break;
		case "/charge/getOrderInfo.hl": send(ex, 200, TEXT_TYPE, orderInfo(p, false)); break;
		case "/charge/getBaiduPayOrderInfo.hl": send(ex, 200, TEXT_TYPE, orderInfo(p, true)); break;
		case "/charge/getPayUrl.hl": send(ex, 200, TEXT_TYPE, tenpayUrl(p)); break;
		case "/charge/pay/tenpay_page.hl": tenpayPage(ex, p.get("orderNo")); break;
		case "/charge/pay/mobile_pay.hl": mobilePay(ex, p); break;
		case "/charge/callback_url.hl": send(ex, 200, HTML_TYPE, html("支付结果", "<p>支付结果以服务器通知为准。</p>")); break;
		case "/charge/yeepay2.hl": json(ex, yeepay(p)); break;
		default: send(ex, 404, TEXT_TYPE, "not found");
		}
	}

	// ---- access server ----

	private JSONObject initConfig(Map<String, String> p) {
		String cfg = initConfig;
		if (empty(p.get("channelId"))) return returnValue(false, "channelId缺失", null);
		if (cfg == null) return returnValue(false, "该渠道没有初始化配置", null);
		return returnValue(true, "ok", JSON.parseObject(cfg, Feature.OrderedField));
	}

	private JSONObject switches() {
		String sw = switchString;
		return sw == null ? returnValue(false, "没有支付渠道开关配置", null) : returnValue(true, "ok", sw);
	}

	private synchronized JSONObject validateSid(Map<String, String> p) {
		String channelUid = p.get("channelUid"), sessionId = p.get("sessionId");
		if (empty(channelUid) || empty(sessionId)) return returnValue(false, "channelUid或sessionId缺失", null);
		String key = nz(p.get("channelId")) + "/" + channelUid;
		Long uid = uids.get(key);
		if (uid == null) {
			uid = nextUid++;
			uids.put(key, uid);
		}
		sessions.put(channelUid, sessionId);
		String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
		return returnValue(true, "ok", obj("uid", uid, "accessToken", token, "channel", nz(p.get("channel")),
				"channelUid", channelUid));
	}

	/**
	 * The download is a ZIP archive with a single text entry and nothing else, so it is not an
	 * Android package that could be installed, even though route serves it with the APK content
	 * type.
	 */
	private static byte[] updateApk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("standin.txt"));
			zip.write("update package from the SDK server stand-in\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	// ---- charge server: Tencent coins ----

	/** null when openId and token match the last sessionId validateSid gave that user. */
	private JSONObject checkToken(Map<String, String> p) {
		String openId = p.get("openId"), token = p.get("token");
		boolean ok = !empty(openId) && !empty(token) && token.equals(sessions.get(openId));
		return ok ? null : obj("ret", 1018, "msg", "登录过期");
	}

	private synchronized JSONObject balance(Map<String, String> p) {
		JSONObject r = checkToken(p);
		if (r != null) return r;
		return obj("ret", 0, "balance", getCoins(p.get("openId")), "sandboxie", sandboxie);
	}

	private synchronized JSONObject deduct(Map<String, String> p) {
		JSONObject r = checkToken(p);
		if (r != null) return r;
		long amount = num(p.get("amount"));
		int held = getCoins(p.get("openId"));
		if (amount <= 0) return obj("ret", 1002, "msg", "amount错误");
		if (held < amount) return obj("ret", 1004, "balance", held, "msg", "余额不足");
		coins.put(p.get("openId"), held - (int) amount);
		return obj("ret", 0, "balance", held - (int) amount);
	}

	// ---- charge server: pay logs and orders ----

	private synchronized JSONObject savePayLog(Map<String, String> p) {
		PayLog log = new PayLog();
		log.channelId = p.get("channelId");
		log.productId = p.get("productId");
		log.amount = p.get("amount");
		log.callBackInfo = p.get("callBackInfo");
		JSONObject payer = unwrap(log.callBackInfo);
		log.uid = payerUid(payer);
		log.notLoginUid = payerNotLoginUid(payer);
		log.time = LocalDateTime.now().format(DATE);
		payLogs.add(log);
		return obj("success", true);
	}

	private synchronized JSONArray userOrders(Map<String, String> p) {
		long uid = num(p.get("uid"));
		String nl = p.get("notLoginUid");
		boolean byNl = !empty(nl) && !"null".equals(nl);
		JSONArray a = new JSONArray();
		for (Order o : orders) {
			if ((uid > 0 && o.uid != null && o.uid == uid) || (byNl && nl.equals(o.notLoginUid))) {
				a.add(obj("status_desc", o.statusDesc, "channel", o.channel, "money", o.money, "order_date", o.date,
						"status", o.status));
			}
		}
		return a;
	}

	/** Records an unpaid order for the payer in the wrapped callBackInfo. */
	private synchronized Order newOrder(String callBackInfo, String channel, int money, String itemName, String desc) {
		JSONObject payer = unwrap(callBackInfo);
		Order o = new Order();
		o.orderNo = String.format("SI%s%04d", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")),
				orderSeq.incrementAndGet());
		o.uid = payerUid(payer);
		o.notLoginUid = payerNotLoginUid(payer);
		o.channel = channel;
		o.money = String.valueOf(money);
		o.status = "1";
		o.statusDesc = desc;
		o.date = LocalDateTime.now().format(DATE);
		o.itemName = itemName;
		orders.add(o);
		return o;
	}

	private static boolean orderable(long amount, String itemName) {
		return amount > 0 && amount <= Integer.MAX_VALUE && !empty(itemName);
	}

	private String orderInfo(Map<String, String> p, boolean baidu) {
		long amount = num(p.get("amount"));
		String item = p.get("itemName"), notifyUrl = nz(p.get("notifyUrl")), cb = nz(p.get("callBackInfo"));
		if (!orderable(amount, item)) return "";
		Order o = newOrder(cb, channelCode(notifyUrl), (int) amount, item, "等待支付");
		if (baidu) {
			return "service_code=1&order_no=" + o.orderNo + "&goods_name=" + enc(item) + "&total_amount=" + amount
					+ "&return_url=" + enc(notifyUrl) + "&extra=" + cb;
		}
		return "partner=\"standin\"&out_trade_no=\"" + o.orderNo + "\"&subject=\"" + item + "\"&total_fee=\""
				+ yuan(String.valueOf(amount)) + "\"&notify_url=\"" + notifyUrl + "\"&body=\"" + cb + "\"";
	}

	private String tenpayUrl(Map<String, String> p) {
		long amount = num(p.get("amount"));
		if (!orderable(amount, p.get("itemName"))) return "";
		Order o = newOrder(nz(p.get("callBackInfo")), channelCode(nz(p.get("notifyUrl"))), (int) amount, p.get("itemName"),
				"等待支付");
		return chargeUrl() + "/pay/tenpay_page.hl?orderNo=" + o.orderNo;
	}

	private void tenpayPage(HttpExchange ex, String orderNo) throws IOException {
		Order found = find(orderNo);
		if (found == null) {
			send(ex, 404, HTML_TYPE, html("财付通", "<p>没有这个订单。</p>"));
			return;
		}
		send(ex, 200, HTML_TYPE, orderPage("财付通", found, "http://belrevex.tenpay.payback.fail?orderNo=" + enc(found.orderNo),
				"取消支付"));
	}

	/** The bank-card pay page: records the unpaid order of the payer in the wrapped attach. */
	private void mobilePay(HttpExchange ex, Map<String, String> p) throws IOException {
		long amount = num(p.get("amount"));
		String item = p.get("productname");
		if (!orderable(amount, item)) {
			send(ex, 400, HTML_TYPE, html("一键支付", "<p>订单参数错误。</p><p><a href=\"objc://close.objc.view\">关闭</a></p>"));
			return;
		}
		Order o = newOrder(nz(p.get("attach")), BANK_CARD_CHANNEL, (int) amount, item, "等待支付");
		send(ex, 200, HTML_TYPE, orderPage("一键支付", o, "objc://close.objc.view", "关闭"));
	}

	private static String orderPage(String title, Order o, String link, String linkText) {
		return html(title, "<p>商品：" + esc(o.itemName) + "</p><p>金额：" + yuan(o.money) + " 元</p><p>订单号："
				+ esc(o.orderNo) + "</p><p><a href=\"" + link + "\">" + linkText + "</a></p>");
	}

	private JSONObject yeepay(Map<String, String> p) {
		String frp = nz(p.get("pd_FrpId")), no = nz(p.get("pa8_cardNo")), pwd = nz(p.get("pa9_cardPwd"));
		String amt = nz(p.get("pa7_cardAmt"));
		int noLen = 0, pwdLen = 0;
		switch (frp) {
		case "SZX": noLen = 17; pwdLen = 18; break;
		case "UNICOM": noLen = 15; pwdLen = 19; break;
		case "TELECOM": noLen = 19; pwdLen = 18; break;
		default:
		}
		String reason = null;
		if (noLen == 0) reason = "不支持的卡类型" + frp;
		else if (!amt.matches("10|20|30|100")) reason = "不支持的面值" + amt;
		else if (!no.matches("[0-9]{" + noLen + "}")) reason = "卡号应为" + noLen + "位数字";
		else if (!pwd.matches("[0-9]{" + pwdLen + "}")) reason = "密码应为" + pwdLen + "位数字";
		if (reason != null) return obj("msg", "无法受理该充值卡：" + reason);
		newOrder(nz(p.get("pa_MP")), channelCode(nz(p.get("notifyUrl"))), Integer.parseInt(amt) * 100, "充值卡" + amt + "元",
				"充值卡已提交，等待处理");
		return obj("msg", "充值卡已提交，请等待处理结果");
	}

	// ---- helpers ----

	/** The JSON inside "hlcb." + Base64 URL-safe; null when callBackInfo is not wrapped. */
	static JSONObject unwrap(String callBackInfo) {
		if (callBackInfo == null || !callBackInfo.startsWith("hlcb.")) return null;
		try {
			byte[] json = Base64.getUrlDecoder().decode(callBackInfo.substring(5));
			return JSON.parseObject(new String(json, StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Long payerUid(JSONObject payer) {
		Long uid = payer == null ? null : payer.getLong("uid");
		return uid == null || uid <= 0 ? null : uid;
	}

	private static String payerNotLoginUid(JSONObject payer) {
		String nl = payer == null ? null : payer.getString("notLoginUid");
		return empty(nl) || "null".equals(nl) ? null : nl;
	}

	/** The code in a notify URL ending in "validate_<code>.hl"; "" when it has none. */
	private static String channelCode(String notifyUrl) {
		String last = notifyUrl.substring(notifyUrl.lastIndexOf('/') + 1);
		return last.startsWith("validate_") && last.endsWith(".hl")
				? last.substring("validate_".length(), last.length() - 3) : "";
	}

	private static JSONObject returnValue(boolean success, String desc, Object value) {
		return value == null ? obj("success", success, "desc", desc) : obj("success", success, "desc", desc, "value", value);
	}

	/** An ordered JSON object from key, value, key, value... */
	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null) return m;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			m.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
		}
		return m;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String enc(String s) { return URLEncoder.encode(nz(s), StandardCharsets.UTF_8); }
	private static boolean empty(String s) { return s == null || s.isEmpty(); }
	private static String nz(String s) { return s == null ? "" : s; }

	/** A whole number, or -1 when s is not one. */
	private static long num(String s) {
		try {
			return Long.parseLong(nz(s).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** fen as yuan with 2 decimals: "1250" -> "12.50". */
	private static String yuan(String fen) {
		long f = Math.max(num(fen), 0);
		return String.format("%d.%02d", f / 100, f % 100);
	}

	private static String esc(String s) {
		return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}

	private static void json(HttpExchange ex, Object body) throws IOException {
		send(ex, 200, JSON_TYPE, JSON.toJSONString(body));
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
