/*
 * Tests the order list screen against a BackendServer with a member logged in for each test.
 * Orders, courier delivery and returns are set up through the server, then the list is opened from
 * the main screen. Each pager tab is a fragment found by the FragmentPagerAdapter tag made from
 * the pager id and the position, and rows() reads that fragment's ListView. whileDown points the
 * HTTP proxy port at a server that answers every request with 503, so a pull-up fails, and
 * restores the port afterwards.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.json.CommonParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import backend.BackendServer;

/** 订单列表：标签、分页、详情、运单、取消。 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

	private BackendServer server;
	private String member;

	@Before
	public void setUp() throws Exception {
		// Makes sure the app's database folder exists on the host before any screen opens a
		// database there.
		new File("/data/data/com.beltario.moms.stwy/databases/").mkdirs();
		server = BackendServer.start();
		member = ServerCalls.logIn(server, "13800000021", "secret1");
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** 当面付款的订单，如下单页所发（退货单带已签收的原单）；返回 AppOrderID。 */
	static String order(BackendServer server, String member, String original, String payType) {
		// Every order made through this overload has the same sender name and area.
		return order(server, member, original, payType, "张三", "广东-深圳市-南山区");
	}

	static String order(BackendServer server, String member, String original, String payType, String sender, String senderArea) {
		// Without an original order the type code is 02; with one, it is 01 and the original id is
		// sent too. The addresses contain @, which the details screen shows removed.
		assertTrue(ServerCalls.call(CommonParameter.submitOrderData1(sender, "13800000021", senderArea, "科技园@1号", "", null,
				"李四", "13900000022", "北京-北京市-朝阳区", "建国路@8号", null, payType, "2.0", "ZTO", "17", original == null ? "02" : "01",
				member, null, null, null, original, "113.9,22.5"), "SubmitAppOrder",
				"http://app.parcel-service.example/Webservice/OrderSvc.asmx").TrueOrFalse);
		// The new order's id is the last id the server lists for the member, so orders must be
		// submitted one at a time.
		List<String> ids = server.orderIds(member);
		return ids.get(ids.size() - 1);
	}

	/** 快递员揽件、发运、签收；返回运单号。 */
	static String deliver(BackendServer server, String orderId, String courier) {
		// The steps run in order: the courier takes the order, dispatching it yields the waybill
		// number, and then it is delivered.
		server.takeOrder(orderId, courier);
		String carry = server.dispatchOrder(orderId, null);
		server.deliverOrder(orderId);
		return carry;
	}

	static FineMainActivity userTab() {
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.beltario_main_user)).setChecked(true);
		return main;
	}

	static OrderListActivity openList(FineMainActivity main, int entry) {
		main.findViewById(entry).performClick();
		return Robolectric.buildActivity(OrderListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static ListView rows(OrderListActivity list, int tab) {
		// The tag is "android:switcher:<pager id>:<position>". Until the pager has created that
		// page, findFragmentByTag returns null and this line throws.
		return (ListView) list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mPager + ":" + tab)
				.getView().findViewById(R.id.send_order_list);
	}

	/** Runs the action while the app's calls meet a server that answers every request 503, then the stand-in again. */
	static void whileDown(Runnable action) {
		// The app's calls reach the server through the proxy port named in this property, so
		// changing the property redirects them.
		String port = System.getProperty("http.proxyPort");
		try {
			// Port 0 lets the system pick a free port, which is read back below.
			HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			down.createContext("/", x -> {
				// A length of -1 means no body, and every path gets the same answer.
				x.sendResponseHeaders(503, -1);
				x.close();
			});
			down.start();
			System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
			try {
				action.run();
			} finally {
				// The old port is restored and the failing server is stopped even if the action
				// throws.
				System.setProperty("http.proxyPort", port);
				down.stop(0);
			}
		} catch (IOException e) {
			// Only creating the failing server throws IOException, and it is turned into a test
			// failure.
			throw new AssertionError(e);
		}
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsDetailsAndWaybill() {
		// Three orders: one delivered, one still open, and a return whose original is the
		// delivered one.
		String delivered = order(server, member, null, "02");
		String carry = deliver(server, delivered, server.addCourier("courier1", "13700000033", "ZTO"));
		order(server, member, null, "02");
		order(server, member, delivered, "02");

		OrderListActivity list = openList(userTab(), R.id.order_shipments_detailed);
		assertEquals("寄件订单", text(list.getWindow().getDecorView(), R.id.order_details_title));
		// Tab 0 lists the two ordinary orders newest first, so the open order comes before the
		// delivered one; the return is not in this list.
		waitFor(() -> rows(list, 0).getChildCount() == 2);
		View open = rows(list, 0).getChildAt(0);
		assertEquals("寄件时间： 待审核 取消订单", text(open, R.id.list_order_checkBox) + " "
				+ text(open, R.id.list_order_status) + " " + text(open, R.id.list_order_operation));
		View done = rows(list, 0).getChildAt(1);
		assertEquals("已签收 评价", text(done, R.id.list_order_status) + " " + text(done, R.id.list_order_operation));
		ViewPager pager = (ViewPager) list.findViewById(R.id.mPager);
		// Tabs 3 and 1 each list one order. A page loads when it is selected, so each one is
		// waited for.
		pager.setCurrentItem(3);
		waitFor(() -> rows(list, 3).getChildCount() == 1);
		pager.setCurrentItem(1);
		waitFor(() -> rows(list, 1).getChildCount() == 1);

		done.findViewById(R.id.list_order_title).performClick();
		done.findViewById(R.id.list_order_details).performClick();
		View details = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get().getWindow().getDecorView();
		// The recipient area shows the recipient's area, and the sender address appears with its @
		// removed.
		assertEquals("已签收 北京-北京市-朝阳区 科技园1号", text(details, R.id.order_state) + " "
				+ text(details, R.id.order_recipient_area) + " " + text(details, R.id.order_sender_address));

		// The row's waybill list holds the number that deliver() returned. Clicking it opens
		// tracking, which lists two entries for this order.
		ListView bills = (ListView) done.findViewById(R.id.waybill_listView);
		View bill = bills.getAdapter().getView(0, null, bills);
		assertEquals(carry, text(bill, R.id.waybill_item_carry_no));
		bill.performClick();
		LogisticsDetailsAcivity track = Robolectric.buildActivity(LogisticsDetailsAcivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> ((ListView) track.findViewById(R.id.logistics_listView)).getAdapter().getCount() == 2);
	}

	@Test
	public void pullUpLoadsTheNextPage() {
		String original = order(server, member, null, "02");
		deliver(server, original, server.addCourier("courier1", "13700000033", "ZTO"));
		// Twelve returns on one delivered original: a full page of 10, and 2 on the next page.
		for (int i = 0; i < 12; i++) {
			order(server, member, original, "02");
		}
		// The list is opened straight from the unfinished-returns entry, without first checking
		// the user tab.
		OrderListActivity list = openList(Robolectric.buildActivity(FineMainActivity.class).setup().get(), R.id.unfinished_order_returns);
		assertEquals("退货订单", text(list.getWindow().getDecorView(), R.id.order_details_title));
		ViewPager pager = (ViewPager) list.findViewById(R.id.mPager);
		assertEquals(2, pager.getCurrentItem()); // “未完成”先打开“已付款”
		// Tab 2 shows the empty hint because none of the returns is paid.
		waitFor(() -> "暂无订单".equals(text(list.getSupportFragmentManager().findFragmentByTag("android:switcher:"
				+ R.id.mPager + ":2").getView(), R.id.data_empty_hint)));
		pager.setCurrentItem(0);
		ListView lv = rows(list, 0);
		waitFor(() -> lv.getAdapter().getCount() == 10);
		whileDown(() -> { // 第一次上拉时服务器出错，再拉一次仍取第 2 页
			AddressManagmentActivityTest.pull(lv, true);
			waitFor(() -> "数据获取失败!".equals(ShadowToast.getTextOfLatestToast()));
		});
		// With the proxy restored, the same pull-up asks for page 2 again and the list grows to
		// 12.
		AddressManagmentActivityTest.pull(lv, true);
		waitFor(() -> lv.getAdapter().getCount() == 12);
	}

	@Test
	public void cancelAfterConfirmRefusedOnceDelivered() {
		// The older order sits in row 1 and is delivered later, while row 0 is the one cancelled.
		String stale = order(server, member, null, "02");
		order(server, member, null, "02");
		OrderListActivity list = openList(userTab(), R.id.order_shipments_detailed);
		waitFor(() -> rows(list, 0).getChildCount() == 2);
		View row = rows(list, 0).getChildAt(0);
		row.findViewById(R.id.list_order_operation).performClick();
		View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The dialog's ids come from the com.beltario R class, not from the app's R.
		assertEquals("确定要取消该寄件订单吗？", text(confirm, com.beltario.R.id.content_text));
		confirm.findViewById(com.beltario.R.id.button1_text).performClick();
		// The same row view is checked after the server answers, so the wait shows the row was
		// rebound in place.
		waitFor(() -> text(row, R.id.list_order_status).equals("已撤单"));
		assertEquals("已撤单", text(row, R.id.list_order_operation)); // 同一行重新绑定：不留“取消订单”与“当面付款”
		assertEquals(View.GONE, row.findViewById(R.id.list_order_pay_status).getVisibility());

		// 列表打开后订单已签收：旧行仍可点取消，服务器拒绝，状态不变
		deliver(server, stale, server.addCourier("courier1", "13700000033", "ZTO"));
		View old = rows(list, 0).getChildAt(1);
		old.findViewById(R.id.list_order_operation).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.beltario.R.id.button1_text).performClick();
		// The refusal arrives as a toast, and the row keeps its old status text.
		waitFor(() -> "该订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("待审核", text(old, R.id.list_order_status));
	}
}
