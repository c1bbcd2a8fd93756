// Stand-in for the app's SOAP backend: the one in-memory store shared by every host and path.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * All state of the stand-in. Not thread-safe by itself: BackendServer runs one operation at a
 * time while holding this object's lock.
 */
final class Store {

	/** A registered member (table MM_Member). */
	static final class Member {
		String memberId;
		String userName;
		String nickName = "";
		String mobilePhone;
		String passWord; // md5 as sent by the client, compared as an opaque string
		String memberTypeCode;
		String imei = "";
		String pushId = "";
		String eqmentType = "";
		String platformType = "";
		int totalScore;
		int remainScore;
		String createDate;
		String updateDate;
		String payPwd = ""; // md5 as sent; "" = not set
		double balance;
		String transGroupCode = ""; // couriers (MemberTypeCode "20"): their carrier
	}

	/** A carrier of carriers.txt; zone 0 same city, 1 same province, 2 between provinces: {first kg, each further kg, hours}. */
	static final class Carrier {
		String code;
		String name;
		double[][] zones = new double[3][];
	}

	/** A login session; the client keeps LoginLogID as its "logged in" mark. */
	static final class Session {
		String loginLogId;
		String memberId;
		String imei;
		String platformType;
		String loginDate;
	}

	/** Members by MemberID, in creation order. */
	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** Sessions by LoginLogID. */
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	/** Verification code currently valid for each phone. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Last code sent to each phone (kept after use, for tests). */
	final Map<String, String> lastSms = new HashMap<String, String>();

	/** Third-party bindings: platform code + "|" + external user id -> MemberID. */
	final Map<String, String> bindings = new HashMap<String, String>();
	/** Rows keyed by id, in creation order; keys starting with "_" are internal and never sent. */
	final Map<String, JSONObject> contacts = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	/** Waybill of each order, by AppOrderID. */
	final Map<String, JSONObject> waybills = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> coupons = new LinkedHashMap<String, JSONObject>();
	/** Order payments begun with a third party, by TANo. */
	final Map<String, JSONObject> payments = new HashMap<String, JSONObject>();
	/** Trade numbers a test declared paid (setPaymentPaid); nothing else marks a payment paid. */
	final Set<String> paidTradeNos = new HashSet<String>();
	/** Each member's latest third-party trade number. */
	final Map<String, String> lastTradeNos = new HashMap<String, String>();
	final List<JSONObject> tracks = new ArrayList<JSONObject>();
	final List<JSONObject> transactions = new ArrayList<JSONObject>();
	final List<JSONObject> scores = new ArrayList<JSONObject>();
	final List<JSONObject> evaluations = new ArrayList<JSONObject>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final List<JSONObject> files = new ArrayList<JSONObject>();
	/** The latest app version {AppVersionCode, AppDownloadURL, AppUpdateMode}, or null. */
	JSONObject latestVersion;
	/** Carriers and their price table, by code. */
	final Map<String, Carrier> carriers = loadCarriers();

	private final SecureRandom random = new SecureRandom();
	private long nextMemberId = 10000000001L;
	private long nextSerial = 1;

	/** A fresh number for contacts, order numbers, carry numbers. */
	long serial() {
		return nextSerial++;
	}

	/** An ordered row of the given key, value pairs. */
	static JSONObject row(Object... kv) {
		JSONObject r = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	Member member(String memberId) {
		return memberId == null ? null : members.get(memberId.trim());
	}

	/** Adds a points history row and changes the member's points (total grows only on gains). */
	void addScore(Member m, int points, String typeName, String explain) {
		m.remainScore += points;
		if (points > 0) {
			m.totalScore += points;
		}
		scores.add(row("_MemberID", m.memberId, "UserName", m.userName, "NickName", m.nickName, "MobilePhone", m.mobilePhone,
				"Socre", points, "SocreTypeName", typeName, "SocreExplain", explain, "CreateDate", now(), "UpdateDate", now()));
	}

	/** Adds a wallet record (WalletBalance row) for the member and returns it. */
	JSONObject addTransaction(Member m, String tano, String type, String typeName, String accountType, double money,
			String status, String description, String appOrderId) {
		JSONObject t = row("MemberTransActionID", newGuid(), "AppOrderID", appOrderId == null ? "" : appOrderId,
				"MemberID", m.memberId, "UserName", m.userName, "TAMoney", money, "TANo", tano, "TADateTime", now(),
				"TADescription", description == null ? "" : description, "TAType", type, "TATypeName", typeName,
				"TAAccountType", accountType,
				"TAAccountTypeName", "01".equals(accountType) ? "支付宝" : "02".equals(accountType) ? "微信" : "钱包",
				"TAStatus", status, "TAStatusName", statusName(status), "CreateDate", now(), "CreateBy", m.memberId, "Status", true);
		transactions.add(t);
		return t;
	}

	static String statusName(String taStatus) {
		return "01".equals(taStatus) ? "待确认" : "02".equals(taStatus) ? "已完成" : "失败";
	}

	/** Rounds to cents. */
	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static Map<String, Carrier> loadCarriers() {
		Map<String, Carrier> map = new LinkedHashMap<String, Carrier>();
		InputStream in = Store.class.getResourceAsStream("carriers.txt");
		if (in == null) {
			throw new IllegalStateException("backend/carriers.txt is not on the class path");
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				Carrier c = new Carrier();
				c.code = f[0].trim();
				c.name = f[1].trim();
				for (int z = 0; z < 3; z++) {
					String[] n = f[2 + z].split(",");
					c.zones[z] = new double[] { Double.parseDouble(n[0].trim()), Double.parseDouble(n[1].trim()),
							Double.parseDouble(n[2].trim()) };
				}
				map.put(c.code, c);
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("carriers.txt unreadable", e);
		}
		return map;
	}

	String newMemberId() {
		return String.valueOf(nextMemberId++);
	}

	static String newGuid() {
		return UUID.randomUUID().toString().toUpperCase();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Makes and remembers a fresh 6-digit code for the phone. */
	String newSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		lastSms.put(phone, code);
		return code;
	}

	boolean smsCodeMatches(String phone, String code) {
		String expected = smsCodes.get(phone);
		return expected != null && expected.equals(code);
	}

	void useSmsCode(String phone) {
		smsCodes.remove(phone);
	}

	/** The member whose UserName or MobilePhone equals the given login name, else null. */
	Member findByLoginName(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		for (Member m : members.values()) {
			if (name.equals(m.userName) || name.equals(m.mobilePhone)) {
				return m;
			}
		}
		return null;
	}

	List<Member> findByPhone(String phone) {
		List<Member> found = new ArrayList<Member>();
		for (Member m : members.values()) {
			if (phone != null && phone.equals(m.mobilePhone)) {
				found.add(m);
			}
		}
		return found;
	}

	Session newSession(Member m, String imei, String platformType) {
		Session s = new Session();
		s.loginLogId = newGuid();
		s.memberId = m.memberId;
		s.imei = imei;
		s.platformType = platformType;
		s.loginDate = now();
		sessions.put(s.loginLogId, s);
		return s;
	}
}
