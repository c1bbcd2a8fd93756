// Part of the stand-in for the app's SOAP backend: orders, prices, waybills, tracks, evaluations, and what couriers do.
package backend;

import static backend.Ops.num;
import static backend.Ops.page;
import static backend.Ops.pub;
import static backend.Ops.rows;
import static backend.Ops.str;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Order statuses: S01000 not submitted, S02000 submitted (awaiting audit), S03000 taken by a
 * courier, S04000 dispatched (on its way), S05000 delivered; S99900 / S99800 cancelled before /
 * after submit. Evaluate: "00" not yet, "01" may be evaluated, "02" evaluated.
 */
final class Orders {

	private final Store store;

	Orders(Store store) {
		this.store = store;
	}

	void register(Map<String, Ops.Handler> handlers) {
		handlers.put("Find_TransPrice", this::quote);
		handlers.put("SubmitAppOrder", this::submit);
		handlers.put("Find_AppOrder_New", this::list);
		handlers.put("CancelAppOrder", this::cancel);
		handlers.put("Find_Member_Buyer", this::counters);
		handlers.put("GetMemberOrder", this::original);
		handlers.put("Find_CarryOrderTrack", this::tracks);
		handlers.put("Member_Find_EvaluateCourier", this::courier);
		handlers.put("Member_Evaluate", this::evaluate);
		handlers.put("Buyer_Find_Evaluate", r -> evaluations(r, true));
		handlers.put("Buyer_Find_Other_Evaluate", r -> evaluations(r, false));
	}

	static String statusName(String s) {
		switch (s) {
		case "S01000": return "未提交";
		case "S02000": return "待审核";
		case "S03000": return "已受理";
		case "S04000": return "运输中";
		case "S05000": return "已签收";
		default: return s.startsWith("S99") ? "已取消" : s;
		}
	}

	static boolean finished(String s) {
		return s.compareTo("S05000") >= 0 && s.compareTo("S99000") < 0;
	}

	static boolean open(String s) {
		return s.compareTo("S01000") >= 0 && s.compareTo("S04000") <= 0;
	}

	// ---------------------------------------------------------------- prices

	/** 0 same city, 1 same province, 2 between provinces. */
	static int zone(String dProvince, String dCity, String rProvince, String rCity) {
		if (!dProvince.equals(rProvince)) {
			return 2;
		}
		return dCity.equals(rCity) && dCity.length() > 0 && !"*".equals(dCity) ? 0 : 1;
	}

	/** First kg plus each further started kg. */
	static double price(Store.Carrier c, int zone, double weight) {
		double kg = Math.max(1, Math.ceil(weight - 1e-9));
		return Store.money(c.zones[zone][0] + (kg - 1) * c.zones[zone][1]);
	}

