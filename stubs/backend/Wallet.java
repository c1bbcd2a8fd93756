// Part of the stand-in for the app's SOAP backend: order payment, balance, pay password, coupons, points.
package backend;

import static backend.Ops.num;
import static backend.Ops.page;
import static backend.Ops.rows;
import static backend.Ops.str;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Money is kept in yuan, rounded to cents; 100 points = 1 yuan. A third-party payment (Alipay
 * "01", WeChat "02") counts as paid only after setPaymentPaid(TANo), a call for tests: the
 * billing stand-ins answer unpaid. Wallet records: TAType "01" payment, "02" recharge, "03"
 * withdrawal, "04" refund; TAStatus "01" pending, "02" done, "03" failed.
 */
final class Wallet {

	/** Points granted per GetMemberScore item type. */
	private static final Map<String, Integer> SCORE_ITEMS = Map.of("1002", 10);

	private final Store store;

	Wallet(Store store) {
		this.store = store;
	}

	void register(Map<String, Ops.Handler> handlers) {
		handlers.put("GetPayPageInfo", this::payPageInfo);
		handlers.put("PaymentAppOrder", this::pay);
		handlers.put("ChangePayPassword", this::changePayPassword);
		handlers.put("SubmitRetrievePayPassword", this::retrievePayPassword);
		handlers.put("Find_MM_MemberCoupon", this::coupons);
		handlers.put("Find_MM_MemberTransaction", this::transactions);
		handlers.put("Member_Recharge", this::recharge);
		handlers.put("Member_Withdraw", this::withdraw);
		handlers.put("Find_MM_MemberScore", this::scores);
		handlers.put("GetMemberScore", this::earnScore);
	}

	// ---------------------------------------------------------------- pay password

