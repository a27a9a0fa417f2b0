/* Stand-in for the app's server (test source root; see README). */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server: the API host (BASE_URL), the feedback host and the Google
 * reverse geocode, all on one JDK HttpServer port, answering from in-memory state. Point the app
 * at getBaseUrl() (http://127.0.0.1:PORT). Runs on its own with: java stub.server.StubServer PORT
 */
public class StubServer {
	/** Days offered for appointments, today included. */
	public static final int BOOKING_DAYS = 7;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static final class User {
		public String phone, pw, phoneCountryCode, name, sex, birthdate, country, region, email;
	}

	public static final class Order {
		public String orderNum, account, shopNum, orderDate, orderTime, addTime;
		public String phone, breakTypeNum, subBreakTypeNum, imei, imsi, problem;
		public int orderWeek;
		/** "0" unaccepted … "5" cancelled */
		public String status = "0";
		public boolean commented;
	}

	public static final class Message {
		public String account, content, sendTime;
		public int msgID;
	}

	public static final class Feedback {
		public String path;
		public Map<String, String> fields = new LinkedHashMap<String, String>();
		/** part name (img1…) to byte count */
		public Map<String, Integer> imageSizes = new LinkedHashMap<String, Integer>();
	}

	private record Reply(int status, String type, byte[] body) {
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Random random = new Random();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final List<Order> orders = new ArrayList<Order>();
	private final Map<String, Integer> counts = new HashMap<String, Integer>();
	private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Feedback> feedback = new ArrayList<Feedback>();
	private final byte[] shopZip = Shops.zip("shop.txt", Shops.shopTxt());
	private final LocalDate started = LocalDate.now();
	private int clientVersion = 1;
	private String versionName = "1.0";
	private int manualVersion = 1;
	private byte[] apk;
	private int nextMsgId = 1;
	private String feedbackRefusal;
	private int nextOrder = 1;

	/** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer s = new StubServer(port);
		System.out.println("Stub server on " + s.getBaseUrl());
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() { return server.getAddress().getPort(); }
	public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

	// ---- accessors for tests ----

	/** The last SMS code sent to phone for codeType ("register", "getback"), or null. */
	public synchronized String getCode(String phone, String codeType) { return codes.get(phone + "|" + codeType); }

	public synchronized User addUser(String phone, String pw) {
		User u = new User();
		u.phone = phone;
		u.pw = pw;
		u.phoneCountryCode = "234";
		u.name = u.email = "";
		u.sex = "M";
		u.birthdate = "1990-01-01";
		u.country = "Nigeria";
		u.region = "Lagos";
		users.put(phone, u);
		return u;
	}

	public synchronized User getUser(String phone) { return users.get(phone); }
	public synchronized List<User> getUsers() { return new ArrayList<User>(users.values()); }
	public synchronized List<Order> getOrders() { return new ArrayList<Order>(orders); }
	public synchronized List<Map<String, String>> getComments() { return new ArrayList<Map<String, String>>(comments); }
	public synchronized List<Feedback> getFeedback() { return new ArrayList<Feedback>(feedback); }
	public synchronized List<Message> getMessages() { return new ArrayList<Message>(messages); }

	/** Adds a message for the account; returns its msgID. */
	public synchronized int addMessage(String account, String content) {
		Message m = new Message();
		m.account = account;
		m.content = content;
		m.sendTime = LocalDateTime.now().format(TIME);
		m.msgID = nextMsgId++;
		messages.add(m);
		return m.msgID;
	}

	/** Latest client version; installed versions below it get clientData / an update. */
	public synchronized void setClientVersion(int versionCode, String name) {
		clientVersion = versionCode;
		versionName = name;
		apk = null;
	}

	/** Latest user manual version; installed versions below it get manualData. 0 offers none. */
	public synchronized void setManualVersion(int version) { manualVersion = version; }

	/** While desc is not null, feedback is refused with code 1 and this desc, and not stored. */
	public synchronized void setFeedbackRefusal(String desc) { feedbackRefusal = desc; }

	/** Sets an order's status, e.g. "3" (repaired) so that it can be rated. */
	public synchronized void setOrderStatus(String orderNum, String status) {
		for (Order o : orders) {
			if (o.orderNum.equals(orderNum)) o.status = status;
		}
	}

	/** Bookings held for a slot (date "yyyy-MM-dd", time as in the hours list). */
	public synchronized int getSlotCount(String shopNum, String date, String time) {
		Integer c = counts.get(shopNum + "|" + date + "|" + time);
		return c == null ? 0 : c;
	}

	/** Sets the bookings held for a slot; a count above the shop's limit (overbooked) is listed as it is. */
	public synchronized void setSlotCount(String shopNum, String date, String time, int count) {
		counts.put(shopNum + "|" + date + "|" + time, count);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getProtocol());
		Reply r;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> p = Json.parseQuery(ex.getRequestURI().getRawQuery());
			if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
				p.putAll(Json.parseQuery(new String(body, StandardCharsets.UTF_8)));
			}
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
			synchronized (this) {
				r = route(ex.getRequestMethod(), path, p, body, ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = text(500, "Server error: " + e);
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		// One request a connection: the app's HTTP client then never reuses a pooled connection.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body());
		}
	}

	private Reply route(String method, String path, Map<String, String> p, byte[] body, String ct) throws IOException {
		User u = sessionUser(p);
		if (path.startsWith("/user/") && u == null) {
			return status(path.equals("/user/order/order/") ? 1000 : 1, "Please log in again");
		}
		switch (path) {
		case "/getCode/": return getCode(p);
		case "/checkCode/": return checkCode(p);
		case "/register/": return register(p);
		case "/login/": return login(p);
		case "/startup/": return startup(p);
		case "/user/updateInfo/": return updateInfo(u, p);
		case "/user/updatePw/": return updatePw(u, p);
		case "/forgetPw/": return forgetPw(p);
		case "/isExistPhone/": return json(Json.obj("is_exist", users.containsKey(p.get("phone")) ? "T" : "F"));
		case "/user/order/list/": return orderTimes(p);
		case "/user/order/order/": return applyOrder(u, p);
		case "/user/myOrder/list/": return orderList(u, p, false);
		case "/user/myOrder/cancelList/": return orderList(u, p, true);
		case "/user/myOrder/detail/": return orderDetail(u, p, false);
		case "/user/myOrder/cancelDetail/": return orderDetail(u, p, true);
		case "/user/myOrder/cancel/": return cancelOrder(u, p);
		case "/user/lastestOrder/": return latestOrder(u, p);
		case "/user/comment/": return comment(u, p);
		case "/user/message/": return message(u, p);
		case "/CarlcareFeedback/api/feedback":
		case "/CarlcareFeedback/api/feedback_img":
			return "POST".equals(method) ? feedback(path, p, body, ct) : text(405, "POST only");
		case "/checkVersion/":
			return json(intParam(p, "clientVersion") < clientVersion ? clientData()
					: Json.obj("clientVersion", clientVersion, "versionName", versionName));
		case "/Carlcare.apk": return new Reply(200, "application/vnd.android.package-archive", apk());
		case "/shop.zip": return new Reply(200, "application/zip", shopZip);
		case "/manual.zip": return new Reply(200, "application/zip", manualZip());
		case "/maps/api/geocode/json": return geocode(p);
		default:
		}
		if (path.startsWith("/carlcare/country/") && path.endsWith(".txt")) {
			String file = Shops.regionFile(path.substring(18, path.length() - 4));
			return file == null ? text(404, "No such country") : new Reply(200, "text/plain; charset=utf-8",
					file.getBytes(StandardCharsets.UTF_8));
		}
		if (path.equals("/ad/1.png") || path.equals("/ad/2.png")) {
			return new Reply(200, "image/png", adImage(new Color(path.charAt(4) == '1' ? 0x1E88E5 : 0xF4511E)));
		}
		return text(404, "Not found");
	}

	private static Reply json(Object o) {
		return new Reply(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply status(int code, String desc) { return json(Json.obj("code", code, "desc", desc)); }

	private static Reply text(int status, String s) {
		return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static boolean empty(String s) { return s == null || s.isEmpty(); }

	/** The parameter as an int; 0 when absent or not a number. */
	private static int intParam(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private User sessionUser(Map<String, String> p) {
		String phone = sessions.get(p.get("uSessionId"));
		return phone == null ? null : users.get(phone);
	}

	private Map<String, Object> loginData(User u) {
		String session = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, u.phone);
		return Json.obj("account", u.phone, "sessionId", session, "name", u.name, "sex", u.sex,
				"birthdate", u.birthdate, "country", u.country, "region", u.region, "email", u.email);
	}

	// ---- accounts ----

	private Reply getCode(Map<String, String> p) {
		String phone = p.get("phone");
		String type = p.get("codeType");
		if (empty(phone) || empty(type)) return status(1, "Phone number and code type are required");
		if ("register".equals(type) && users.containsKey(phone)) return status(2, "This phone number is already registered");
		if ("getback".equals(type) && !users.containsKey(phone)) return status(1, "This phone number is not registered");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "|" + type, code);
		System.out.println("SMS to +" + p.getOrDefault("phoneCountryCode", "") + " " + phone + ": your Carlcare "
				+ type + " code is " + code);
		return status(0, "The verification code has been sent");
	}

	private Reply checkCode(Map<String, String> p) {
		String phone = p.get("phone");
		String key = phone + "|" + p.getOrDefault("codeType", "getback");
		String code = codes.get(key);
		if (code == null || !code.equals(p.get("smsCode"))) return status(1, "The verification code is wrong");
		codes.remove(key);
		String token = UUID.randomUUID().toString();
		tokens.put(token, phone);
		return json(Json.obj("code", 0, "desc", "OK", "token", token));
	}

	private Reply register(Map<String, String> p) {
		String phone = p.get("phone");
		if (empty(phone) || empty(p.get("pw"))) return status(1, "Phone number and password are required");
		if (users.containsKey(phone)) return status(2, "This phone number is already registered");
		String code = codes.get(phone + "|register");
		if (code == null || !code.equals(p.get("smsCode"))) return status(1, "The verification code is wrong");
		codes.remove(phone + "|register");
		User u = addUser(phone, p.get("pw"));
		u.phoneCountryCode = p.getOrDefault("phoneCountryCode", "");
		u.name = p.getOrDefault("name", "");
		u.sex = p.getOrDefault("sex", "");
		u.birthdate = p.getOrDefault("birthdate", "");
		u.country = p.getOrDefault("country", "");
		u.region = p.getOrDefault("region", "");
		return json(loginData(u));
	}

	private Reply login(Map<String, String> p) {
		User u = users.get(p.get("phone"));
		if (u == null || !u.pw.equals(p.get("pw"))) return status(1, "Wrong phone number or password");
		return json(loginData(u));
	}

	private Reply startup(Map<String, String> p) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		List<Object> ads = new ArrayList<Object>();
		for (int i = 1; i <= 2; i++) {
			String img = getBaseUrl() + "/ad/" + i + ".png";
			ads.add(Json.obj("title", i == 1 ? "Carlcare service points" : "Book a repair online", "imgUrl", img,
					"url", img, "beginTime", started + " 00:00:00", "endTime", started.plusDays(30) + " 23:59:59"));
		}
		out.put("ad", ads);
		if (intParam(p, "spVersion") < Shops.SP_VERSION) {
			out.put("spData", Json.obj("spVersion", Shops.SP_VERSION, "updateContent", "Service points of Nigeria, Kenya and Ghana",
					"packageSize", String.valueOf(shopZip.length), "downloadUrl", getBaseUrl() + "/shop.zip"));
		}
		User u = users.get(p.get("phone"));
		if (u != null && u.pw.equals(p.get("pw"))) out.put("loginData", loginData(u));
		if (intParam(p, "clientVersion") < clientVersion) out.put("clientData", clientData());
		if (intParam(p, "manualVersion") < manualVersion) {
			out.put("manualData", Json.obj("manualVersion", manualVersion, "updateContent", "User manual " + manualVersion,
					"packageSize", String.valueOf(manualZip().length), "downloadUrl", getBaseUrl() + "/manual.zip"));
		}
		return json(out);
	}

	private Reply updateInfo(User u, Map<String, String> p) {
		if (p.containsKey("name")) u.name = p.get("name");
		if (p.containsKey("sex")) u.sex = p.get("sex");
		if (p.containsKey("birthdate")) u.birthdate = p.get("birthdate");
		if (p.containsKey("country")) u.country = p.get("country");
		if (p.containsKey("region")) u.region = p.get("region");
		if (p.containsKey("email")) u.email = p.get("email");
		return json(Json.obj("account", u.phone, "name", u.name, "sex", u.sex, "birthdate", u.birthdate,
				"country", u.country, "region", u.region, "email", u.email));
	}

	private Reply updatePw(User u, Map<String, String> p) {
		if (!u.pw.equals(p.get("oldPw"))) return status(1, "The old password is wrong");
		if (empty(p.get("newPw"))) return status(1, "The new password is empty");
		u.pw = p.get("newPw");
		return status(0, "The password has been changed");
	}

	private Reply forgetPw(Map<String, String> p) {
		String phone = tokens.get(p.get("token"));
		if (phone == null || !users.containsKey(phone)) return status(1, "The verification has expired, please get a new code");
		if (empty(p.get("newPw"))) return status(1, "The new password is empty");
		tokens.remove(p.get("token"));
		users.get(phone).pw = p.get("newPw");
		return status(0, "The password has been reset");
	}

	// ---- appointments ----

	private static int week(LocalDate d) { return d.getDayOfWeek().getValue() % 7; }

	/** A slot can be booked until it starts. */
	private static boolean slotPassed(LocalDate d, String hour) {
		return LocalDateTime.of(d, LocalTime.parse(hour.substring(0, 5))).isBefore(LocalDateTime.now());
	}

	private Reply orderTimes(Map<String, String> p) {
		String[] shop = Shops.find(p.get("shopNum"));
		if (!Shops.isBookable(shop)) return status(1000, "This service point does not take appointments");
		int limit = Shops.hourLimit(shop);
		List<Object> dates = new ArrayList<Object>();
		LocalDate today = LocalDate.now();
		for (int i = 0; i < BOOKING_DAYS; i++) {
			LocalDate d = today.plusDays(i);
			if (d.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
			List<Integer> cs = new ArrayList<Integer>();
			for (String h : Shops.HOURS) {
				cs.add(slotPassed(d, h) ? limit : getSlotCount(shop[0], d.toString(), h));
			}
			dates.add(Json.obj("date", d.toString(), "week", String.valueOf(week(d)), "hours", Shops.HOURS, "counts", cs));
		}
		return json(Json.obj("hourLimit", String.valueOf(limit), "dates", dates));
	}

	private Reply applyOrder(User u, Map<String, String> p) {
		String[] shop = Shops.find(p.get("shopNum"));
		if (!Shops.isBookable(shop)) return status(1000, "This service point does not take appointments");
		LocalDate d;
		try {
			d = LocalDate.parse(p.get("selDate"));
		} catch (Exception e) {
			return status(1000, "Unknown date");
		}
		String h = p.get("selTime");
		if (!Shops.HOURS.contains(h)) return status(1000, "Unknown time");
		if (slotPassed(d, h)) return status(1003, "This time has already passed");
		if (d.isAfter(LocalDate.now().plusDays(BOOKING_DAYS - 1)) || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
			return status(1000, "This date is not open for appointments");
		}
		for (Order o : orders) {
			if (o.account.equals(u.phone) && o.shopNum.equals(shop[0]) && o.orderDate.equals(d.toString())
					&& o.orderTime.equals(h) && !"5".equals(o.status)) {
				return status(1002, "You have already booked this time");
			}
		}
		int c = getSlotCount(shop[0], d.toString(), h);
		if (c >= Shops.hourLimit(shop)) return status(1001, "This time is fully booked");
		setSlotCount(shop[0], d.toString(), h, c + 1);
		Order o = new Order();
		LocalDateTime now = LocalDateTime.now();
		o.orderNum = String.format("CC%s%04d", now.format(DateTimeFormatter.BASIC_ISO_DATE), nextOrder++);
		o.account = u.phone;
		o.shopNum = shop[0];
		o.orderDate = d.toString();
		o.orderTime = h;
		o.orderWeek = week(d);
		o.addTime = now.format(TIME);
		o.phone = p.get("phone");
		o.breakTypeNum = p.get("breakTypeNum");
		o.subBreakTypeNum = p.get("subBreakTypeNum");
		o.imei = p.get("imei");
		o.imsi = p.get("imsi");
		o.problem = p.get("problem");
		orders.add(o);
		return json(Json.obj("orderNum", o.orderNum));
	}

	/** The user's orders, newest first: cancelled ones or the others. */
	private List<Order> ordersOf(User u, boolean cancelled) {
		List<Order> list = new ArrayList<Order>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			Order o = orders.get(i);
			if (o.account.equals(u.phone) && "5".equals(o.status) == cancelled) list.add(o);
		}
		return list;
	}

	private Order orderOf(User u, String orderNum) {
		for (Order o : orders) {
			if (o.account.equals(u.phone) && o.orderNum.equals(orderNum)) return o;
		}
		return null;
	}

	private static Map<String, Object> appointment(Order o) {
		return Json.obj("orderNum", o.orderNum, "shopNum", o.shopNum, "orderDate", o.orderDate, "orderTime", o.orderTime,
				"orderWeek", o.orderWeek, "addTime", o.addTime, "status", o.status,
				"canComment", "3".equals(o.status) && !o.commented ? "T" : "F");
	}

	private Reply orderList(User u, Map<String, String> p, boolean cancelled) {
		List<Order> mine = ordersOf(u, cancelled);
		int size = p.containsKey("pageSize") ? intParam(p, "pageSize") : 10;
		int from = intParam(p, "pageIndex") * size;
		List<Object> page = new ArrayList<Object>();
		for (int i = Math.max(from, 0); i < Math.min(from + size, mine.size()); i++) {
			page.add(appointment(mine.get(i)));
		}
		return json(page);
	}

	/** Any of the user's orders; cancelDetail (the order shown for cancelling) has fewer fields. */
	private Reply orderDetail(User u, Map<String, String> p, boolean forCancel) {
		Order o = orderOf(u, p.get("orderNum"));
		if (o == null) return status(1, "Order not found");
		Map<String, Object> m = Json.obj("orderNum", o.orderNum, "shopNum", o.shopNum, "orderDate", o.orderDate,
				"orderTime", o.orderTime, "orderWeek", o.orderWeek, "addTime", o.addTime);
		if (!forCancel) {
			m.put("phone", o.phone);
			m.put("breakTypeNum", o.breakTypeNum);
			m.put("subBreakTypeNum", o.subBreakTypeNum);
			m.put("status", o.status);
			m.put("canCancel", "0".equals(o.status) ? "T" : "F");
		}
		m.put("problem", o.problem);
		return json(m);
	}

	private Reply cancelOrder(User u, Map<String, String> p) {
		Order o = orderOf(u, p.get("orderNum"));
		if (o == null) return status(1, "Order not found");
		if (!"0".equals(o.status)) return status(1, "This appointment can no longer be cancelled");
		o.status = "5";
		setSlotCount(o.shopNum, o.orderDate, o.orderTime, Math.max(0, getSlotCount(o.shopNum, o.orderDate, o.orderTime) - 1));
		return status(0, "The appointment has been cancelled");
	}

	private Reply latestOrder(User u, Map<String, String> p) {
		List<Order> mine = ordersOf(u, false);
		return mine.isEmpty() ? status(1, "You have no appointment yet") : json(appointment(mine.get(0)));
	}

	private Reply comment(User u, Map<String, String> p) {
		if (!empty(p.get("orderNum"))) {
			Order o = orderOf(u, p.get("orderNum"));
			if (o == null) return status(1, "Order not found");
			o.commented = true;
		}
		Map<String, String> c = new LinkedHashMap<String, String>(p);
		c.remove("uSessionId");
		c.put("account", u.phone);
		comments.add(c);
		return status(0, "Thank you for your comment");
	}

	// ---- messages, feedback, version, geocode ----

	private Reply message(User u, Map<String, String> p) {
		int since = intParam(p, "maxMsgID");
		int max = 0;
		List<Object> msgs = new ArrayList<Object>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			if (m.account.equals(u.phone)) {
				max = Math.max(max, m.msgID);
				if (m.msgID > since) {
					msgs.add(Json.obj("msgID", String.valueOf(m.msgID), "content", m.content, "sendTime", m.sendTime, "readState", 0));
				}
			}
		}
		return json(Json.obj("maxMsgID", String.valueOf(max), "msgs", msgs));
	}

	private Reply feedback(String path, Map<String, String> p, byte[] body, String ct) {
		if (feedbackRefusal != null) return status(1, feedbackRefusal);
		Feedback f = new Feedback();
		f.path = path;
		if (ct != null && ct.startsWith("multipart/")) {
			for (Json.Part part : Json.parseMultipart(body, ct)) {
				if (part.filename != null) {
					f.imageSizes.put(part.name, part.data.length);
				} else {
					f.fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
				}
			}
		} else {
			f.fields.putAll(p);
		}
		if (path.endsWith("_img") && f.imageSizes.isEmpty()) return status(1, "No image received");
		feedback.add(f);
		System.out.println("Feedback " + f.fields + " images " + f.imageSizes);
		return status(0, "Thank you for your feedback");
	}

	private Map<String, Object> clientData() {
		return Json.obj("clientVersion", clientVersion, "versionName", versionName, "updateContent",
				"Carlcare " + versionName + " is available", "packageSize", String.valueOf(apk().length),
				"downloadUrl", getBaseUrl() + "/Carlcare.apk");
	}

	/** The user manual of the current manual version: manual.html in a zip. */
	private byte[] manualZip() {
		return Shops.zip("manual.html", "<html><body><h1>Carlcare user manual " + manualVersion
				+ "</h1>\n<p>Find a service point, book a repair and rate the service from the home screen.</p></body></html>\n");
	}

	/** Stand-in package bytes for the current version (not an installable APK). */
	private byte[] apk() {
		if (apk == null) {
			apk = new byte[256 * 1024];
			Arrays.fill(apk, (byte) clientVersion);
			byte[] head = ("Carlcare " + versionName + " (" + clientVersion + ")\n").getBytes(StandardCharsets.UTF_8);
			System.arraycopy(head, 0, apk, 0, head.length);
		}
		return apk;
	}

	private static byte[] adImage(Color color) throws IOException {
		BufferedImage img = new BufferedImage(480, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 480, 200);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** latlng is "LAT,LNG"; anything else, such as "6,5,3,4", is an invalid request, as with the real service. */
	private static double[] parseLatLng(String s) {
		if (s == null) return null;
		String[] v = s.split(",");
		try {
			if (v.length == 2) return new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]) };
		} catch (NumberFormatException e) {
		}
		return null;
	}

	private Reply geocode(Map<String, String> p) {
		double[] ll = parseLatLng(p.get("latlng"));
		if (ll == null) return json(Json.obj("results", new ArrayList<Object>(), "status", "INVALID_REQUEST"));
		String[] shop = Shops.nearest(ll[0], ll[1]);
		String city = Shops.city(shop), state = Shops.state(shop), country = Shops.country(shop);
		List<Object> comps = Arrays.asList(
				Json.obj("long_name", city, "short_name", city, "types", Arrays.asList("locality", "political")),
				Json.obj("long_name", state, "short_name", state, "types", Arrays.asList("administrative_area_level_1", "political")),
				Json.obj("long_name", country, "short_name", country, "types", Arrays.asList("country", "political")));
		return json(Json.obj("results", Arrays.asList(Json.obj("address_components", comps,
				"formatted_address", city + ", " + state + ", " + country)), "status", "OK"));
	}
}
