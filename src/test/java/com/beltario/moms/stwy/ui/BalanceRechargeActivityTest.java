/*
 * Covers topping up the wallet balance. Helpers open the recharge screen for result from the
 * balance tab, type an amount and press recharge. They then wait for the screen to finish and
 * deliver its result, after which the wallet's record list grows. Payment outcomes are set from
 * the test: PayTask.setNextPayPaidForTest and WXAPIFactory.setNextPayPaidForTest make the next SDK
 * answer a success, and server.setPaymentPaid marks the member's last trade paid. An unpaid
 * attempt must leave the balance at 0.00 on screen and on the server, and a paid one must add its
 * amount once.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Recharge from the wallet's balance tab (充值): Alipay and WeChat Pay stand-ins answer unpaid unless a test sets paid. */
@RunWith(RobolectricTestRunner.class)
public class BalanceRechargeActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** Types the amount on the recharge screen opened by 充值, pays, hands the result back; the balance tab reloads. */
	static BalanceRechargeActivity recharge(MyWalletActivity wallet, String amount) {
		BalanceRechargeActivity recharge = openRecharge(wallet);
		((EditText) recharge.findViewById(R.id.et_price)).setText(amount);
		recharge.findViewById(R.id.recharge_money_button).performClick();
		return recharge;
	}

	/** 充值 on the balance tab: the recharge screen it opens. */
	static BalanceRechargeActivity openRecharge(MyWalletActivity wallet) {
		wallet.findViewById(R.id.bt_charge_balance).performClick();
		ShadowActivity.IntentForResult next = shadowOf(wallet).getNextStartedActivityForResult();
		return Robolectric.buildActivity(BalanceRechargeActivity.class, next.intent).setup().get();
	}

	static void handBack(MyWalletActivity wallet, BalanceRechargeActivity recharge) {
		waitFor(recharge::isFinishing);
		ListView records = (ListView) wallet.findViewById(R.id.lv_wallet_banlance);
		// The count is read before receiveResult, so the wait below needs at least one new record
		// row after the result.
		int before = records.getAdapter().getCount();
		shadowOf(wallet).receiveResult(recharge.getIntent(), shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
		// The wait only ends when the result adds a row, so handBack relies on every finished
		// attempt, paid or unpaid, adding a record.
		waitFor(() -> records.getAdapter().getCount() > before);
	}

	/** A recharge the test's own calls set paid: Alipay answers 9000 and the server is told the trade is paid. */
	static void rechargePaid(BackendServer server, String member, MyWalletActivity wallet, String amount) {
		PayTask.setNextPayPaidForTest();
		BalanceRechargeActivity recharge = recharge(wallet, amount);
		// The trade number exists only after the recharge screen has placed its order, so the test
		// waits for it before marking it paid.
		waitFor(() -> server.lastTradeNo(member) != null);
		server.setPaymentPaid(server.lastTradeNo(member));
		handBack(wallet, recharge);
	}

	@Test
	public void unpaidRechargeLeavesBalance() {
		String member = ServerCalls.logIn(server, "13800000002", "secret12");
		MyWalletActivity wallet = MyWalletActivityTest.openWallet();
		TextView balance = (TextView) wallet.findViewById(R.id.user_beltario_balance);
		// Waiting until the record field reads 0 ensures the balance tab has loaded before
		// recharging starts.
		waitFor(() -> "0".equals(((TextView) wallet.findViewById(R.id.wallet_banlance_record)).getText().toString()));

		BalanceRechargeActivity recharge = recharge(wallet, "");
		// An empty amount is refused with a toast and the screen stays open, so the same instance
		// is reused for the next attempt.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) recharge.findViewById(R.id.et_price)).setText("50");
		recharge.findViewById(R.id.recharge_money_button).performClick();
		handBack(wallet, recharge);
		// No paid flag was set, so the Alipay answer is a failure and neither the shown balance
		// nor the server's balance changes.
		assertEquals("支付宝支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00", balance.getText().toString());
		assertEquals(0.0, server.balanceOf(member), 0);
	}

	/** 微信支付 on the screen: the unified order and Member_Recharge 01 placed, WeChat asked; returns its answer. */
	private static Intent weChatAnswer(BalanceRechargeActivity recharge, String amount) {
		recharge.findViewById(R.id.rl_wechat).performClick();
		((EditText) recharge.findViewById(R.id.et_price)).setText(amount);
		recharge.findViewById(R.id.recharge_money_button).performClick();
		// ServerCalls.started returns the intent the screen started for WXPayEntryActivity.
		// Building that activity from it plays WeChat's answer back to the app.
		return ServerCalls.started(recharge, WXPayEntryActivity.class);
	}

	@Test
	public void weChatRechargeUnpaidThenPaidOnce() {
		String member = ServerCalls.logIn(server, "13800000003", "secret12");
		MyWalletActivity wallet = MyWalletActivityTest.openWallet();
		TextView balance = (TextView) wallet.findViewById(R.id.user_beltario_balance);
		waitFor(() -> "0".equals(((TextView) wallet.findViewById(R.id.wallet_banlance_record)).getText().toString()));

		BalanceRechargeActivity recharge = openRecharge(wallet);
		// The first attempt sets no paid flag, so WeChat answers unpaid and the 12.5 is never
		// credited.
		Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(recharge, "12.5")).setup();
		handBack(wallet, recharge);
		assertEquals("0.00", balance.getText().toString());
		assertEquals(0.0, server.balanceOf(member), 0);

		WXAPIFactory.setNextPayPaidForTest();
		BalanceRechargeActivity paid = openRecharge(wallet);
		Intent answer = weChatAnswer(paid, "15");
		// The trade is marked paid after the order exists but before WXPayEntryActivity is built,
		// so the answer is processed with the server already showing it paid.
		server.setPaymentPaid(server.lastTradeNo(member));
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		handBack(wallet, paid);
		assertEquals("15.00", balance.getText().toString());
		// The balance is exactly 15.0 rather than 27.5: the earlier unpaid 12.5 was never
		// credited, and the paid 15 counted once.
		assertEquals(15.0, server.balanceOf(member), 0);
	}
}
