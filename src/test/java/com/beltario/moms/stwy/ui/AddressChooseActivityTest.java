/*
 * Walks the recipient chooser that the order screen opens. A logged-in member goes from the main
 * screen's shipments button to SubmitOrderActivity and taps the recipient contact field. The
 * chooser, opened for result, is built on its recipients page. Two recipients are added through
 * AddressManagmentActivityTest.add, the second one is tapped, and the chooser's result is
 * delivered to the order screen, whose four recipient fields must then show it. A final
 * pull-to-refresh with the network off checks the toast and that the ListView agrees with its
 * adapter.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** Choosing a recipient for a new order: the chooser's list, its add button and the chosen row handed back. */
@RunWith(RobolectricTestRunner.class)
public class AddressChooseActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// Makes sure the app's databases directory exists before the server starts and any
		// activity is built.
		new File("/data/data/com.beltario.moms.stwy/databases").mkdirs();
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	@Test
	public void addTwoRecipientsThenChooseTheSecond() {
		ServerCalls.logIn(server, "13800000062", "secret1");
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.main_shipments_id).performClick();
		SubmitOrderActivity order = Robolectric.buildActivity(SubmitOrderActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		order.findViewById(R.id.choose_recipient_contact).performClick();
		Intent chooseIntent = shadowOf(order).getNextStartedActivityForResult().intent;
		// The default passed here is true, so the assertion also fails when the isSender extra is
		// missing, not only when it is set to true.
		assertFalse(chooseIntent.getBooleanExtra("isSender", true));
		AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class, chooseIntent).setup().get();
		// 收件人页（第 2 页）打开
		View recipients = choose.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.address_viewpager + ":1").getView();
		ListView list = (ListView) recipients.findViewById(R.id.address_listView);
		// Waiting for the indicator to read 1 / 1 ensures the recipients page has finished its
		// first load before any button is used.
		waitFor(() -> "1 / 1".equals(((TextView) choose.findViewById(R.id.address_page_text)).getText().toString()));

		View addButton = recipients.findViewById(R.id.bt_add_address);
		Intent add = AddressManagmentActivityTest.add(choose, addButton, "赵六", "13700000074", "浙江 杭州市 西湖区", "文三路");
		// The add button on the recipients page passes addType 02.
		assertEquals("02", add.getStringExtra("addType"));
		waitFor(() -> list.getAdapter().getCount() == 1);
		AddressManagmentActivityTest.add(choose, addButton, "钱七", "13700000075", "浙江 宁波市 海曙区", "中山路");
		waitFor(() -> list.getAdapter().getCount() == 2);
		View second = list.getAdapter().getView(1, null, list);
		// The chooser row joins province, city, county and street with hyphens. The order screen
		// below instead shows the area hyphenated and the street in its own field.
		assertEquals("钱七 浙江-宁波市-海曙区-中山路", ((TextView) second.findViewById(R.id.choose_contact_name)).getText() + " "
				+ ((TextView) second.findViewById(R.id.choose_contact_address)).getText());

		second.findViewById(R.id.choose_address_main).performClick();
		// Tapping a row sets result code 20. receiveResult then hands that code and the row's
		// intent to the order screen, as if the chooser had closed.
		assertEquals(20, shadowOf(choose).getResultCode());
		shadowOf(order).receiveResult(chooseIntent, 20, shadowOf(choose).getResultIntent());
		String shown = "";
		for (int id : new int[] { R.id.order_recipient_name, R.id.order_recipient_phone, R.id.order_recipient_area,
				R.id.order_recipient_address }) {
			shown += ((TextView) order.findViewById(id)).getText() + " ";
		}
		assertEquals("钱七 13700000075 浙江-宁波市-海曙区 中山路 ", shown);

		// 无网络时下拉刷新：列表清空并通知了 ListView
		ServerCalls.offline(choose, () -> {
			AddressManagmentActivityTest.pull(list, false);
			assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
			// ListView.getCount only follows the adapter after the adapter has notified it, so
			// equal counts show that notification took place.
			assertEquals(list.getAdapter().getCount(), list.getCount());
		});
	}
}