	static String text(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	/** strMO_AppOrder {DciCityName, RciCityName, FirstWeight, RciAddress, DprCityName, RprCityName}: Table1 of quotes. */
	Reply quote(Ops.Request r) {
		JSONObject q = r.json("strMO_AppOrder");
		double weight = num(q, "FirstWeight");
		if (!(weight > 0 && weight <= 1000)) {
			return Reply.fail("重量必须大于0");
		}
		if (str(q, "DprCityName").length() == 0 || str(q, "RprCityName").length() == 0) {
			return Reply.fail("请选择寄件和收件地区");
		}
		int z = zone(str(q, "DprCityName"), str(q, "DciCityName"), str(q, "RprCityName"), str(q, "RciCityName"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Store.Carrier c : store.carriers.values()) {
			list.add(Store.row("Amout", text(price(c, z, weight)), "ValidTime", String.valueOf((int) c.zones[z][2]),
					"TransGroupCode", c.code, "TransGroupName", c.name, "DciCityName", str(q, "DciCityName"),
					"RciCityName", str(q, "RciCityName")));
		}
		return Reply.ok("").table("Table1", list);
	}

	// ---------------------------------------------------------------- orders

	/** strMO_AppOrder: sender S_*, recipient C_*, MemberID, AppOrderType, TransGroupCode, Weight, PayType, CustomerMemo, return codes. */
	Reply submit(Ops.Request r) {
		JSONObject q = r.json("strMO_AppOrder");
		Store.Member m = store.member(str(q, "MemberID"));
		String type = str(q, "AppOrderType");
		String payType = str(q, "PayType");
		double weight = num(q, "Weight");
		if (m == null) {
			return Reply.fail("请先登录");
		}
		if (!"01".equals(type) && !"02".equals(type)) {
			return Reply.fail("订单类型错误");
		}
		for (String k : new String[] { "S_Name", "S_Mobile", "S_Province", "S_Address", "C_Name", "C_Mobile", "C_Province", "C_Address" }) {
			if (str(q, k).length() == 0) {
				return Reply.fail("请填写完整的寄件人和收件人信息");
			}
		}
		if (!(weight > 0 && weight <= 1000)) {
			return Reply.fail("重量必须大于0");
		}
		if (!"01".equals(payType) && !"02".equals(payType)) {
			return Reply.fail("请选择支付方式");
		}
		int z = zone(str(q, "S_Province"), str(q, "S_City"), str(q, "C_Province"), str(q, "C_City"));
		String code = str(q, "TransGroupCode");
		Store.Carrier carrier = store.carriers.get(code);
		double amount = Double.MAX_VALUE;
		if (carrier != null) {
			amount = price(carrier, z, weight);
		} else if ("BeltaRioST".equals(code)) { // system-assigned: the cheapest carrier's price
			for (Store.Carrier c : store.carriers.values()) {
				amount = Math.min(amount, price(c, z, weight));
			}
		} else {
			return Reply.fail("请选择快递公司");
		}
		JSONObject source = null;
		if ("01".equals(type)) {
			source = findOriginal(str(q, "BeltaRioOrderID"), str(q, "SaleCarryCode"));
			if (source == null) {
				return Reply.fail("原始订单不存在");
			}
		}
		String now = Store.now();
		JSONObject o = Store.row("AppOrderID", Store.newGuid(), "AppOrderNo", "AO" + Store.today() + String.format("%05d", store.serial()),
				"MemberID", m.memberId, "UserName", m.userName, "MobilePhone", m.mobilePhone,
				"Weight", (int) Math.ceil(weight), "_Weight", weight, "OrderAmount", amount,
				"PayType", payType, "PayTypeName", "01".equals(payType) ? "在线支付" : "当面付",
				"PayStatus", "01", "PayStatusName", "未付款", "IsCanPay", "01".equals(payType), "PaymentAmount", "0",
				"OrderStatus", "S02000", "OrderStatusName", statusName("S02000"), "Evaluate", "00", "EvaluateStatusName", "未签收",
				"AppOrderType", type, "AppOrderTypeName", "01".equals(type) ? "退件" : "发件",
				"TransGroupID", code, "TransGroupCode", code, "TransGroupName", carrier != null ? carrier.name : "系统分配",
				"DispatchDate", "", "DispatchCourierID", "", "DispatchTransGroupID", "");
		for (String side : new String[] { "S_", "C_" }) {
			for (String k : new String[] { "Name", "Mobile", "Phone", "PostNo", "Province", "City", "County", "Address" }) {
				o.put(side + k, str(q, side + k));
			}
		}
		o.fluentPut("CustomerMemo", str(q, "CustomerMemo")).fluentPut("ServiceMemo", "").fluentPut("CreateDate", now)
				.fluentPut("CreateBy", m.memberId).fluentPut("UpdateDate", now).fluentPut("UpdateBy", m.memberId)
				.fluentPut("AuditDate", "").fluentPut("CarryNo", "");
		for (String k : new String[] { "S_AddressID", "C_AddressID", "S_Location", "SaleOrderCode", "SaleCarryCode", "SendWareHouseID" }) {
			o.put("_" + k, str(q, k));
		}
		o.put("_SourceOrderID", source == null ? "" : source.getString("AppOrderID"));
		store.orders.put(o.getString("AppOrderID"), o);
		return Reply.ok("订单提交成功");
	}

	/** A delivered order by AppOrderID, else by its waybill's carry number or its AppOrderNo. */
	private JSONObject findOriginal(String appOrderId, String carryCode) {
		JSONObject o = store.orders.get(appOrderId);
		for (JSONObject x : store.orders.values()) {
			if (o == null && carryCode.length() > 0 && (carryCode.equals(x.getString("CarryNo")) || carryCode.equals(x.getString("AppOrderNo")))) {
				o = x;
			}
		}
		return o != null && finished(o.getString("OrderStatus")) ? o : null;
	}

	/** The member's orders of the type, newest first. */
	private List<JSONObject> ordersOf(String memberId, String type) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : store.orders.values()) {
			if (o.getString("MemberID").equals(memberId) && (type.length() == 0 || type.equals(o.getString("AppOrderType")))) {
				list.add(0, o);
			}
		}
		return list;
	}

