/*
 * Exercises ReturnOrderActivity. A waybill number is scanned or typed, and the query button looks
 * up the signed-for original order and fills the recipient, goods and sender lists. The same
 * button, relabelled 下一步, then opens SubmitOrderActivity as a return order. Orders are made and
 * delivered on the server through OrderListActivityTest's order and deliver helpers. The scanner
 * hands back the stub.scan.result system property, which tearDown clears so it cannot reach
 * another test.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.deliver;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.order;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.json.CommonParameter;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** 首页“退货订单”：扫描或输入原运单号，查原始订单，下一步提交退货单。 */
@RunWith(RobolectricTestRunner.class)
public class ReturnOrderActivityTest {

	private BackendServer server;
	private String member;

	@Before
	public void setUp() throws Exception {
		// Creates the app's database directory before any activity is built, so code opening a
		// local database finds the path.
		new File("/data/data/com.beltario.moms.stwy/databases/").mkdirs();
		server = BackendServer.start();
		member = ServerCalls.logIn(server, "13800000031", "secret1");
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.scan.result");
		ServerCalls.stop(server);
	}

	private ReturnOrderActivity openReturn() {
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.main_return_order_id).performClick();
		return Robolectric.buildActivity(ReturnOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Exactly one sender row is expected; it returns name and area joined by a space, the same
	 * form the assertions compare.
	 */
	private static String senderRow(ReturnOrderActivity ret) {
		ListView senders = (ListView) ret.findViewById(R.id.order_sender_list);
		assertEquals(1, senders.getAdapter().getCount());
		return text(senders.getChildAt(0), R.id.order_sender_name) + " " + text(senders.getChildAt(0), R.id.order_sender_area);
	}

	@Test
	public void scannedWaybillBecomesAReturnOrder() {
		// The type 01 address book entry 王五 becomes the sender on the return form.
		SubmitOrderActivityTest.contact(member, "01", "王五", "浙江", "杭州市");
		String courier = server.addCourier("courier1", "13700000033", "ZTO");
		String carry = deliver(server, order(server, member, null, "02"), courier);
		// The second order carries 赵六 in 浙江-杭州市-西湖区, which its sender list later shows.
		String second = deliver(server, order(server, member, null, "02", "赵六", "浙江-杭州市-西湖区"), courier);
		// Set before the scanner activity is built, so the scanner returns this waybill number.
		System.setProperty("stub.scan.result", carry);

		ReturnOrderActivity ret = openReturn();
		View screen = ret.getWindow().getDecorView();
		ret.findViewById(R.id.query_scan_number).performClick();
		IntentForResult scan = shadowOf(ret).getNextStartedActivityForResult();
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The capture activity's result is handed to the return screen by hand, filling the
		// waybill field.
		shadowOf(ret).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals(carry, text(screen, R.id.query_logistics_number));
		ret.findViewById(R.id.bt1_ticket1).performClick();
		// The button turns to 下一步 only after a successful lookup, so this wait marks that the
		// lists are filled.
		waitFor(() -> text(screen, R.id.bt1_ticket1).equals("下一步"));
		assertEquals("李四", text(((ListView) ret.findViewById(R.id.order_recipient_list)).getChildAt(0), R.id.order_sender_name));
		assertEquals(1, ((ListView) ret.findViewById(R.id.order_commodity_list)).getAdapter().getCount());
		assertEquals("张三 广东-深圳市-南山区", senderRow(ret));

		// a second waybill on the same screen: its own original sender, who gets the return
		((EditText) ret.findViewById(R.id.query_logistics_number)).setText(second);
		ListView recipients = (ListView) ret.findViewById(R.id.order_recipient_list);
		waitFor(() -> recipients.getChildCount() == 0); // 单号改了，旧的收件人行不再显示
		ret.findViewById(R.id.bt1_ticket1).performClick();
		waitFor(() -> text(screen, R.id.bt1_ticket1).equals("下一步"));
		assertEquals("赵六 浙江-杭州市-西湖区", senderRow(ret));

		// With an order found, the same button now starts SubmitOrderActivity.
		ret.findViewById(R.id.bt1_ticket1).performClick();
		SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class,
				shadowOf(ret).getNextStartedActivity()).setup().get();
		View form = submit.getWindow().getDecorView();
		// The title marks the form as a return order; the original order's sender 赵六 is the
		// return's recipient, while the sender comes from the address book.
		assertEquals("退货下单", text(form, R.id.submit_order_title));
		waitFor(() -> text(form, R.id.order_sender_name).equals("王五"));
		assertEquals("赵六 浙江-杭州市-西湖区", text(form, R.id.order_recipient_name) + " " + text(form, R.id.order_recipient_area));
		SubmitOrderActivityTest.choose(submit, SubmitOrderActivityTest.quotes(submit), 0);
		submit.findViewById(R.id.submit_order_button).performClick();
		waitFor(submit::isFinishing);
		// After submission, exactly one record is listed for the member under type 01.
		assertEquals(1, ServerCalls.call(CommonParameter.getUserOrderList(member, "01", null, "10", 1, null),
				"Find_AppOrder_New", "http://app.orders.example/Webservice/OrderSvc.asmx").Page.RecordCount);
	}

	@Test
	public void emptyUnknownOrUndeliveredNumberIsRefused() {
		String onTheWay = order(server, member, null, "02");
		server.takeOrder(onTheWay, server.addCourier("courier1", "13700000033", "ZTO"));
		String carry = server.dispatchOrder(onTheWay, null);

		ReturnOrderActivity ret = openReturn();
		// An empty field is refused at once, so the toast is read without waiting.
		ret.findViewById(R.id.bt1_ticket1).performClick();
		assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());
		// An unknown number and a dispatched but undelivered waybill both get the same refusal,
		// since only signed-for waybills can be returned.
		for (String number : new String[] { "7199999999", carry }) {
			// Resetting toasts lets the wait see a new toast rather than the identical one from
			// the previous pass.
			ShadowToast.reset();
			((EditText) ret.findViewById(R.id.query_logistics_number)).setText(number);
			ret.findViewById(R.id.bt1_ticket1).performClick();
			waitFor(() -> "未找到已签收的该运单".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("订单信息查询失败", text(ret.getWindow().getDecorView(), R.id.order_recipient_empty_hint));
		}
	}
}
