/*
 * StubServer: a stand-in for the app's server, for running and testing the app here (the real
 * server can't be had). It is not part of the app. JDK only, one file:
 *
 *   java stubs/server/StubServer.java PORT [TLS-DIR]      (PORT 0 picks a free port)
 *
 * It acts as the app's HTTP proxy on 127.0.0.1: plain http arrives in absolute form, https
 * arrives as CONNECT and is answered with TLS on a self-signed certificate that keytool makes in
 * TLS-DIR (default: system property stub.tls, else target/stub-tls): server.p12 (its key) and
 * trust.p12 (what the app's JVM trusts, -Djavax.net.ssl.trustStore=TLS-DIR/trust.p12
 * -Djavax.net.ssl.trustStorePassword=changeit). Every POST, on whatever path, carries the form
 * field requestStr {"head": {...}, "body": {...}}; the answer is {"head": {"errcode", "errstr"},
 * "body": [rows]}, computed from the request and the data kept in memory, seeded from
 * stubs/server/seed.json (system property stub.seed). GET of *.png gives a small PNG made here,
 * *.apk some bytes, *.html a small product page. Tests may start it in-process with start().
 */

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer {
	public static final String PASSWORD = "changeit";
	static boolean log;

	final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
	final List<Map<String, Object>> types, products = new ArrayList<>(),
			orders = new ArrayList<>(), messages = new ArrayList<>();
	final Set<String> follows = new HashSet<>();
	final Map<String, Object> version, share;
	final Date now = new Date();
	final SSLSocketFactory tls;

	public static void main(String[] args) throws Exception {
		log = true;
		File dir = new File(args.length > 1 ? args[1] : System.getProperty("stub.tls", "target/stub-tls"));
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, dir);
		System.out.println("stub server listening on 127.0.0.1:" + port + " (trust store "
				+ new File(dir, "trust.p12").getAbsolutePath() + ", password " + PASSWORD + ")");
		Thread.currentThread().join();
	}

	/** Starts a server in this JVM (daemon threads) and returns the port it listens on. */
	public static int start(int port, File tlsDir) throws Exception {
		StubServer server = new StubServer(new File(System.getProperty("stub.seed", "stubs/server/seed.json")), tlsDir);
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket c = ss.accept();
					Thread w = new Thread(() -> server.serve(c));
					w.setDaemon(true);
					w.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-server");
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	/** Points this JVM's http and https traffic at the server on port, trusting its certificate in tlsDir. */
	public static void pointJvmAt(int port, File tlsDir) {
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port));
		}
		System.setProperty("javax.net.ssl.trustStore", new File(tlsDir, "trust.p12").getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
	}

	@SuppressWarnings("unchecked")
	StubServer(File seedFile, File tlsDir) throws Exception {
		tls = tls(tlsDir);
		Map<String, Object> seed = (Map<String, Object>) new Json(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).read();
		types = (List<Map<String, Object>>) seed.get("types");
		version = (Map<String, Object>) seed.get("version");
		share = (Map<String, Object>) seed.get("share");
		// products: the listed ones, then moreProducts made from them
		List<Map<String, Object>> listed = (List<Map<String, Object>>) seed.get("products");
		products.addAll(listed);
		int more = num(seed, "moreProducts", 0);
		for (int i = 0; i < more; i++) {
			Map<String, Object> p = new LinkedHashMap<>(listed.get(i % listed.size()));
			int n = listed.size() + i + 1;
			p.put("OnCode", String.format("P%03d", n));
			p.put("ProductName", "精选好物" + n + "号");
			p.put("salePrice", money(Double.parseDouble(s(p, "salePrice")) + n));
			p.put("AllCount", 100 + 5 * n);
			p.put("state", n % 5 == 0 ? "0" : "1");
			p.put("ageDays", 20 + n);
			p.put("view", n % 3 != 0);
			products.add(p);
		}
		for (Map<String, Object> p : products) {
			p.put("InsertTime", fmt(ago(num(p, "ageDays", 0) * 24), "yyyy-MM-dd HH:mm:ss"));
			p.put("ShareCount", 0);
		}
		// accounts, their generated sub-accounts and orders
		int seq = 0, a = 0;
		for (Map<String, Object> acc : (List<Map<String, Object>>) seed.get("accounts")) {
			acc.put("parent", "");
			accounts.put(s(acc, "username"), acc);
			a++;
			for (int k = 0; k < num(acc, "orders", 0); k++)
				makeOrder(acc, seq++, k * 17 + a * 5);
			for (int c = 1; c <= num(acc, "children", 0); c++) {
				Map<String, Object> child = account(s(acc, "username") + String.format("%02d", c), "123456",
						"社区分店" + c + "号", String.format("139%04d%04d", a, c), s(acc, "username"));
				for (int k = 0; k < c % 3; k++)
					makeOrder(child, seq++, k * 31 + c * 3);
			}
		}
		orders.sort((x, y) -> s(y, "CreateTime").compareTo(s(x, "CreateTime")));
		// messages: the listed ones and one "new product" notice for each of the newest products on sale
		for (Map<String, Object> m : (List<Map<String, Object>>) seed.get("messages")) {
			m.put("time", fmt(ago(num(m, "ageDays", 0) * 24), "yyyy-MM-dd HH:mm"));
			messages.add(m);
		}
		List<Map<String, Object>> onSale = sorted(filterOnSale(), "InsertTime", false);
		for (Map<String, Object> p : onSale.subList(0, Math.min(8, onSale.size())))
			messages.add(row("title", "新产品上线：" + s(p, "ProductName"), "content", s(p, "ProductName") + "已上线，" + s(p, "KeyStr") + "，快去推广吧！",
					"type", "【新产品上线】", "time", s(p, "InsertTime").substring(0, 16)));
		messages.sort((x, y) -> s(y, "time").compareTo(s(x, "time")));
		for (int i = 0; i < messages.size(); i++)
			messages.get(i).put("id", i + 1);
	}

	Map<String, Object> account(String user, String pass, String name, String tel, String parent) {
		Map<String, Object> acc = row("username", user, "password", pass, "cname", name, "acctype", "0", "AccPhone", tel,
				"MMComGrade", "普通店长", "MMComCode", "", "BankType", 0, "BankCode", "", "BankOpen", "", "BankAddr", "", "parent", parent);
		accounts.put(user, acc);
		return acc;
	}

	void makeOrder(Map<String, Object> owner, int n, int hoursAgo) {
		Map<String, Object> p = products.get(n % products.size());
		Date t = ago(hoursAgo);
		int amount = 1 + n % 3, state = new int[] {0, 10, 100, 110, 120, 150}[n % 6];
		double total = Double.parseDouble(s(p, "salePrice")) * amount;
		boolean yz = state >= 110, kh = state == 100 || state == 150;
		orders.add(row("OrderCode", "DD" + fmt(t, "yyyyMMdd") + String.format("%04d", n + 1), "OnCode", s(p, "OnCode"),
				"ProductName", s(p, "ProductName"), "CreateTime", fmt(t, "yyyy-MM-dd HH:mm:ss"),
				"PrName", new String[] {"赵敏", "钱伟", "孙丽", "周杰", "吴磊", "郑爽", "冯涛"}[n % 7],
				"OTel", String.format("1351234%04d", n + 1), "OAddr", "幸福小区" + (n % 12 + 1) + "号楼" + (n % 5 + 1) + "单元",
				"State", state, "OMemo", n % 4 == 0 ? "请尽快送达" : "", "Amount", String.valueOf(amount), "OrderTotal", money(total),
				"SendTime", fmt(ago(hoursAgo - 24), "yyyy-MM-dd HH:mm"), "SendType", n % 2 == 0 ? "送货上门" : "客户上门自取",
				"DName", "配送员" + (n % 3 + 1) + "号", "YZName", "幸福路驿站",
				"SendYZTime", yz ? fmt(ago(hoursAgo - 2), "yyyy-MM-dd HH:mm") : "",
				"ReceiveYZTime", yz ? fmt(ago(hoursAgo - 4), "yyyy-MM-dd HH:mm") : "",
				"SendKHTime", kh ? fmt(ago(hoursAgo - 6), "yyyy-MM-dd HH:mm") : "",
				"ReciveKHTime", kh ? fmt(ago(hoursAgo - 8), "yyyy-MM-dd HH:mm") : "",
				"CID", s(p, "CID"), "CName", s(p, "CName"), "PayState", n % 4, "PAmount", money(total * 0.05),
				"PState", String.valueOf(new int[] {0, 2, 4}[n % 3]), "owner", s(owner, "username"), "TypeCode", s(p, "TypeCode")));
	}

	// ---- answers -------------------------------------------------------------------------------

	/** An answer that isn't "success": its code and Chinese text. */
	static class Refuse extends RuntimeException {
		final String code;
		Refuse(String code, String text) { super(text); this.code = code; }
	}

	@SuppressWarnings("unchecked")
	synchronized String answer(String requestStr) {
		Map<String, Object> head, body;
		try {
			Map<String, Object> req = (Map<String, Object>) new Json(requestStr).read();
			head = (Map<String, Object>) req.get("head");
			body = req.get("body") == null ? new HashMap<>() : (Map<String, Object>) req.get("body");
		} catch (RuntimeException e) {
			head = body = null;
		}
		if (head == null)
			return reply("badrequest", "请求格式错误", null);
		String action = s(head, "action");
		Map<String, Object> me = accounts.get(s(head, "username"));
		if (me == null || !s(me, "password").equals(s(head, "password")))
			return reply("autherror", "用户名或密码错误", null);
		List<Map<String, Object>> rows = new ArrayList<>();
		String text;
		try {
			text = act(action, me, body, rows);
		} catch (Refuse e) {
			return reply(e.code, e.getMessage(), null);
		} catch (RuntimeException e) {
			return reply("badrequest", "请求数据格式错误", null);
		}
		return reply("success", text, rows);
	}

	/** Fills rows for the action and returns the success text. */
	String act(String action, Map<String, Object> me, Map<String, Object> body, List<Map<String, Object>> rows) {
		String user = s(me, "username");
		if (action.equals("login")) {
			rows.add(row("username", user, "password", s(me, "password"), "cname", s(me, "cname"), "acctype", s(me, "acctype")));
			return "登录成功";
		} else if (action.equals("getTypeInfo")) {
			for (Map<String, Object> t : types)
				rows.add(row("TypeCode", s(t, "TypeCode"), "TypeName", s(t, "TypeName")));
		} else if (action.equals("getOrderLists")) {
			String from = time(s(body, "btime"), "00000000000000"), to = time(s(body, "etime"), "99999999999999");
			List<Map<String, Object>> found = new ArrayList<>();
			int count = 0;
			double money = 0;
			for (Map<String, Object> o : mine(user)) {
				Map<String, Object> owner = accounts.get(s(o, "owner"));
				String t = s(o, "CreateTime").replaceAll("\\D", "");
				if (is(body, "state", s(o, "PayState")) && is(body, "TypeCode", s(o, "TypeCode")) && has(body, "OrderCode", s(o, "OrderCode"))
						&& has(body, "ProductName", s(o, "ProductName")) && has(body, "SZName", s(owner, "cname"))
						&& has(body, "SZTel", s(owner, "AccPhone")) && has(body, "OName", s(o, "PrName")) && has(body, "OTel", s(o, "OTel"))
						&& (from == null || t.compareTo(from) >= 0) && (to == null || t.compareTo(to) <= 0)) {
					Map<String, Object> r = new LinkedHashMap<>(o);
					r.remove("owner");
					r.remove("TypeCode");
					r.put("SZName", s(owner, "cname"));
					r.put("SZTel", s(owner, "AccPhone"));
					found.add(r);
					count += Integer.parseInt(s(o, "Amount"));
					money += Double.parseDouble(s(o, "PAmount"));
				}
			}
			for (Map<String, Object> r : page(found, body)) {
				r.put("allordercount", String.valueOf(found.size()));
				r.put("allprocount", String.valueOf(count));
				r.put("allmoney", money(money));
				rows.add(r);
			}
		} else if (action.equals("getSettleCount")) {
			double[] sum = new double[5];
			for (Map<String, Object> o : mine(user))
				sum[Integer.parseInt(s(o, "PState"))] += Double.parseDouble(s(o, "PAmount"));
			rows.add(row("allamount", money(sum[0] + sum[2] + sum[4]), "amount", money(sum[0]), "amounting", money(sum[2]), "amounted", money(sum[4])));
		} else if (action.equals("getGoodsLists")) {
			String field = s(body, "orderField"), by = s(body, "orderBy");
			if (!Arrays.asList("", "CreateTime", "BuyCount", "OrderNum").contains(field) || !Arrays.asList("", "asc", "desc").contains(by))
				throw new Refuse("badrequest", "排序条件不正确");
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> p : products)
				if (is(body, "state", s(p, "state")) && (has(body, "seltext", s(p, "ProductName")) || has(body, "seltext", s(p, "OnCode"))))
					found.add(product(p, user));
			found = field.equals("") ? sorted(found, "InsertTime", false)
					: sorted(found, field.equals("CreateTime") ? "InsertTime" : field, !by.equals("desc"));
			for (Map<String, Object> r : page(found, body))
				rows.add(pick(r, "OnCode", "ProductName", "salePrice", "AllCount", "BuyCount", "Count", "InsertTime", "imgurl", "viewurl"));
		} else if (action.equals("getCIDPros")) {
			boolean followed = num(body, "isGuanzhu", 0) == 1;
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> p : filterOnSale())
				if (is(body, "TypeCode", s(p, "TypeCode")) && (!followed || follows.contains(user + "|" + s(p, "OnCode")))
						&& (has(body, "seltext", s(p, "ProductName")) || has(body, "seltext", s(p, "KeyStr")) || has(body, "seltext", s(p, "CName"))))
					found.add(product(p, user));
			for (Map<String, Object> r : page(sorted(found, "InsertTime", false), body))
				rows.add(pick(r, "OnCode", "ProductName", "KeyStr", "CID", "CName", "AllCount", "BuyCount", "Count", "PayCount", "isPay",
						"url", "imgurl", "ShareCount", "MyOrderCount", "isGuanzhu", "tc", "viewurl"));
		} else if (action.equals("setGZPro")) {
			Map<String, Object> p = find(body);
			int state = num(body, "State", -1);
			if (state == 1) {
				follows.add(user + "|" + s(p, "OnCode"));
				return "关注成功";
			} else if (state == 0) {
				follows.remove(user + "|" + s(p, "OnCode"));
				return "已取消关注";
			}
			throw new Refuse("badrequest", "关注状态不正确");
		} else if (action.equals("setShareCount")) {
			Map<String, Object> p = find(body);
			p.put("ShareCount", num(p, "ShareCount", 0) + 1);
			return "分享已记录";
		} else if (action.equals("getChildSZInfo")) {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> c : accounts.values())
				if (s(c, "parent").equals(user))
					found.add(0, row("account", s(c, "username"), "name", s(c, "cname"), "mobile", s(c, "AccPhone"), "count", mine(s(c, "username")).size()));
			rows.addAll(page(found, body));
		} else if (action.equals("addChildSZ")) {
			if (!s(me, "acctype").equals("1"))
				throw new Refuse("forbidden", "您没有添加子账号的权限");
			String account = s(body, "account").trim(), name = s(body, "name").trim(), mobile = s(body, "mobile").trim(), pass = s(body, "password");
			if (account.isEmpty() || name.isEmpty() || mobile.isEmpty() || pass.isEmpty())
				throw new Refuse("badrequest", "子账号信息不完整");
			if (accounts.containsKey(account))
				throw new Refuse("exists", "该账号已存在");
			account(account, pass, name, mobile, user);
			return "添加成功";
		} else if (action.equals("getAccountInfo")) {
			rows.add(row("CName", s(me, "cname"), "MMAccount", user, "AccPhone", s(me, "AccPhone"), "MMComGrade", s(me, "MMComGrade"),
					"MMComCode", s(me, "MMComCode"), "BankType", num(me, "BankType", 0), "BankCode", s(me, "BankCode"),
					"BankOpen", s(me, "BankOpen"), "BankAddr", s(me, "BankAddr")));
		} else if (action.equals("upAccountInfo")) {
			String[][] keys = {{"Name", "cname"}, {"Tel", "AccPhone"}, {"Password", "password"}, {"BankType", "BankType"},
					{"BankCode", "BankCode"}, {"BankOpen", "BankOpen"}, {"BankAddr", "BankAddr"}};
			Map<String, Object> changed = new HashMap<>();
			for (String[] k : keys)
				if (body.containsKey(k[0]))
					changed.put(k[1], k[0].equals("BankType") ? (Object) num(body, "BankType", 0) : s(body, k[0]).trim());
			if (changed.isEmpty())
				throw new Refuse("badrequest", "没有要修改的内容");
			if ("".equals(changed.get("password")) || "".equals(changed.get("cname")))
				throw new Refuse("badrequest", "修改的内容不能为空");
			me.putAll(changed);
			return "修改成功";
		} else if (action.equals("getDownLoadURL")) {
			rows.add(row("url", s(version, "url"), "imgurl", s(share, "imgurl"), "title", s(share, "title"), "desc", s(share, "desc")));
		} else if (action.equals("getMessages")) {
			for (Map<String, Object> m : page(messages, body))
				rows.add(pick(m, "id", "title", "content", "time", "type"));
		} else if (action.equals("getVersionInfo")) {
			rows.add(row("version", s(version, "version"), "content", s(version, "content"), "url", s(version, "url")));
		} else {
			throw new Refuse("unknownaction", "未知的请求：" + action);
		}
		return "获取成功";
	}

	/** The orders of an account and of its sub-accounts, newest first. */
	List<Map<String, Object>> mine(String user) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> o : orders)
			if (s(o, "owner").equals(user) || s(accounts.get(s(o, "owner")), "parent").equals(user))
				r.add(o);
		return r;
	}

	/** A product row with the counts computed from the orders, as seen by user. */
	Map<String, Object> product(Map<String, Object> p, String user) {
		Map<String, Object> r = new LinkedHashMap<>(p);
		int buy = 0, num = 0, paid = 0, my = 0;
		for (Map<String, Object> o : orders)
			if (s(o, "OnCode").equals(s(p, "OnCode"))) {
				buy += Integer.parseInt(s(o, "Amount"));
				num++;
				if (s(o, "PayState").equals("1"))
					paid++;
			}
		for (Map<String, Object> o : mine(user))
			if (s(o, "OnCode").equals(s(p, "OnCode")))
				my++;
		String code = s(p, "OnCode");
		r.put("BuyCount", String.valueOf(buy));
		r.put("OrderNum", String.valueOf(num));
		r.put("Count", String.valueOf(num(p, "AllCount", 0) - buy));
		r.put("AllCount", s(p, "AllCount"));
		r.put("PayCount", String.valueOf(paid));
		r.put("isPay", paid > 0 ? 1 : 0);
		r.put("MyOrderCount", String.valueOf(my));
		r.put("ShareCount", s(p, "ShareCount"));
		r.put("isGuanzhu", follows.contains(user + "|" + code) ? 1 : 0);
		r.put("imgurl", "http://service.example/img/" + code + ".png");
		r.put("viewurl", Boolean.TRUE.equals(p.get("view")) ? "http://service.example/view/" + code + ".html" : "");
		r.put("url", "http://service.example/share/" + code + ".html?u=" + user);
		return r;
	}

	List<Map<String, Object>> filterOnSale() {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> p : products)
			if (s(p, "state").equals("1"))
				r.add(p);
		return r;
	}

	/** The product that body's OnCode (and CID, when sent) names. */
	Map<String, Object> find(Map<String, Object> body) {
		for (Map<String, Object> p : products)
			if (s(p, "OnCode").equals(s(body, "OnCode")) && (s(body, "CID").isEmpty() || s(p, "CID").equals(s(body, "CID"))))
				return p;
		throw new Refuse("notfound", "该产品不存在");
	}

	/** A time the app sends ("yyyy年MM月dd日 HH:mm" or "yyyy-MM-dd HH:mm:ss") as 14 digits, missing ones from fill; null when empty. */
	static String time(String v, String fill) {
		String d = v.replaceAll("\\D", "");
		if (d.isEmpty())
			return null;
		if (d.length() < 8)
			throw new Refuse("badrequest", "时间格式不正确");
		return (d + fill).substring(0, 14);
	}

	static boolean is(Map<String, Object> body, String key, String value) {
		String v = s(body, key).trim();
		return v.isEmpty() || v.equals(value);
	}

	static boolean has(Map<String, Object> body, String key, String value) {
		return value.contains(s(body, key).trim());
	}

	static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, Object> body) {
		long page = Math.max(1, num(body, "page", 1)), rows = num(body, "rows", 10);
		if (rows <= 0)
			throw new Refuse("badrequest", "每页条数不正确");
		int from = (int) Math.min(all.size(), (page - 1) * rows), to = (int) Math.min(all.size(), from + rows);
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> m : all.subList(from, to))
			r.add(new LinkedHashMap<>(m));
		return r;
	}

	static List<Map<String, Object>> sorted(List<Map<String, Object>> list, String key, boolean asc) {
		List<Map<String, Object>> r = new ArrayList<>(list);
		r.sort((x, y) -> {
			String a = s(x, key), b = s(y, key);
			int c = a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b);
			return asc ? c : -c;
		});
		return r;
	}

	static String reply(String code, String text, List<Map<String, Object>> rows) {
		return Json.write(row("head", row("errcode", code, "errstr", text), "body", rows == null ? new ArrayList<>() : rows));
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : keys)
			r.put(k, m.get(k));
		return r;
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v instanceof Double && (Double) v == Math.rint((Double) v))
			return String.valueOf(((Double) v).longValue());
		return v == null ? "" : String.valueOf(v);
	}

	static int num(Map<String, Object> m, String k, int def) {
		String v = s(m, k).trim();
		return v.isEmpty() ? def : Integer.parseInt(v);
	}

	static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

	Date ago(int hours) { return new Date(now.getTime() - hours * 3600000L); }

	static String fmt(Date d, String pattern) { return new SimpleDateFormat(pattern, Locale.ROOT).format(d); }

	// ---- HTTP and TLS --------------------------------------------------------------------------

	void serve(Socket plain) {
		Socket s = plain;
		try {
			s.setSoTimeout(30000);
			String[] req = head(s);
			if (req == null)
				return;
			if (req[0].equals("CONNECT")) {
				s.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				s.getOutputStream().flush();
				// Unlike a forwarding proxy, this code never contacts the host named in CONNECT:
				// the socket is wrapped as the TLS server end, so every https request is answered
				// by this process with its self-signed certificate.
				SSLSocket ssl = (SSLSocket) tls.createSocket(plain, plain.getInetAddress().getHostAddress(), plain.getPort(), true);
				ssl.setUseClientMode(false);
				s = ssl;
				String host = req[1];
				req = head(s);
				if (req == null)
					return;
				if (!req[1].startsWith("https://"))
					req[1] = "https://" + host.replaceFirst(":443$", "") + req[1];
			}
			String path = req[1].replaceFirst("^[a-z]+://[^/]*", "").replaceFirst("[?#].*", "");
			byte[] out;
			String type = "text/html; charset=UTF-8", status = "200 OK", note = "";
			if (req[0].equals("POST")) {
				String requestStr = form(new String(body(s, req), StandardCharsets.ISO_8859_1)).get("requestStr");
				String answer = answer(requestStr == null ? "" : requestStr);
				note = answer.length() > 160 ? answer.substring(0, 160) + "..." : answer;
				out = answer.getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=UTF-8";
			} else if (req[0].equals("GET") && path.endsWith(".png")) {
				out = png(path);
				type = "image/png";
			} else if (req[0].equals("GET") && path.endsWith(".apk")) {
				out = new byte[64 * 1024];
				for (int i = 0; i < out.length; i++)
					out[i] = (byte) (i * 31 + path.length());
				type = "application/vnd.android.package-archive";
			} else if (req[0].equals("GET") && page(path) != null) {
				out = page(path).getBytes(StandardCharsets.UTF_8);
			} else {
				status = "404 Not Found";
				out = "<html><body>找不到该页面</body></html>".getBytes(StandardCharsets.UTF_8);
			}
			if (log)
				System.out.println(req[0] + " " + req[1] + " -> " + status + " " + note);
			OutputStream o = s.getOutputStream();
			o.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			o.write(out);
			o.flush();
		} catch (Exception e) {
			if (log)
				System.out.println("connection failed: " + e);
		} finally {
			try { s.close(); plain.close(); } catch (IOException e) { }
		}
	}

	/** Reads the request line and headers: [method, target, then header name (lower case), value, ...]; null at end of stream. */
	static String[] head(Socket s) throws IOException {
		String line = line(s.getInputStream());
		if (line == null || line.isEmpty())
			return null;
		List<String> r = new ArrayList<>(Arrays.asList(line.split(" ")).subList(0, 2));
		for (String h = line(s.getInputStream()); h != null && !h.isEmpty(); h = line(s.getInputStream())) {
			int c = h.indexOf(':');
			r.add(h.substring(0, c).trim().toLowerCase(Locale.ROOT));
			r.add(h.substring(c + 1).trim());
		}
		return r.toArray(new String[0]);
	}

	static String header(String[] req, String name) {
		for (int i = 2; i + 1 < req.length; i += 2)
			if (req[i].equals(name))
				return req[i + 1];
		return null;
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n') {
			if (c < 0)
				return b.size() == 0 ? null : b.toString("ISO-8859-1");
			if (c != '\r')
				b.write(c);
		}
		return b.toString("ISO-8859-1");
	}

	static byte[] body(Socket s, String[] req) throws IOException {
		InputStream in = s.getInputStream();
		if ("100-continue".equalsIgnoreCase(header(req, "expect")))
			s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(header(req, "transfer-encoding"))) {
			for (int n; (n = Integer.parseInt(line(in).replaceFirst(";.*", "").trim(), 16)) > 0; line(in))
				b.write(exactly(in, n));
			while (line(in).length() > 0) { }
			return b.toByteArray();
		}
		String len = header(req, "content-length");
		return exactly(in, len == null ? 0 : Integer.parseInt(len));
	}

	static byte[] exactly(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int off = 0, r; off < n; off += r)
			if ((r = in.read(b, off, n - off)) < 0)
				throw new EOFException();
		return b;
	}

	static Map<String, String> form(String body) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return m;
	}

	/** A solid square whose colour comes from the path. */
	static byte[] png(String path) throws IOException {
		int h = path.hashCode(), rgb = (0x40 + (h & 0x7f)) << 16 | (0x40 + (h >> 8 & 0x7f)) << 8 | (0x40 + (h >> 16 & 0x7f));
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 96; y++)
			for (int x = 0; x < 96; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	/** The page of the product a .html path names (view and share pages), or null. */
	synchronized String page(String path) {
		for (Map<String, Object> p : products)
			if (path.endsWith("/" + s(p, "OnCode") + ".html"))
				return "<html><head><meta charset=\"UTF-8\"><title>" + s(p, "ProductName") + "</title></head><body><h1>" + s(p, "ProductName")
						+ "</h1><p>价格 " + s(p, "salePrice") + " 元</p><p>" + s(p, "KeyStr") + "</p><img src=\"/img/" + s(p, "OnCode") + ".png\"></body></html>";
		return null;
	}

	/** Server-side TLS from dir/server.p12; makes it, and dir/trust.p12 for clients, with keytool when missing. */
	static SSLSocketFactory tls(File dir) throws Exception {
		File keys = new File(dir, "server.p12"), trust = new File(dir, "trust.p12"), cert = new File(dir, "server.crt");
		if (!keys.exists() || !trust.exists()) {
			dir.mkdirs();
			keys.delete();
			trust.delete();
			keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=service.example",
					"-ext", "SAN=dns:*.example,dns:service.example,dns:server.example,dns:orders.example,dns:localhost,ip:127.0.0.1",
					"-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
			keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
			keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-keystore", trust.getPath(),
					"-storetype", "PKCS12", "-storepass", PASSWORD);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keys);
		try { ks.load(in, PASSWORD.toCharArray()); } finally { in.close(); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx.getSocketFactory();
	}

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(exactlyAll(p.getInputStream()), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException("keytool failed: " + out);
	}

	static byte[] exactlyAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			b.write(buf, 0, n);
		return b.toByteArray();
	}

	// ---- minimal JSON --------------------------------------------------------------------------

	static final class Json {
		final String s;
		int i;

		Json(String s) { this.s = s; }

		Object read() {
			ws();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				boolean obj = c == '{';
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				ws();
				if (s.charAt(i) != (obj ? '}' : ']')) {
					do {
						if (obj) {
							String k = (String) read();
							ws();
							expect(':');
							m.put(k, read());
						} else {
							l.add(read());
						}
						ws();
					} while (s.charAt(i) == ',' && i++ >= 0);
				}
				expect(obj ? '}' : ']');
				return obj ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = s.charAt(i++)) != '"'; ) {
					if (c == '\\') {
						c = s.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
							i += 4;
						} else if ("bfnrt".indexOf(c) >= 0) {
							c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
						}
					}
					b.append(c);
				}
				return b.toString();
			}
			for (String w : new String[] {"true", "false", "null"})
				if (s.startsWith(w, i)) {
					i += w.length();
					return w.equals("null") ? null : Boolean.valueOf(w);
				}
			int st = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
				i++;
			String n = s.substring(st, i);
			return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : Double.valueOf(n);
		}

		void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		void expect(char c) {
			if (s.charAt(i++) != c)
				throw new IllegalArgumentException("JSON: expected " + c + " at " + (i - 1));
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(b, v);
			return b.toString();
		}

		@SuppressWarnings("unchecked")
		static void write(StringBuilder b, Object v) {
			if (v instanceof Map) {
				String sep = "{";
				for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
					write(b.append(sep), e.getKey());
					write(b.append(':'), e.getValue());
					sep = ",";
				}
				b.append(sep.equals("{") ? "{}" : "}");
			} else if (v instanceof List) {
				String sep = "[";
				for (Object o : (List<Object>) v) {
					write(b.append(sep), o);
					sep = ",";
				}
				b.append(sep.equals("[") ? "[]" : "]");
			} else if (v == null || v instanceof Number || v instanceof Boolean) {
				b.append(v);
			} else {
				b.append('"');
				for (char c : v.toString().toCharArray())
					if (c == '"' || c == '\\')
						b.append('\\').append(c);
					else if (c == '\n')
						b.append("\\n");
					else if (c < 0x20)
						b.append(String.format("\\u%04x", (int) c));
					else
						b.append(c);
				b.append('"');
			}
		}
	}
}