	/**
	 * strMO_AppOrder {MemberID, AppOrderType, OrderStatus?}, strPageLimit, strOrderType {OrderType?: "01"
	 * awaiting audit, "02" paid, "03" awaiting evaluation}: NewDataSet_0 orders, TableName02 their waybills.
	 */
	Reply list(Ops.Request r) {
		JSONObject q = r.json("strMO_AppOrder");
		String tab = str(r.json("strOrderType"), "OrderType");
		if (store.member(str(q, "MemberID")) == null) {
			return Reply.fail("请先登录");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : ordersOf(str(q, "MemberID"), str(q, "AppOrderType"))) {
			String s = o.getString("OrderStatus");
			boolean keep = str(q, "OrderStatus").length() == 0 || str(q, "OrderStatus").equals(s);
			if ("01".equals(tab)) {
				keep &= "S01000".equals(s) || "S02000".equals(s);
			} else if ("02".equals(tab)) {
				keep &= "02".equals(o.getString("PayStatus"));
			} else if ("03".equals(tab)) {
				keep &= finished(s) && "01".equals(o.getString("Evaluate"));
			}
			if (keep) {
				found.add(o);
			}
		}
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (JSONObject o : Ops.slice(found, r.json("strPageLimit"))) {
			JSONObject w = store.waybills.get(o.getString("AppOrderID"));
			if (w != null) {
				bills.add(pub(w));
			}
		}
		return page(Reply.ok(""), "NewDataSet_0", found, r.json("strPageLimit")).table("TableName02", bills);
	}

	/** strMO_AppOrder {MemberID, AppOrderID}: S01000 -> S99900, S02000..S04000 -> S99800; a paid amount goes back. */
	Reply cancel(Ops.Request r) {
		JSONObject q = r.json("strMO_AppOrder");
		JSONObject o = store.orders.get(str(q, "AppOrderID"));
		Store.Member m = store.member(str(q, "MemberID"));
		if (o == null || m == null || !o.getString("MemberID").equals(m.memberId)) {
			return Reply.fail("订单不存在");
		}
		String s = o.getString("OrderStatus");
		if (!open(s)) {
			return Reply.fail("该订单当前状态不能取消");
		}
		String to = "S01000".equals(s) ? "S99900" : "S99800";
		o.put("OrderStatus", to);
		o.put("OrderStatusName", statusName(to));
		o.put("IsCanPay", false);
		o.put("UpdateDate", Store.now());
		JSONObject w = store.waybills.get(o.getString("AppOrderID"));
		if (w != null) {
			w.put("CarryOrderStatus", "09");
			w.put("CarryOrderStatusName", "已取消");
		}
		if ("02".equals(o.getString("PayStatus"))) {
			double back = Store.money(o.getDoubleValue("_PaidBalance") + o.getDoubleValue("_PaidThird"));
			if (back > 0) {
				m.balance = Store.money(m.balance + back);
				store.addTransaction(m, "RF" + o.getString("AppOrderNo"), "04", "退款", "03", back, "02",
						"取消订单" + o.getString("AppOrderNo") + "退款", o.getString("AppOrderID"));
			}
			if (o.getIntValue("_PaidScore") > 0) {
				store.addScore(m, o.getIntValue("_PaidScore"), "退还", "取消订单" + o.getString("AppOrderNo"));
			}
			JSONObject c = store.coupons.get(o.getString("_CouponID"));
			if (c != null) {
				c.put("IsUse", false);
			}
			o.put("PayStatus", "04");
			o.put("PayStatusName", "已退款");
		}
		return Reply.ok("订单已取消");
	}

