/*
 * Checks the wallet's coupon and points tabs, and IntegralActivity's paging, against coupons and
 * points granted directly on the server for a logged-in member. Lists load asynchronously, so
 * firstRow and the waits poll until an adapter has rows, then build a row view from that adapter
 * to read its text. The paging test runs one pull-up through ServerCalls.offline to show that a
 * failed load does not move on to the next page.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.adapter.WalletCouponsAdapter;
import com.beltario.moms.stwy.adapter.WalletIntegralAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The wallet from the user tab (钱包): coupons and points granted on the server side. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** Opens the wallet as a user does: main screen, user tab, 钱包. */
	static MyWalletActivity openWallet() {
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.beltario_main_user).performClick();
		// This reaches the wallet only while no lock key is set. With a key, LockActivity would
		// start and the class check would fail.
		main.findViewById(R.id.tv_my_wallet).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWalletActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyWalletActivity.class, next).setup().get();
	}

	/** The first row of the pager page whose list has that adapter, once it has rows. */
	private static View firstRow(MyWalletActivity wallet, Class<? extends ListAdapter> adapter) {
		ViewPager pager = (ViewPager) wallet.findViewById(R.id.vp_wallet);
		// A one-element array, because the lambda can capture only effectively final locals; it
		// carries the found list out of the wait.
		ListView[] list = new ListView[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// Both pages use the id lv_wallet_coupons, so the adapter class is what tells the
				// coupon page from the points page. Pages not yet created, or with no rows, are
				// skipped.
				ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.lv_wallet_coupons);
				if (l != null && adapter.isInstance(l.getAdapter()) && l.getAdapter().getCount() > 0) {
					list[0] = l;
					return true;
				}
			}
			return false;
		});
		// getView with a null convertView inflates a fresh row, so the row can be read whatever
		// the ListView has laid out.
		return list[0].getAdapter().getView(0, null, list[0]);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void couponAndPointsTabsListWhatTheServerGranted() {
		String member = ServerCalls.logIn(server, "13800000001", "secret12");
		// The 5 shows as the price 5.0, and the 10 as the minimum amount in the condition line.
		server.grantCoupon(member, 5, 10, 30);
		server.addPoints(member, 250, "注册赠送");
		MyWalletActivity wallet = openWallet();

		wallet.findViewById(R.id.tv_wallet_middle).performClick();
		View coupon = firstRow(wallet, WalletCouponsAdapter.class);
		assertEquals("5.0", text(coupon, R.id.tv_wallet_price));
		assertEquals("使用条件 : 最小金额10元", text(coupon, R.id.tv_wallet_condition));
		// The status label has one character per line, so it reads vertically.
		assertEquals("未\n使\n用", text(coupon, R.id.tv_wallet_coupons));

		wallet.findViewById(R.id.tv_wallet_right).performClick();
		View points = firstRow(wallet, WalletIntegralAdapter.class);
		assertEquals("注册赠送", text(points, R.id.tv_list_wallet_content));
		assertEquals("+250", text(points, R.id.tv_list_wallet_price));

		// IntegralActivity (nothing in the app opens it) shows the same list
		IntegralActivity integral = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		ListView list = (ListView) integral.findViewById(R.id.integral_listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("+250", text(list.getAdapter().getView(0, null, list), R.id.tv_list_wallet_price));
	}

	/** IntegralActivity pages by 10: a pull up while offline skips no page; a pull down shows no row until the reload. */
	@Test
	public void pointsPagesSurviveAnOfflinePullUp() {
		String member = ServerCalls.logIn(server, "13800000011", "secret12");
		// Eleven entries against a page size of 10 leave exactly one entry for the second page.
		for (int i = 1; i <= 11; i++) {
			server.addPoints(member, i, null);
		}
		IntegralActivity integral = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		ListView list = (ListView) integral.findViewById(R.id.integral_listView);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// The first pull-up runs while calls fail. The plain onLoad after it must still fetch page
		// 2, so 11 rows appear and no page is skipped.
		ServerCalls.offline(integral, integral::onLoad);
		integral.onLoad();
		waitFor(() -> list.getAdapter().getCount() == 11);

		// Refresh empties the list before reloading, so the count is 0 at once and then comes back
		// to one page of 10.
		integral.onRefresh();
		assertEquals(0, list.getCount());
		waitFor(() -> list.getAdapter().getCount() == 10);
	}
}