	/** strMemberPayInfo {MemberID, AppOrderID?}: TrueOrFalse = a pay password is set; Table1 = WalletInfo. */
	Reply payPageInfo(Ops.Request r) {
		JSONObject q = r.json("strMemberPayInfo");
		Store.Member m = store.member(str(q, "MemberID"));
		JSONObject o = store.orders.get(str(q, "AppOrderID"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (str(q, "AppOrderID").length() > 0 && (o == null || !o.getString("MemberID").equals(m.memberId))) {
			return Reply.fail("订单不存在");
		}
		int transacts = 0;
		for (JSONObject x : store.orders.values()) {
			if (x.getString("MemberID").equals(m.memberId) && x.containsKey("_TANo")) {
				transacts++;
			}
		}
		JSONObject info = Store.row("Transacts", transacts, "Remain_Score", m.remainScore, "Balance", m.balance, "MemberID", m.memberId,
				"IsCanPay", o != null && o.getBooleanValue("IsCanPay"), "OrderAmount", o == null ? 0 : o.getDoubleValue("OrderAmount"));
		boolean set = m.payPwd.length() > 0;
		return (set ? Reply.ok("已设置支付密码") : Reply.fail("未设置支付密码")).table("Table1", rows(info));
	}

	/** strMemberPayInfo {MemberID, OldPayPwd ("" for the first), NewPayPwd}. */
	Reply changePayPassword(Ops.Request r) {
		JSONObject q = r.json("strMemberPayInfo");
		Store.Member m = store.member(str(q, "MemberID"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (str(q, "NewPayPwd").length() == 0) {
			return Reply.fail("新支付密码不能为空");
		}
		if (m.payPwd.length() == 0 && str(q, "OldPayPwd").length() > 0) {
			return Reply.fail("尚未设置支付密码");
		}
		if (m.payPwd.length() > 0 && !m.payPwd.equals(str(q, "OldPayPwd"))) {
			return Reply.fail(str(q, "OldPayPwd").length() == 0 ? "已设置支付密码，请输入原支付密码" : "原支付密码错误");
		}
		m.payPwd = str(q, "NewPayPwd");
		return Reply.ok("支付密码已设置");
	}

	/** strMemberPayInfo {MemberID, IMEI, MobilePhone, LoginPwd, NewPayPwd, VerifyCode}: reset with login password + SMS code. */
	Reply retrievePayPassword(Ops.Request r) {
		JSONObject q = r.json("strMemberPayInfo");
		Store.Member m = store.member(str(q, "MemberID"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (!m.mobilePhone.equals(str(q, "MobilePhone"))) {
			return Reply.fail("手机号码与账号不符");
		}
		if (!m.passWord.equals(str(q, "LoginPwd"))) {
			return Reply.fail("登录密码错误");
		}
		if (!store.smsCodeMatches(m.mobilePhone, str(q, "VerifyCode"))) {
			return Reply.fail("验证码错误");
		}
		if (str(q, "NewPayPwd").length() == 0) {
			return Reply.fail("新支付密码不能为空");
		}
		store.useSmsCode(m.mobilePhone);
		m.payPwd = str(q, "NewPayPwd");
		return Reply.ok("支付密码已重置");
	}

	// ---------------------------------------------------------------- order payment

	/**
	 * strMO_AppOrder {AppOrderID, MemberID, TANo, OrderAmount, BalanceAmout, PaymentAmount, Score (the
	 * three negated), MemberCouponID (a CouponID), TAAccountType "01"|"02"|"03" wallet, Paypwd,
	 * VerifyState "01" submit|"02" third party paid|"03" third party failed}.
	 */
	Reply pay(Ops.Request r) {
		JSONObject q = r.json("strMO_AppOrder");
		Store.Member m = store.member(str(q, "MemberID"));
		JSONObject o = store.orders.get(str(q, "AppOrderID"));
		String tano = str(q, "TANo");
		String state = str(q, "VerifyState");
		String account = str(q, "TAAccountType");
		if (m == null || o == null || !o.getString("MemberID").equals(m.memberId)) {
			return Reply.fail("订单不存在");
		}
		if ("02".equals(state) || "03".equals(state)) {
			JSONObject p = store.payments.get(tano);
			if (p == null || !p.getString("AppOrderID").equals(o.getString("AppOrderID"))) {
				return Reply.fail("支付记录不存在");
			}
			if ("02".equals(p.getString("State"))) {
				return "02".equals(state) ? Reply.ok("支付成功") : Reply.fail("该笔支付已完成");
			}
			if ("03".equals(state)) {
				p.put("State", "03");
				o.put("PayStatus", "03");
				o.put("PayStatusName", "支付失败");
				return Reply.ok("支付未完成");
			}
			if (!store.paidTradeNos.contains(tano)) {
				return Reply.fail("支付尚未到账");
			}
			String err = complete(p);
			return err == null ? Reply.ok("支付成功") : Reply.fail(err);
		}
		if (!"01".equals(state)) {
			return Reply.fail("支付状态错误");
		}
		JSONObject p = Store.row("AppOrderID", o.getString("AppOrderID"), "MemberID", m.memberId, "TANo", tano, "Account", account,
				"Balance", Store.money(Math.abs(num(q, "BalanceAmout"))), "Third", Store.money(Math.abs(num(q, "PaymentAmount"))),
				"Score", Math.abs(num(q, "Score")), "CouponID", str(q, "MemberCouponID"), "State", "01");
		String err = check(p);
		if (err != null) {
			return Reply.fail(err);
		}
		if ("03".equals(account)) {
			if (p.getDoubleValue("Third") > 0) {
				return Reply.fail("余额支付不足以支付订单");
			}
			if (m.payPwd.length() == 0) {
				return Reply.fail("请先设置支付密码");
			}
			if (!m.payPwd.equals(str(q, "Paypwd"))) {
				return Reply.fail("支付密码错误");
			}
			p.put("TANo", tano.length() > 0 ? tano : "WL" + store.serial());
			err = complete(p);
			return err == null ? Reply.ok("支付成功") : Reply.fail(err);
		}
		if (!"01".equals(account) && !"02".equals(account)) {
			return Reply.fail("请选择支付方式");
		}
		if (tano.length() == 0 || store.payments.containsKey(tano)) {
			return Reply.fail("交易号无效");
		}
		if (!(p.getDoubleValue("Third") > 0)) {
			return Reply.fail("第三方支付金额错误");
		}
		store.payments.put(tano, p);
		store.lastTradeNos.put(m.memberId, tano);
		return Reply.ok("请完成支付");
	}

	/** Why the payment can't be made now, or null. */
	private String check(JSONObject p) {
		JSONObject o = store.orders.get(p.getString("AppOrderID"));
		Store.Member m = store.member(p.getString("MemberID"));
		double balance = p.getDoubleValue("Balance");
		double third = p.getDoubleValue("Third");
		double score = p.getDoubleValue("Score");
		double amount = o.getDoubleValue("OrderAmount");
		if (!Orders.open(o.getString("OrderStatus")) || !o.getBooleanValue("IsCanPay")) {
			return "该订单当前不能支付";
		}
		if (Double.isNaN(balance + third + score) || score != Math.floor(score)) {
			return "支付金额错误";
		}
		if (balance > m.balance + 0.001) {
			return "余额不足";
		}
		if (score > m.remainScore) {
			return "积分不足";
		}
		if (balance + score / 100 > amount + 0.001) {
			return "抵扣金额超过订单金额";
		}
		double coupon = 0;
		if (p.getString("CouponID").length() > 0) {
			JSONObject c = store.coupons.get(p.getString("CouponID"));
			if (c == null || !c.getString("MemberID").equals(m.memberId)) {
				return "优惠券不存在";
			}
			if (!"02".equals(couponStatus(c)) || c.getBooleanValue("IsUse")) {
				return "优惠券不可用";
			}
			if (amount < c.getIntValue("MinNum")) {
				return "订单金额未达到优惠券使用条件";
			}
			coupon = c.getDoubleValue("CpMoney");
		}
		if (balance + score / 100 + coupon + third < amount - 0.001) {
			return "支付金额不足";
		}
		return null;
	}

	/** Checks again, then takes balance, points and coupon and marks the order paid; null when done. */
	private String complete(JSONObject p) {
		String err = check(p);
		if (err != null) {
			return err;
		}
		JSONObject o = store.orders.get(p.getString("AppOrderID"));
		Store.Member m = store.member(p.getString("MemberID"));
		double balance = p.getDoubleValue("Balance");
		int score = p.getIntValue("Score");
		String no = o.getString("AppOrderNo");
		if (balance > 0) {
			m.balance = Store.money(m.balance - balance);
			store.addTransaction(m, p.getString("TANo"), "01", "消费", "03", -balance, "02", "订单" + no + "支付", o.getString("AppOrderID"));
		}
		if (score > 0) {
			store.addScore(m, -score, "消费抵扣", "订单" + no + "抵扣");
		}
		JSONObject c = store.coupons.get(p.getString("CouponID"));
		if (c != null) {
			c.put("IsUse", true);
		}
		o.put("PayStatus", "02");
		o.put("PayStatusName", "已付款");
		o.put("IsCanPay", false);
		o.put("PaymentAmount", Orders.text(p.getDoubleValue("Third")));
		o.put("_PaidBalance", balance);
		o.put("_PaidThird", p.getDoubleValue("Third"));
		o.put("_PaidScore", score);
		o.put("_CouponID", p.getString("CouponID"));
		o.put("_TANo", p.getString("TANo"));
		p.put("State", "02");
		return null;
	}

	// ---------------------------------------------------------------- balance

	/** The member's wallet summary (BeltaRioBalance, table Table_Balance). */
	private JSONObject balanceRow(Store.Member m) {
		int usable = 0;
		for (JSONObject c : store.coupons.values()) {
			if (c.getString("MemberID").equals(m.memberId) && "02".equals(couponStatus(c)) && !c.getBooleanValue("IsUse")) {
				usable++;
			}
		}
		return Store.row("Balance", m.balance, "Coupon", usable, "Total_Score", m.totalScore, "Remain_Score", m.remainScore,
				"MemberID", m.memberId, "UserName", m.userName, "MobilePhone", m.mobilePhone, "MemberTypeCode", m.memberTypeCode,
				"CreateDate", m.createDate, "UpdateDate", m.updateDate);
	}

	/** memberTransactionDto {MemberID}, pageLimit: NewDataSet_0 records (newest first), Table_Balance. */
	Reply transactions(Ops.Request r) {
		Store.Member m = store.member(str(r.json("memberTransactionDto"), "MemberID"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : store.transactions) {
			if (t.getString("MemberID").equals(m.memberId)) {
				list.add(0, t);
			}
		}
		return page(Reply.ok(""), "NewDataSet_0", list, r.json("pageLimit")).table("Table_Balance", rows(balanceRow(m)));
	}

	/** memberRechargeDto {MemberID, TANo, TAAccountType "01"|"02", TAType, TAMoney (text), TADescription, TAStatus}: one record per TANo. */
	Reply recharge(Ops.Request r) {
		JSONObject q = r.json("memberRechargeDto");
		Store.Member m = store.member(str(q, "MemberID"));
		String tano = str(q, "TANo");
		String status = str(q, "TAStatus");
		double money = Store.money(num(q, "TAMoney"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (!(money > 0 && money <= 1000000)) {
			return Reply.fail("充值金额必须大于0");
		}
		if (tano.length() == 0 || !("01".equals(str(q, "TAAccountType")) || "02".equals(str(q, "TAAccountType")))) {
			return Reply.fail("充值信息不完整");
		}
		JSONObject t = rechargeRecord(tano);
		if (t != null && (!t.getString("MemberID").equals(m.memberId) || Math.abs(t.getDoubleValue("TAMoney") - money) > 0.001)) {
			return Reply.fail("交易号已被使用");
		}
		if (!"01".equals(status) && !"02".equals(status) && !"03".equals(status)) {
			return Reply.fail("充值状态错误");
		}
		if (t == null) {
			t = store.addTransaction(m, tano, "02", "充值", str(q, "TAAccountType"), money, "01", str(q, "TADescription"), "");
			store.lastTradeNos.put(m.memberId, tano);
		}
		if ("02".equals(t.getString("TAStatus"))) {
			return "03".equals(status) ? Reply.fail("该笔充值已到账") : Reply.ok("充值成功");
		}
		if ("02".equals(status)) {
			if (!store.paidTradeNos.contains(tano)) {
				return Reply.fail("支付尚未到账");
			}
			credit(t);
			return Reply.ok("充值成功");
		}
		t.put("TAStatus", status);
		t.put("TAStatusName", Store.statusName(status));
		return Reply.ok("01".equals(status) ? "请完成支付" : "充值未完成");
	}

	private JSONObject rechargeRecord(String tano) {
		for (JSONObject t : store.transactions) {
			if (t.getString("TANo").equals(tano) && "02".equals(t.getString("TAType"))) {
				return t;
			}
		}
		return null;
	}

	private void credit(JSONObject t) {
		Store.Member m = store.member(t.getString("MemberID"));
		m.balance = Store.money(m.balance + t.getDoubleValue("TAMoney"));
		t.put("TAStatus", "02");
		t.put("TAStatusName", Store.statusName("02"));
		t.put("TADateTime", Store.now());
	}

	/** memberWithdrawDto {MemberID, TAMoney (text), TADescription}: lowers the balance, records "提现". */
	Reply withdraw(Ops.Request r) {
		JSONObject q = r.json("memberWithdrawDto");
		Store.Member m = store.member(str(q, "MemberID"));
		double money = Store.money(num(q, "TAMoney"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (!(money > 0)) {
			return Reply.fail("提现金额必须大于0");
		}
		if (money > m.balance + 0.001) {
			return Reply.fail("余额不足");
		}
		m.balance = Store.money(m.balance - money);
		store.addTransaction(m, "TX" + Store.today() + store.serial(), "03", "提现", "03", -money, "02",
				str(q, "TADescription").length() > 0 ? str(q, "TADescription") : "余额提现", "");
		return Reply.ok("提现成功").table("Table_Balance", rows(balanceRow(m)));
	}

	// ---------------------------------------------------------------- coupons, points

	/** "01" not yet valid, "02" usable (by date), "03" expired. */
	static String couponStatus(JSONObject c) {
		String now = Store.now();
		return now.compareTo(c.getString("ValidityBegin")) < 0 ? "01" : now.compareTo(c.getString("ValidityEnd")) > 0 ? "03" : "02";
	}

	/** memberCouponDto {MemberID}, pageLimit: the member's coupons, newest first. */
	Reply coupons(Ops.Request r) {
		Store.Member m = store.member(str(r.json("memberCouponDto"), "MemberID"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : store.coupons.values()) {
			if (c.getString("MemberID").equals(m.memberId)) {
				c.put("CouponStatus", couponStatus(c));
				list.add(0, c);
			}
		}
		return page(Reply.ok(""), "NewDataSet_0", list, r.json("pageLimit"));
	}

	/** memberScoreDto {MemberID}, pageLimit: the member's points history, newest first. */
	Reply scores(Ops.Request r) {
		Store.Member m = store.member(str(r.json("memberScoreDto"), "MemberID"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : store.scores) {
			if (s.getString("_MemberID").equals(m.memberId)) {
				list.add(0, s);
			}
		}
		return page(Reply.ok(""), "NewDataSet_0", list, r.json("pageLimit"));
	}

	/** strMemberScoreItem {MemberID, SocreExplain, SocreType}: grants the item's points. */
	Reply earnScore(Ops.Request r) {
		JSONObject q = r.json("strMemberScoreItem");
		Store.Member m = store.member(str(q, "MemberID"));
		Integer points = SCORE_ITEMS.get(str(q, "SocreType"));
		if (m == null) {
			return Reply.fail("该用户不存在");
		}
		if (points == null) {
			return Reply.fail("积分类型错误");
		}
		store.addScore(m, points, "分享奖励", str(q, "SocreExplain"));
		return Reply.ok("获得" + points + "积分");
	}

	// ---------------------------------------------------------------- plain Java calls (tests)

	String grantCoupon(String memberId, double money, int minNum, int validDays) {
		Store.Member m = store.member(memberId);
		if (m == null || !(money > 0) || validDays <= 0) {
			throw new IllegalArgumentException("member, money > 0 and validDays > 0 needed");
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		String id = "CP" + Store.today() + store.serial();
		String off = Orders.text(Store.money(money));
		store.coupons.put(id, Store.row("MaxNum", 0, "MemberCouponID", Store.newGuid(), "CpMoney", (float) Store.money(money),
				"ValidityBegin", f.format(new Date(now - 1000)), "ValidityEnd", f.format(new Date(now + validDays * 86400000L)),
				"IsUse", false, "UserName", m.userName, "CreateDate", Store.now(), "MemberID", m.memberId,
				"CouponName", minNum > 0 ? "满" + minNum + "减" + off : off + "元优惠券", "CouponID", id, "MinNum", minNum,
				"CouponNo", id, "CouponStatus", "02", "CreateBy", "system", "Status", true));
		return id;
	}

	/** Marks the trade paid and settles the recharge or order payment waiting on it; false when nothing could be settled. */
	boolean setPaymentPaid(String tano) {
		store.paidTradeNos.add(tano);
		JSONObject t = rechargeRecord(tano);
		if (t != null && !"02".equals(t.getString("TAStatus"))) {
			credit(t);
			return true;
		}
		JSONObject p = store.payments.get(tano);
		return p != null && !"02".equals(p.getString("State")) && complete(p) == null;
	}
}
