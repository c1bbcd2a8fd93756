/*
 * Drives a wallet withdrawal end to end against a BackendServer started for this test. A member
 * logs in, opens the wallet, tops it up with 50 through the recharge test's helper, then opens the
 * withdrawal screen from the wallet's button. Three bad amounts must each be refused with a toast,
 * with the screen left open and the server balance untouched. A withdrawal of 20 must then finish
 * the screen and leave 30 on the server. Once its result is handed back, the wallet must show
 * 30.00 and a -20.00 record.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Withdraw from the wallet's balance tab (提现). */
@RunWith(RobolectricTestRunner.class)
public class BalanceWithdrawalActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// A new server for each test, stopped in tearDown, so every test starts from a zero
		// balance.
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	@Test
	public void withdrawLowersBalanceNeverBelowZero() throws Exception {
		String member = ServerCalls.logIn(server, "13800000006", "secret12");
		MyWalletActivity wallet = MyWalletActivityTest.openWallet();
		TextView balance = (TextView) wallet.findViewById(R.id.user_beltario_balance);
		// Waiting for the record count to read 0 ensures the wallet's first load is done before
		// the recharge adds a record on top of it.
		waitFor(() -> "0".equals(((TextView) wallet.findViewById(R.id.wallet_banlance_record)).getText().toString()));
		BalanceRechargeActivityTest.rechargePaid(server, member, wallet, "50");

		wallet.findViewById(R.id.bt_withdrawal_balance).performClick();
		ShadowActivity.IntentForResult next = shadowOf(wallet).getNextStartedActivityForResult();
		BalanceWithdrawalActivity withdraw = Robolectric.buildActivity(BalanceWithdrawalActivity.class, next.intent).setup().get();
		assertEquals("50.00", ((TextView) withdraw.findViewById(R.id.tv_balance)).getText().toString());
		EditText amount = (EditText) withdraw.findViewById(R.id.et_price);
		// Each pair is an amount and the toast expected for it: empty, zero, and one cent more
		// than the 50.00 balance.
		String[][] refused = { { "", "请输入提现金额" }, { "0.0", "提现金额必须大于0" }, { "50.01", "提现金额不能大于余额" } };
		for (String[] r : refused) {
			amount.setText(r[0]);
			withdraw.findViewById(R.id.withdrawal_money_button).performClick();
			waitFor(() -> true);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused amounts may close the screen or reach the server.
		assertFalse(withdraw.isFinishing());
		assertEquals(50.0, server.balanceOf(member), 0);

		amount.setText("20");
		withdraw.findViewById(R.id.withdrawal_money_button).performClick();
		waitFor(withdraw::isFinishing);
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		assertEquals(30.0, server.balanceOf(member), 0);
		ListView records = (ListView) wallet.findViewById(R.id.lv_wallet_banlance);
		// Robolectric does not route the result on its own. Passing the withdrawal screen's result
		// code and intent back to the wallet is what makes it reload its balance and records.
		shadowOf(wallet).receiveResult(next.intent, shadowOf(withdraw).getResultCode(), shadowOf(withdraw).getResultIntent());
		// Two records are expected: the recharge of 50 and the withdrawal. The withdrawal sits at
		// position 0.
		waitFor(() -> records.getAdapter().getCount() == 2);
		assertEquals("30.00", balance.getText().toString());
		TextView price = (TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.trading_record_item_price);
		assertEquals("-20.00", price.getText().toString());
	}
}
