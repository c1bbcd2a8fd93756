// Stand-in for the app's SOAP backend: the operations, one method each, looked up by Body element name.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Operation name -> handler. Adding an operation = one method plus one handlers.put line (in the
 * constructor, or in Orders.register / Wallet.register).
 * Handlers run one at a time (BackendServer holds the store's lock).
 */
final class Ops {

	/** A decoded request: the operation name and its parameters (plain text, already uncompressed). */
	static final class Request {
		final String op;
		final Map<String, String> params;

		Request(String op, Map<String, String> params) {
			this.op = op;
			this.params = params;
		}

		/** A plain parameter (SoapObject calls), or null when absent. */
		String text(String name) {
			return params.get(name);
		}

		/** A JSON-object parameter (Map calls); empty when absent or blank. */
		JSONObject json(String name) {
			String v = params.get(name);
			if (v == null || v.trim().length() == 0) {
				return new JSONObject();
			}
			JSONObject o = JSON.parseObject(v);
			return o == null ? new JSONObject() : o;
		}
	}

	interface Handler {
		Reply handle(Request r) throws Exception;
	}

	/** Operations whose parameters come uncompressed (built as SoapObject by the app). */
	static final Set<String> PLAIN_PARAMS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			"GetMemberOrder", "Find_CarryOrderTrack", "Update_Member_PasswordByOldPwd", "Validate_Member_LoginLogID")));

	private final Store store;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	/** Order, waybill and evaluation operations, and what couriers do. */
	final Orders orders;
	/** Payment, wallet, coupon and points operations. */
	final Wallet wallet;

	Ops(Store store) {
		this.store = store;
		handlers.put("SendSMS", this::sendSms);
		handlers.put("Register_Member", r -> register(r, false));
		handlers.put("Register_MemberByExternalUser", r -> register(r, true));
		handlers.put("Login_Member", this::loginMember);
		handlers.put("Login_MemberByExternalUser", this::loginExternal);
		handlers.put("Validate_Member_LoginLogID", this::validateLogin);
		handlers.put("Update_Member", this::resetPassword);
		handlers.put("Update_Member_PasswordByOldPwd", this::changePassword);
		handlers.put("Find_AppMemberByID", this::findMember);
		handlers.put("CU_MM_Member", this::setNickName);
		handlers.put("Find_MS_FileSrc", this::findHead);
		handlers.put("CU_MS_FileSrc", this::saveHead);
		handlers.put("CU_MS_Feedback", this::feedback);
		handlers.put("CheckAppUpdate", this::checkUpdate);
		handlers.put("Find_Member_Contact", this::findContacts);
		handlers.put("CU_Member_Contact", this::saveContact);
		handlers.put("DefaultContact", this::defaultContact);
		orders = new Orders(store);
		orders.register(handlers);
		wallet = new Wallet(store);
		wallet.register(handlers);
	}

	/** The handler for an operation, or null when it is not offered. */
	Handler get(String op) {
		return handlers.get(op);
	}

	// ---------------------------------------------------------------- helpers

	/** A JSON field as trimmed text; "" when absent. */
	static String str(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v.trim();
	}

	static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	static List<Map<String, Object>> rows(Map<String, Object> row) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(row);
		return list;
	}

	/** A number field (JSON number or numeric text); NaN when absent or not a number. */
	static double num(JSONObject o, String key) {
		return parse(str(o, key));
	}

	/** A number from text; NaN when not a number. */
	static double parse(String s) {
		try {
			return s == null ? Double.NaN : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** A copy of the row without its internal ("_") keys. */
	static JSONObject pub(JSONObject r) {
		JSONObject o = Store.row();
		for (Map.Entry<String, Object> e : r.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				o.put(e.getKey(), e.getValue());
			}
		}
		return o;
	}

	/** {PageSize, PageNumber} of a page limit (text, 1-based); 10 and 1 when absent or out of range. */
	static int[] limits(JSONObject limit) {
		double size = num(limit, "PageSize");
		double number = num(limit, "PageNumber");
		return new int[] { size >= 1 && size <= 1000 ? (int) size : 10, number >= 1 && number <= 100000 ? (int) number : 1 };
	}

	/** The rows of that page. */
	static List<JSONObject> slice(List<JSONObject> all, JSONObject limit) {
		int[] l = limits(limit);
		List<JSONObject> slice = new ArrayList<JSONObject>();
		for (long i = (long) (l[1] - 1) * l[0]; i < Math.min(all.size(), (long) l[1] * l[0]); i++) {
			slice.add(pub(all.get((int) i)));
		}
		return slice;
	}

	/** One page of the rows as the table, with Page. */
	static Reply page(Reply reply, String table, List<JSONObject> all, JSONObject limit) {
		int[] l = limits(limit);
		return reply.table(table, slice(all, limit)).page(l[0], l[1], all.size());
	}

	/** The member named by a MemberID field, or null. */
	Store.Member member(JSONObject o) {
		return store.member(str(o, "MemberID"));
	}

	/** A member as the app's BeltaRioUser row. */
	static Map<String, Object> userRow(Store.Member m, String loginLogId) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("MemberID", m.memberId);
		row.put("UserName", m.userName);
		row.put("NickName", m.nickName);
		row.put("MobilePhone", m.mobilePhone);
		row.put("MemberTypeCode", m.memberTypeCode);
		row.put("MemberTypeName", "05".equals(m.memberTypeCode) ? "普通用户" : "");
		row.put("ParentMemberID", "");
		row.put("PushID", m.pushId);
		row.put("EqmentType", m.eqmentType);
		row.put("IMEI", m.imei);
		row.put("Total_Score", String.valueOf(m.totalScore));
		row.put("Remain_Score", String.valueOf(m.remainScore));
		row.put("UpdateDate", m.updateDate);
		row.put("CreateDate", m.createDate);
		row.put("LoginLogID", loginLogId == null ? "" : loginLogId);
		return row;
	}

	// ---------------------------------------------------------------- account

	/** strVerifyDto {VerifyAccount, IMEI, TiggerType}: sends (logs) a fresh code to the phone. */
	Reply sendSms(Request r) {
		JSONObject v = r.json("strVerifyDto");
		String phone = str(v, "VerifyAccount");
		if (phone.length() == 0) {
			return Reply.fail("手机号码不能为空");
		}
		String code = store.newSmsCode(phone);
		System.out.println("SMS to " + phone + ": " + code);
		return Reply.ok("验证码已发送");
	}

	/**
	 * strMemberDto, strVerifyDto, strDeviceDto (+ strExternalMemberDto {ExternalUserID, PlatformType}
	 * when external): checks the code, creates the member (or, external, binds the phone's member
	 * when its password matches) and a session.
	 */
	Reply register(Request r, boolean external) {
		JSONObject member = r.json("strMemberDto");
		JSONObject verify = r.json("strVerifyDto");
		JSONObject device = r.json("strDeviceDto");
		JSONObject ext = r.json("strExternalMemberDto");
		String phone = str(member, "MobilePhone");
		String userName = str(member, "UserName");
		String passWord = str(member, "PassWord");
		String bindKey = str(ext, "PlatformType") + "|" + str(ext, "ExternalUserID");
		if (phone.length() == 0) {
			return Reply.fail("手机号码不能为空");
		}
		if (passWord.length() == 0) {
			return Reply.fail("密码不能为空");
		}
		if (external && (str(ext, "PlatformType").length() == 0 || str(ext, "ExternalUserID").length() == 0)) {
			return Reply.fail("第三方账号信息不完整");
		}
		if (external && store.bindings.containsKey(bindKey)) {
			return Reply.fail("该第三方账号已绑定");
		}
		if (userName.length() == 0) {
			userName = phone;
		}
		String account = str(verify, "VerifyAccount");
		if (account.length() == 0) {
			account = phone;
		}
		if (!account.equals(phone) || !store.smsCodeMatches(phone, str(verify, "VerifyContent"))) {
			return Reply.fail("验证码错误");
		}
		Store.Member m = store.findByLoginName(phone);
		if (m != null || !store.findByPhone(phone).isEmpty()) {
			if (!external || m == null || !m.passWord.equals(passWord)) {
				return Reply.fail("该手机号码已注册");
			}
		} else if (store.findByLoginName(userName) != null) {
			return Reply.fail("该用户名已存在");
		}
		store.useSmsCode(phone);

		if (m == null) {
			m = new Store.Member();
			m.memberId = store.newMemberId();
			m.userName = userName;
			m.mobilePhone = phone;
			m.passWord = passWord;
			String type = str(member, "MemberTypeCode");
			m.memberTypeCode = type.length() == 0 ? "05" : type;
			m.createDate = Store.now();
			m.updateDate = m.createDate;
			store.members.put(m.memberId, m);
		}
		m.imei = str(verify, "IMEI");
		m.pushId = str(device, "PushID");
		m.eqmentType = str(device, "EqmentType");
		if (external) {
			store.bindings.put(bindKey, m.memberId);
		}
		Store.Session s = store.newSession(m, m.imei, "");
		return Reply.ok("注册成功").table("NewDataSet_0", rows(userRow(m, s.loginLogId)));
	}

	/** strMemberDto {UserName, MobilePhone, PassWord}, strMemberDevice {IMEI, PushID, EqmentType, PlatformType}. */
	Reply loginMember(Request r) {
		JSONObject member = r.json("strMemberDto");
		JSONObject device = r.json("strMemberDevice");
		String name = str(member, "UserName");
		if (name.length() == 0) {
			name = str(member, "MobilePhone");
		}
		if (name.length() == 0) {
			return Reply.fail("用户名不能为空");
		}
		Store.Member m = store.findByLoginName(name);
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (!m.passWord.equals(str(member, "PassWord"))) {
			return Reply.fail("密码错误");
		}
		if (str(device, "IMEI").length() > 0) {
			m.imei = str(device, "IMEI");
		}
		if (str(device, "PushID").length() > 0) {
			m.pushId = str(device, "PushID");
		}
		if (str(device, "EqmentType").length() > 0) {
			m.eqmentType = str(device, "EqmentType");
		}
		m.platformType = str(device, "PlatformType");
		Store.Session s = store.newSession(m, m.imei, m.platformType);
		return Reply.ok("登录成功").table("NewDataSet_0", rows(userRow(m, s.loginLogId)));
	}

	/** strExternalMemberDto {PlatformType: "01" QQ|"02" WeChat|"03" Weibo, ExternalUserID}: the bound member's session. */
	Reply loginExternal(Request r) {
		JSONObject ext = r.json("strExternalMemberDto");
		String id = store.bindings.get(str(ext, "PlatformType") + "|" + str(ext, "ExternalUserID"));
		Store.Member m = store.member(id);
		if (m == null) {
			return Reply.fail("该第三方账号尚未绑定");
		}
		Store.Session s = store.newSession(m, m.imei, str(ext, "PlatformType"));
		return Reply.ok("登录成功").table("NewDataSet_0", rows(userRow(m, s.loginLogId)));
	}

	/** Plain memberID, loginLogID: true when that session belongs to that member. */
	Reply validateLogin(Request r) {
		Store.Session s = store.sessions.get(String.valueOf(r.text("loginLogID")).trim());
		boolean ok = s != null && s.memberId.equals(String.valueOf(r.text("memberID")).trim());
		return ok ? Reply.ok("") : Reply.fail("登录已失效，请重新登录");
	}

	/** strVerifyDto {VerifyAccount, VerifyContent}, strMemberDto {UserName, MobilePhone, PassWord}: forgot password. */
	Reply resetPassword(Request r) {
		JSONObject verify = r.json("strVerifyDto");
		JSONObject member = r.json("strMemberDto");
		String phone = str(member, "MobilePhone");
		String name = str(member, "UserName");
		if (str(member, "PassWord").length() == 0) {
			return Reply.fail("新密码不能为空");
		}
		Store.Member m = store.findByLoginName(phone);
		if (m == null || !phone.equals(m.mobilePhone)) {
			return Reply.fail("该手机号码未注册");
		}
		if (name.length() > 0 && !name.equals(m.userName) && !name.equals(m.mobilePhone)) {
			return Reply.fail("用户名与手机号码不符");
		}
		String account = str(verify, "VerifyAccount");
		if (!(account.length() == 0 || account.equals(phone)) || !store.smsCodeMatches(phone, str(verify, "VerifyContent"))) {
			return Reply.fail("验证码错误");
		}
		store.useSmsCode(phone);
		m.passWord = str(member, "PassWord");
		m.updateDate = Store.now();
		return Reply.ok("密码已重置");
	}

	/** Plain memberID, oldPwd, newPwd (md5). */
	Reply changePassword(Request r) {
		Store.Member m = store.member(r.text("memberID"));
		String oldPwd = r.text("oldPwd") == null ? "" : r.text("oldPwd").trim();
		String newPwd = r.text("newPwd") == null ? "" : r.text("newPwd").trim();
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (!m.passWord.equals(oldPwd)) {
			return Reply.fail("原密码错误");
		}
		if (newPwd.length() == 0) {
			return Reply.fail("新密码不能为空");
		}
		m.passWord = newPwd;
		m.updateDate = Store.now();
		return Reply.ok("密码已修改");
	}

	// ---------------------------------------------------------------- profile

	/** strMemberDto {MemberID}: the member's row. */
	Reply findMember(Request r) {
		Store.Member m = member(r.json("strMemberDto"));
		return m == null ? Reply.fail("该用户不存在") : Reply.ok("").table("NewDataSet_0", rows(userRow(m, "")));
	}

	/** strMemberDto {MemberID, NickName}. */
	Reply setNickName(Request r) {
		JSONObject o = r.json("strMemberDto");
		Store.Member m = member(o);
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (str(o, "NickName").length() == 0) {
			return Reply.fail("昵称不能为空");
		}
		m.nickName = str(o, "NickName");
		m.updateDate = Store.now();
		return Reply.ok("昵称已修改");
	}

	/** strFileSrcDto {LinkDataID, FileSrcID}: the member's latest head image when its id differs from the one held. */
	Reply findHead(Request r) {
		JSONObject o = r.json("strFileSrcDto");
		JSONObject latest = null;
		for (JSONObject f : store.files) {
			if (f.getString("LinkDataID").equals(str(o, "LinkDataID"))) {
				latest = f;
			}
		}
		if (latest == null) {
			return Reply.fail("暂无头像");
		}
		if (latest.getString("FileSrcID").equals(str(o, "FileSrcID"))) {
			return Reply.fail("头像已是最新");
		}
		return Reply.ok("").table("NewDataSet_0", rows(Store.row("FileSrcID", latest.get("FileSrcID"), "File", latest.get("File"))));
	}

	/** strFileSrcDto {LinkDataID, LinkDataTypeCode, FileExtension, File (compressed image text), Memo}. */
	Reply saveHead(Request r) {
		JSONObject o = r.json("strFileSrcDto");
		if (store.member(str(o, "LinkDataID")) == null) {
			return Reply.fail("该用户不存在");
		}
		if (str(o, "File").length() == 0) {
			return Reply.fail("图片不能为空");
		}
		store.files.add(Store.row("FileSrcID", Store.newGuid(), "LinkDataID", str(o, "LinkDataID"), "LinkDataTypeCode",
				str(o, "LinkDataTypeCode"), "FileExtension", str(o, "FileExtension"), "File", o.getString("File"),
				"Memo", str(o, "Memo"), "CreateDate", Store.now()));
		return Reply.ok("头像已上传");
	}

	/** strFeedbackDto {MemberID, PlatformType, FeedbackTitle, FeedbackContent, FeedbackContact}. */
	Reply feedback(Request r) {
		JSONObject o = r.json("strFeedbackDto");
		if (str(o, "FeedbackContent").length() == 0) {
			return Reply.fail("反馈内容不能为空");
		}
		store.feedback.add(Store.row("FeedbackID", Store.newGuid(), "CreateDate", Store.now()).fluentPutAll(o));
		return Reply.ok("感谢您的反馈");
	}

	/** strAppUpdate {AppUpdateID (the app's version text), PlatformType, AppType}: true + the latest version when it differs. */
	Reply checkUpdate(Request r) {
		JSONObject o = r.json("strAppUpdate");
		JSONObject v = store.latestVersion;
		if (v == null || v.getString("AppVersionCode").equals(str(o, "AppUpdateID")) || "1".equals(v.getString("AppUpdateMode"))) {
			return Reply.fail("已是最新版本");
		}
		return Reply.ok("发现新版本").table("NewDataSet_0", rows(pub(v)));
	}

	// ---------------------------------------------------------------- address book

	/** strMemberContact {MemberID, AddressType}, strPageLimit: active contacts of that type, default first. */
	Reply findContacts(Request r) {
		JSONObject q = r.json("strMemberContact");
		if (member(q) == null) {
			return Reply.fail("该用户不存在");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : store.contacts.values()) {
			if (c.getString("MemberID").equals(str(q, "MemberID")) && !"I".equals(c.getString("Status"))
					&& (str(q, "AddressType").length() == 0 || c.getString("AddressType").equals(str(q, "AddressType")))) {
				found.add("Y".equals(c.getString("DefaultFlag")) ? 0 : found.size(), c);
			}
		}
		return page(Reply.ok(""), "NewDataSet_0", found, r.json("strPageLimit"));
	}

	/** strMemberContact: a ContactAddress (insert without ContactID, else update), or {ContactID, Status:"I"} = delete. */
	Reply saveContact(Request r) {
		JSONObject o = r.json("strMemberContact");
		String id = str(o, "ContactID");
		JSONObject c = id.length() == 0 ? null : store.contacts.get(id);
		if (id.length() > 0 && (c == null || "I".equals(c.getString("Status")))) {
			return Reply.fail("该地址不存在");
		}
		if (c != null && "I".equals(str(o, "Status"))) {
			c.put("Status", "I");
			c.put("UpdateDate", Store.now());
			fixDefault(c.getString("MemberID"), c.getString("AddressType"), null);
			return Reply.ok("地址已删除");
		}
		JSONObject n = Store.row();
		String oldType = c == null ? null : c.getString("AddressType");
		if (c != null) {
			n.putAll(c);
		}
		for (Map.Entry<String, Object> e : o.entrySet()) {
			if (!e.getKey().startsWith("_") && !e.getKey().equals("ContactID") && !e.getKey().equals("CreateDate")) {
				n.put(e.getKey(), e.getValue() == null ? "" : e.getValue().toString().trim());
			}
		}
		if (c != null && !c.getString("MemberID").equals(str(n, "MemberID"))) {
			return Reply.fail("不能修改他人的地址");
		}
		if (store.member(str(n, "MemberID")) == null) {
			return Reply.fail("该用户不存在");
		}
		if (!"01".equals(str(n, "AddressType")) && !"02".equals(str(n, "AddressType"))) {
			return Reply.fail("地址类型错误");
		}
		for (String k : new String[] { "ContactName", "MobilePhone", "Province", "Address" }) {
			if (str(n, k).length() == 0) {
				return Reply.fail("请填写完整的联系人、电话、地区和地址");
			}
		}
		if (c == null) {
			n.put("ContactID", String.valueOf(store.serial()));
			n.put("CreateDate", Store.now());
		}
		n.put("Status", "A");
		n.put("addressTypeName", "01".equals(n.getString("AddressType")) ? "寄件地址" : "收件地址");
		n.put("UpdateDate", Store.now());
		boolean makeDefault = "Y".equals(str(n, "DefaultFlag"));
		n.put("DefaultFlag", "N");
		if (c != null) {
			c.clear();
			c.putAll(n);
			n = c;
		} else {
			store.contacts.put(n.getString("ContactID"), n);
		}
		fixDefault(n.getString("MemberID"), n.getString("AddressType"), makeDefault ? n : null);
		if (oldType != null && !oldType.equals(n.getString("AddressType"))) {
			fixDefault(n.getString("MemberID"), oldType, null);
		}
		return Reply.ok("地址已保存");
	}

	/** strMemberContact {ContactID}: that contact becomes its member's default of its type. */
	Reply defaultContact(Request r) {
		JSONObject c = store.contacts.get(str(r.json("strMemberContact"), "ContactID"));
		if (c == null || "I".equals(c.getString("Status"))) {
			return Reply.fail("该地址不存在");
		}
		fixDefault(c.getString("MemberID"), c.getString("AddressType"), c);
		return Reply.ok("已设为默认地址");
	}

	/**
	 * Makes the given contact (or, when null, the current default, else the first) the only default
	 * among the member's active contacts of the type.
	 */
	private void fixDefault(String memberId, String type, JSONObject chosen) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : store.contacts.values()) {
			if (c.getString("MemberID").equals(memberId) && c.getString("AddressType").equals(type)
					&& !"I".equals(c.getString("Status"))) {
				list.add(c);
				if (chosen == null && "Y".equals(c.getString("DefaultFlag"))) {
					chosen = c;
				}
			}
		}
		if (chosen == null && !list.isEmpty()) {
			chosen = list.get(0);
		}
		for (JSONObject c : list) {
			c.put("DefaultFlag", c == chosen ? "Y" : "N");
			c.put("DefaultFlagName", c == chosen ? "默认" : "");
		}
	}
}
