/*
 * Drives the order payment screen end to end against a BackendServer started fresh for each test.
 * A member logs in and gets balance, points or coupons on the server, then submits an order, and
 * the test reaches OrderPaymentActivity through the main screen and the order list. Helpers share
 * the member and orders fields, so member must be set before submitOrder, and openPayment must run
 * before firstRowButton. chooseCoupon hands the chooser's result back to the payment screen by
 * hand, and confirmWithPassword answers the pay-password dialog. The tests then check the amounts
 * shown, the toasts, and the balance and points the server keeps.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.WalletCoupons;
import com.beltario.moms.stwy.model.WalletInfo;
import com.beltario.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Paying an order from its row (user tab, 待发货): balance, a coupon, points, the pay password, Alipay. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentActivityTest {

	/**
	 * Base of the service address that GetPayPageInfo is called on, to read the member's remaining
	 * points and whether an order can still be paid.
	 */
	private static final String SHOP = "http://app.shop.example/Webservice/";
	private BackendServer server;
	/**
	 * Set by each test from logIn before submitOrder runs, since both the order and the pay
	 * password are made for this member.
	 */
	private String member;
	/**
	 * The order list of the latest openPayment. firstRowButton reads it, so after paying, the
	 * first test waits on this same list to reload.
	 */
	private ListView orders;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, so balances, points and coupons never carry over from
		// another test.
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** An 8 yuan order (ZTO, 1 kg, same city, paid online) sent as SubmitOrderActivity sends it, and the pay password 123456. */
	private String submitOrder() {
		// Only the success flag is checked. The amount 8 here is what openPayment expects to see
		// as ￥8.0, and what the coupon and points are taken off.
		assertTrue(ServerCalls.call(CommonParameter.submitOrderData1("张三", "13800000009", "广东省-深圳市-南山区", "科技路@8号@@@",
				null, null, "李四", "13900000000", "广东省-深圳市-福田区", "福华路@1号@@@", null, "01", "1", "ZTO", "8", "02", member,
				null, null, null, null, "113.9,22.5"), "SubmitAppOrder", "http://app.parcel-service.example/Webservice/OrderSvc.asmx").TrueOrFalse);
		// Sets the pay password from empty to the MD5 of 123456, so confirmWithPassword passes
		// with 123456 and any other text gets the wrong-password toast.
		ServerCalls.call(CommonParameter.getModifyPayPassword(member, "", MD5Utils.getMD5("123456")), "ChangePayPassword",
				"http://app.service.example/Webservice/CommonSvc.asmx");
		// Returns the first order id the server holds for the member; the tests use it only to ask
		// GetPayPageInfo about that order.
		return server.orderIds(member).get(0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String firstRowButton() {
		// The list fills asynchronously, so this waits for an adapter with at least one row before
		// reading it.
		waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
		// A fresh row view is inflated from the adapter, so the label follows the adapter's
		// current data rather than a row the ListView laid out earlier.
		return ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.list_order_operation)).getText().toString();
	}

	/** Main screen, user tab, 待发货, the newest order row's 付款 button. */
	private OrderPaymentActivity openPayment() {
		// Robolectric records started intents without launching them, so each next screen is built
		// by hand from the intent its parent started: the user tab, then the 待发货 entry, which
		// starts OrderListActivity.
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.beltario_main_user).performClick();
		main.findViewById(R.id.order_shipments_detailed).performClick();
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		orders = (ListView) list.findViewById(R.id.send_order_list);
		// Only an unpaid order shows 付款 on its row; any other label means the payment screen
		// cannot be reached from it.
		assertEquals("付款", firstRowButton());
		orders.getAdapter().getView(0, null, orders).findViewById(R.id.list_order_operation).performClick();
		OrderPaymentActivity pay = Robolectric.buildActivity(OrderPaymentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The price appears once the payment page info arrives, so the wait keys on the price text
		// becoming non-empty.
		waitFor(() -> text(pay, R.id.order_pay_price).length() > 0);
		assertEquals("￥8.0", text(pay, R.id.order_pay_price));
		return pay;
	}

	/** 使用优惠券 opens ChooseCouponsActivity; taps each coupon (expecting its toast, null for none); the last one comes back. */
	private void chooseCoupon(OrderPaymentActivity pay, String... idsAndToasts) {
		pay.findViewById(R.id.order_pay_choose_coupon).performClick();
		// The coupon screen is started for a result, and this request intent is needed again when
		// the result is handed back at the end.
		ShadowActivity.IntentForResult next = shadowOf(pay).getNextStartedActivityForResult();
		ChooseCouponsActivity choose = Robolectric.buildActivity(ChooseCouponsActivity.class, next.intent).setup().get();
		ListView list = (ListView) choose.findViewById(R.id.lv_choose_coupons);
		// idsAndToasts holds id and toast pairs, so the expected row count is half its length. For
		// example, two coupons take four arguments in the minimum-amount test.
		waitFor(() -> list.getAdapter().getCount() == idsAndToasts.length / 2);
		choose.onRefresh(); // pulled down: the list shows no row until the reload comes
		assertEquals(0, list.getCount());
		waitFor(() -> list.getAdapter().getCount() == idsAndToasts.length / 2);
		for (int n = 0; n < idsAndToasts.length; n += 2) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Rows are matched by CouponID rather than position, so the test does not depend
				// on the order the coupons are listed in.
				if (((WalletCoupons) list.getAdapter().getItem(i)).CouponID.equals(idsAndToasts[n])) {
					shadowOf(list).performItemClick(i);
				}
			}
			// A refused coupon leaves the chooser open with a toast, and an accepted one finishes
			// it. A null toast therefore means the chooser must be finishing, and only a pair
			// after refused ones is tapped on a still-open chooser.
			assertEquals(idsAndToasts[n + 1] != null, !choose.isFinishing());
			if (idsAndToasts[n + 1] != null) {
				assertEquals(idsAndToasts[n + 1], ShadowToast.getTextOfLatestToast());
			}
		}
		// Passes the chooser's result code and intent to the payment screen, as the system would
		// on return; without it the payment screen shows no coupon.
		shadowOf(pay).receiveResult(next.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
	}

	/** 确认支付 with nothing left to pay: the pay-password dialog, typed and confirmed. */
	private static void confirmWithPassword(OrderPaymentActivity pay, String password) {
		// With nothing left to pay, confirm opens the pay-password dialog. Its view ids come from
		// com.beltario.R, not the app's R.
		pay.findViewById(R.id.order_pay_confirm).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(com.beltario.R.id.inputView)).setText(password);
		// button1_text confirms the password; the cancelled-dialog test presses button2_text
		// instead.
		d.findViewById(com.beltario.R.id.button1_text).performClick();
	}

	@Test
	public void balanceCouponAndPointsPayTheOrder() throws Exception {
		// Worked numbers: the order is 8, and the 3 coupon leaves 5. Then 57 points take off 0.57,
		// leaving 4.43. Balance covers that from the 10 recharged, leaving 5.57 on the server and
		// 250 − 57 = 193 points.
		member = ServerCalls.logIn(server, "13800000004", "secret12");
		MyWalletActivity wallet = MyWalletActivityTest.openWallet();
		// The wallet must read 0 first, so the recharge starts from a known balance.
		waitFor(() -> "0".equals(text(wallet, R.id.wallet_banlance_record)));
		BalanceRechargeActivityTest.rechargePaid(server, member, wallet, "10");
		server.addPoints(member, 250, null);
		String coupon = server.grantCoupon(member, 3, 5, 30);
		String order = submitOrder();

		OrderPaymentActivity pay = openPayment();
		assertEquals("10.00", text(pay, R.id.order_pay_user_balance));
		assertEquals("250", text(pay, R.id.order_pay_user_integral));
		chooseCoupon(pay, coupon, null);
		assertEquals("3.00", text(pay, R.id.order_pay_coupon_amount));
		((EditText) pay.findViewById(R.id.order_pay_use_integral)).setText("57");
		assertEquals("￥4.43", text(pay, R.id.order_pay_difference_amount));
		// switch_1 turns on paying from balance; with 10 on hand the whole 4.43 is covered and
		// nothing is left over.
		pay.findViewById(R.id.switch_1).performClick();
		assertEquals("￥0.00", text(pay, R.id.order_pay_difference_amount));

		// A wrong password is refused before anything is charged: the screen stays open and the
		// balance is still 10.
		confirmWithPassword(pay, "654321");
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		assertEquals(10.0, server.balanceOf(member), 0);
		confirmWithPassword(pay, "123456");
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A tolerance is used because 10 − 4.43 is not exact in doubles.
		assertEquals(5.57, server.balanceOf(member), 1e-9);
		BeltaRioJsonResult r = ServerCalls.call(CommonParameter.getIsSetPayPassword(member, order), "GetPayPageInfo", SHOP + "CommonSvc.asmx");
		assertEquals(193, r.getObjectListData(r.DataTabular, WalletInfo.class, "Table1").get(0).Remain_Score);
		// the list reloads on the payment's broadcast: no more 付款; the coupon is used up
		waitFor(() -> !"付款".equals(firstRowButton()));
		submitOrder();
		// The used coupon is still listed for the new order, but tapping it shows the used toast
		// and keeps the chooser open.
		chooseCoupon(openPayment(), coupon, "优惠卷已被使用过");
	}

	/** The pay-password dialog cancelled and points taken off: Alipay is asked. Coupon and points above the order take no balance. */
	@Test
	public void cancelledBalanceDialogLeavesAlipayAndBalanceNeverNegative() {
		// Worked case: 800 points are worth 8, more than the 5 left after the coupon, yet paying
		// takes nothing from the balance, which stays at 10.
		member = ServerCalls.logIn(server, "13800000010", "secret12");
		MyWalletActivity wallet = MyWalletActivityTest.openWallet();
		waitFor(() -> "0".equals(text(wallet, R.id.wallet_banlance_record)));
		BalanceRechargeActivityTest.rechargePaid(server, member, wallet, "10");
		server.addPoints(member, 800, null);
		String coupon = server.grantCoupon(member, 3, 5, 30);
		submitOrder();

		OrderPaymentActivity pay = openPayment();
		chooseCoupon(pay, coupon, null);
		EditText points = (EditText) pay.findViewById(R.id.order_pay_use_integral);
		points.setText("800");
		pay.findViewById(R.id.switch_1).performClick();
		pay.findViewById(R.id.order_pay_confirm).performClick();
		// button2_text cancels the password dialog, leaving the payment screen open and the order
		// unpaid.
		ShadowDialog.getLatestDialog().findViewById(com.beltario.R.id.button2_text).performClick();
		// With points cleared and switch_1 clicked again, balance is off, so the full 5 after the
		// coupon goes to Alipay.
		points.setText("");
		pay.findViewById(R.id.switch_1).performClick();
		assertEquals("￥5.00", text(pay, R.id.order_pay_difference_amount));
		pay.findViewById(R.id.order_pay_confirm).performClick();
		// The Alipay failure toast shows that confirm took the Alipay path rather than opening the
		// password dialog.
		waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));

		// Points and balance are back on: coupon plus points exceed the order, so the password
		// dialog appears again.
		points.setText("800");
		pay.findViewById(R.id.switch_1).performClick();
		confirmWithPassword(pay, "123456");
		waitFor(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(10.0, server.balanceOf(member), 0);
	}

	@Test
	public void couponBelowMinimumRefusedAndAlipayLeavesTheRestUnpaid() {
		// The coupon granted with 20 is refused for the 8 yuan order and the one with 5 is
		// accepted. With no balance, 8 − 3 leaves 5 for Alipay.
		member = ServerCalls.logIn(server, "13800000007", "secret12");
		String aboveMin = server.grantCoupon(member, 3, 20, 30);
		String usable = server.grantCoupon(member, 3, 5, 30);
		String order = submitOrder();

		OrderPaymentActivity pay = openPayment();
		chooseCoupon(pay, aboveMin, "订单金额未达到该优惠券的使用条件", usable, null);
		assertEquals("￥5.00", text(pay, R.id.order_pay_difference_amount));
		pay.findViewById(R.id.order_pay_confirm).performClick();
		waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the Alipay failure, the payment screen starts PayConfirmException; its intent is
		// fetched with ServerCalls.started and the screen is built by hand.
		PayConfirmException unconfirmed = Robolectric.buildActivity(PayConfirmException.class,
				ServerCalls.started(pay, PayConfirmException.class)).setup().get();
		assertTrue(text(unconfirmed, R.id.pay_confirm_exception_orderId).startsWith("AO"));
		assertEquals("支付宝", text(unconfirmed, R.id.pay_confirm_exception_platform));
		// This screen shows the order's full price 8.0, not the 5 left after the coupon.
		assertEquals("8.0", text(unconfirmed, R.id.pay_confirm_exception_price));
		// nothing was taken; the order can be paid again
		assertEquals(0.0, server.balanceOf(member), 0);
		BeltaRioJsonResult r = ServerCalls.call(CommonParameter.getIsSetPayPassword(member, order), "GetPayPageInfo", SHOP + "CommonSvc.asmx");
		// IsCanPay still true shows the failed Alipay attempt left the order payable.
		assertTrue(r.getObjectListData(r.DataTabular, WalletInfo.class, "Table1").get(0).IsCanPay);
	}
}