	/** strMemberBuyer {MemberID}: the member's row with open send (Total_TransOrders) and return (Total_BackOrders) counts. */
	Reply counters(Ops.Request r) {
		Store.Member m = store.member(str(r.json("strMemberBuyer"), "MemberID"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		int back = 0;
		int trans = 0;
		for (JSONObject o : ordersOf(m.memberId, "")) {
			if (open(o.getString("OrderStatus"))) {
				if ("01".equals(o.getString("AppOrderType"))) {
					back++;
				} else {
					trans++;
				}
			}
		}
		Map<String, Object> row = Ops.userRow(m, "");
		row.put("Total_BackOrders", String.valueOf(back));
		row.put("Total_TransOrders", String.valueOf(trans));
		return Reply.ok("").table("NewDataSet_0", rows(row));
	}

	/** Plain carryCode: the delivered shipment with that carry number (or order number), for a return. */
	Reply original(Ops.Request r) {
		String code = r.text("carryCode") == null ? "" : r.text("carryCode").trim();
		JSONObject o = code.length() == 0 ? null : findOriginal("", code);
		if (o == null) {
			return Reply.fail("未找到已签收的该运单");
		}
		JSONObject sale = Store.row("CarryCode", o.get("CarryNo"), "Consignee", o.get("C_Name"), "ConsigneeMobilePhone", o.get("C_Mobile"),
				"ConsigneeAddress", o.get("C_Address"), "Province", o.get("C_Province"), "City", o.get("C_City"),
				"County", o.get("C_County"), "Dest", o.get("C_City"), "LoadName", o.get("TransGroupName"),
				"SubmitDate", o.get("CreateDate"), "WareHouseID", o.get("TransGroupCode"), "WareHouseName", o.get("TransGroupName"),
				"OrderID", o.get("AppOrderID"), "MemberNo", o.get("AppOrderNo"), "MemberID", o.get("MemberID"),
				"MemberName", o.get("S_Name"), "SaleOrderCode", o.get("AppOrderNo"));
		JSONObject sender = Store.row("ContactID", "", "MemberID", o.get("MemberID"), "Province", o.get("S_Province"),
				"City", o.get("S_City"), "County", o.get("S_County"), "PostNo", o.get("S_PostNo"), "Address", o.get("S_Address"),
				"CityName", o.get("S_City"), "MobilePhone", o.get("S_Mobile"), "ContactName", o.get("S_Name"),
				"AddressType", "02", "AddressTypeName", "收件地址", "Status", "A", "DefaultFlag", "N");
		JSONObject goods = Store.row("MemberOrderID", o.get("AppOrderID"), "CommodityID", o.get("AppOrderNo"),
				"CommodityName", "包裹（" + text(o.getDoubleValue("_Weight")) + "kg）", "Amount", "1", "BarCode", o.get("CarryNo"));
		return Reply.ok("").table("Order", rows(sale)).table("NewDataSet_0", rows(sender)).table("Commodity", rows(goods));
	}

	/** Plain expressNo, transGroupCode, isInsert: the waybill's track records, newest first. */
	Reply tracks(Ops.Request r) {
		String no = r.text("expressNo") == null ? "" : r.text("expressNo").trim();
		String code = r.text("transGroupCode") == null ? "" : r.text("transGroupCode").trim();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : store.tracks) {
			if (t.getString("CarryNo").equals(no) && (code.length() == 0 || code.equalsIgnoreCase(t.getString("TransGroupCode")))) {
				list.add(0, pub(t));
			}
		}
		Collections.sort(list, (a, b) -> b.getString("TrackTime").compareTo(a.getString("TrackTime")));
		return Reply.ok("").table("NewDataSet_0", list);
	}

	// ---------------------------------------------------------------- evaluations

	/** The courier's {MemberID, UserName, Lever, LeverNum, TransGroupCode, TransGroupName}, or null. */
	Map<String, Object> courierRow(String courierId) {
		Store.Member c = store.member(courierId);
		if (c == null || c.transGroupCode.length() == 0) {
			return null;
		}
		double sum = 0;
		int n = 0;
		for (JSONObject e : store.evaluations) {
			if (e.getString("AcMemberID").equals(c.memberId)) {
				sum += e.getDoubleValue("Score");
				n++;
			}
		}
		Store.Carrier carrier = store.carriers.get(c.transGroupCode);
		return Store.row("MemberID", c.memberId, "UserName", c.nickName.length() > 0 ? c.nickName : c.userName,
				"Lever", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0, "LeverNum", n, "TransGroupCode", c.transGroupCode,
				"TransGroupName", carrier == null ? c.transGroupCode : carrier.name);
	}

	/** strEvaluateCourierDto {MemberID: the courier}. */
	Reply courier(Ops.Request r) {
		Map<String, Object> row = courierRow(str(r.json("strEvaluateCourierDto"), "MemberID"));
		return row == null ? Reply.fail("快递员不存在") : Reply.ok("").table("NewDataSet_0", rows(row));
	}

	/** memberEvaluateDto {AppOrderID, AcMemberID, EvaluateMemberID, EvaluateItemAndScore "01-4.0;02-3.5", Memo, Anonymity}. */
	Reply evaluate(Ops.Request r) {
		JSONObject q = r.json("memberEvaluateDto");
		JSONObject o = store.orders.get(str(q, "AppOrderID"));
		Store.Member me = store.member(str(q, "EvaluateMemberID"));
		if (o == null || me == null || !o.getString("MemberID").equals(me.memberId)) {
			return Reply.fail("订单不存在");
		}
		if (!finished(o.getString("OrderStatus")) || !"01".equals(o.getString("Evaluate"))) {
			return Reply.fail("该订单不能评价");
		}
		if (!o.getString("DispatchCourierID").equals(str(q, "AcMemberID"))) {
			return Reply.fail("快递员与订单不符");
		}
		double sum = 0;
		int n = 0;
		for (String item : str(q, "EvaluateItemAndScore").split(";")) {
			String[] kv = item.split("-");
			double v = kv.length == 2 ? Ops.parse(kv[1]) : Double.NaN;
			if (!(v >= 0 && v <= 5)) {
				return Reply.fail("评分错误");
			}
			sum += v;
			n++;
		}
		Store.Member courier = store.member(str(q, "AcMemberID"));
		store.evaluations.add(Store.row("AcMemberID", courier.memberId,
				"AcMemberName", courier.nickName.length() > 0 ? courier.nickName : courier.userName,
				"Score", (float) (Math.round(sum / n * 10) / 10.0), "EvaluateDate", Store.now(), "Memo", str(q, "Memo"),
				"EvaluateMemberID", me.memberId, "EvaluateMemberName", me.nickName.length() > 0 ? me.nickName : me.userName,
				"Anonymity", "true".equalsIgnoreCase(str(q, "Anonymity")), "AppOrderID", o.getString("AppOrderID"),
				"_Items", str(q, "EvaluateItemAndScore")));
		o.put("Evaluate", "02");
		o.put("EvaluateStatusName", "已评价");
		return Reply.ok("评价成功");
	}

	/** own: strEvaluateDto {MemberID} = what the member wrote; other: strOtherEvaluateDto = about the member, + MemberEvaluateNum. */
	Reply evaluations(Ops.Request r, boolean own) {
		String me = str(r.json(own ? "strEvaluateDto" : "strOtherEvaluateDto"), "MemberID");
		if (store.member(me) == null) {
			return Reply.fail("该用户不存在");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		double sum = 0;
		for (JSONObject e : store.evaluations) {
			if (e.getString(own ? "EvaluateMemberID" : "AcMemberID").equals(me)) {
				JSONObject row = pub(e);
				if (!own && e.getBooleanValue("Anonymity")) {
					row.put("EvaluateMemberID", "");
					row.put("EvaluateMemberName", "匿名");
				}
				list.add(0, row);
				sum += e.getDoubleValue("Score");
			}
		}
		Reply reply = page(Reply.ok(""), "NewDataSet_0", list, r.json("strPageLimit"));
		if (!own) {
			reply.table("MemberEvaluateNum", rows(Store.row("Lever", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0,
					"LeverNum", list.size())));
		}
		return reply;
	}

	// ---------------------------------------------------------------- what couriers do (plain Java calls)

	JSONObject order(String appOrderId, String status) {
		JSONObject o = store.orders.get(appOrderId);
		if (o == null) {
			throw new IllegalArgumentException("no order " + appOrderId);
		}
		if (!status.equals(o.getString("OrderStatus"))) {
			throw new IllegalStateException("order " + appOrderId + " is " + o.getString("OrderStatus") + ", not " + status);
		}
		return o;
	}

	private void setStatus(JSONObject o, String s) {
		o.put("OrderStatus", s);
		o.put("OrderStatusName", statusName(s));
		o.put("UpdateDate", Store.now());
	}

	String addCourier(String userName, String mobilePhone, String transGroupCode) {
		if (!store.carriers.containsKey(transGroupCode)) {
			throw new IllegalArgumentException("unknown carrier " + transGroupCode);
		}
		if (store.findByLoginName(userName) != null || store.findByLoginName(mobilePhone) != null) {
			throw new IllegalStateException("name or phone already registered");
		}
		Store.Member c = new Store.Member();
		c.memberId = store.newMemberId();
		c.userName = userName;
		c.mobilePhone = mobilePhone;
		c.passWord = Store.newGuid(); // couriers sign in elsewhere
		c.memberTypeCode = "20";
		c.transGroupCode = transGroupCode;
		c.createDate = Store.now();
		c.updateDate = c.createDate;
		store.members.put(c.memberId, c);
		return c.memberId;
	}

	void takeOrder(String appOrderId, String courierId) {
		JSONObject o = order(appOrderId, "S02000");
		Store.Member c = store.member(courierId);
		if (c == null || c.transGroupCode.length() == 0) {
			throw new IllegalArgumentException("no courier " + courierId);
		}
		if (!"BeltaRioST".equals(o.getString("TransGroupCode")) && !c.transGroupCode.equals(o.getString("TransGroupCode"))) {
			throw new IllegalStateException("the order chose " + o.getString("TransGroupCode") + ", the courier is " + c.transGroupCode);
		}
		o.put("DispatchCourierID", c.memberId);
		o.put("DispatchTransGroupID", c.transGroupCode);
		o.put("TransGroupID", c.transGroupCode);
		o.put("TransGroupCode", c.transGroupCode);
		o.put("TransGroupName", store.carriers.get(c.transGroupCode).name);
		o.put("AuditDate", Store.now());
		setStatus(o, "S03000");
	}

	String dispatchOrder(String appOrderId, String carryNo) {
		JSONObject o = order(appOrderId, "S03000");
		String no = carryNo == null || carryNo.trim().length() == 0 ? String.valueOf(7100000000L + store.serial()) : carryNo.trim();
		String now = Store.now();
		Object courier = o.get("DispatchCourierID");
		store.waybills.put(appOrderId, Store.row("AppOrderID", appOrderId, "CarryOrderID", Store.newGuid(), "CarryNo", no,
				"TransGroupID", o.get("TransGroupCode"), "TransGroupCode", o.get("TransGroupCode"), "TransGroupName", o.get("TransGroupName"),
				"GetTransMemberID", courier, "CollectDate", now, "DeliveryTransMemberID", "", "SignMemberID", "", "SignDate", "",
				"ReSignFlag", false, "ReSignMemberID", "", "Status", "A", "CarryOrderStatus", "02",
				"CarryOrdeType", o.get("AppOrderType"), "CarryOrderStatusName", "运输中",
				"CreateDate", now, "CreateBy", courier, "UpdateDate", now, "UpdateBy", courier));
		o.put("CarryNo", no);
		o.put("DispatchDate", now);
		setStatus(o, "S04000");
		addTrack(no, o.getString("TransGroupCode"), "快递员已揽件，发往" + o.getString("C_City"), now);
		return no;
	}

	void deliverOrder(String appOrderId) {
		JSONObject o = order(appOrderId, "S04000");
		JSONObject w = store.waybills.get(appOrderId);
		String now = Store.now();
		w.put("DeliveryTransMemberID", o.getString("DispatchCourierID"));
		w.put("SignMemberID", o.getString("MemberID"));
		w.put("SignDate", now);
		w.put("CarryOrderStatus", "03");
		w.put("CarryOrderStatusName", "已签收");
		w.put("UpdateDate", now);
		o.put("Evaluate", "01");
		o.put("EvaluateStatusName", "待评价");
		setStatus(o, "S05000");
		addTrack(w.getString("CarryNo"), w.getString("TransGroupCode"), "已签收，签收人：" + o.getString("C_Name"), now);
	}

	void addTrack(String carryNo, String transGroupCode, String memo, String trackTime) {
		store.tracks.add(Store.row("CarryOrderTrackID", Store.newGuid(), "CarryNo", carryNo, "Status", "A",
				"TrackTime", trackTime == null ? Store.now() : trackTime, "Memo", memo, "TransGroupCode", transGroupCode));
	}
}
