/*
 * Tests the send-parcel form SubmitOrderActivity. The sender and first recipient come prefilled
 * from the address book, and another recipient is picked in AddressChooseActivity. Weight is set
 * with the + and − buttons or typed, ExpressQuoteActivity quotes prices, and submit creates the
 * order on the server. The static helpers are also used by ReturnOrderActivityTest. Every activity
 * that returns a result is built from the recorded intent, and its result is handed back with
 * receiveResult before the form reads it.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioOrderInfo;
import com.beltario.moms.stwy.model.ContactAddress;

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

/** 首页“发货订单”：地址簿预填、选收件人、重量、报价选快递、提交。 */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest {

	private BackendServer server;
	private String member;

	@Before
	public void setUp() throws Exception {
		// Creates the app's database directory before any activity is built, so code opening a
		// local database finds the path.
		new File("/data/data/com.beltario.moms.stwy/databases/").mkdirs();
		server = BackendServer.start();
		member = ServerCalls.logIn(server, "13800000011", "secret1");
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** 地址簿联系人，如地址管理所存。 */
	static void contact(String member, String type, String name, String province, String city) {
		// Phone, county and street are fixed; only member, type, name, province and city vary, and
		// the save must report success.
		ContactAddress c = new ContactAddress();
		c.MemberID = member;
		// As the tests show, type 01 entries prefill the sender and type 02 entries the recipient.
		c.AddressType = type;
		c.ContactName = name;
		c.MobilePhone = "13900000099";
		c.Province = province;
		c.City = city;
		c.County = "某区";
		c.Address = "某路@1号";
		assertTrue(ServerCalls.call(CommonParameter.updateAddressFormat(c), "CU_Member_Contact",
				"http://api.example/Webservice/CommonSvc.asmx").TrueOrFalse);
	}

	static SubmitOrderActivity openSendOrder() {
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.main_shipments_id).performClick();
		return Robolectric.buildActivity(SubmitOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** 点“选择快递公司”，等报价列表出来。 */
	static ExpressQuoteActivity quotes(SubmitOrderActivity submit) {
		// Quotes follow the sender area, recipient and weight set on the form, so this runs after
		// them; calling it again gives a new quote screen, as the weight test does after changing
		// weight.
		submit.findViewById(R.id.order_choose_express).performClick();
		ExpressQuoteActivity quote = Robolectric.buildActivity(ExpressQuoteActivity.class,
				shadowOf(submit).getNextStartedActivityForResult().intent).setup().get();
		// The quote list's adapter is set only once prices arrive, so a non-null adapter marks the
		// quotes as loaded.
		waitFor(() -> ((ListView) quote.findViewById(R.id.express_exhibition_list)).getAdapter() != null);
		return quote;
	}

	static void choose(SubmitOrderActivity submit, ExpressQuoteActivity quote, int row) {
		shadowOf((ListView) quote.findViewById(R.id.express_exhibition_list)).performItemClick(row);
		// The quote screen's own intent serves as the request intent when its result is handed
		// back.
		shadowOf(submit).receiveResult(quote.getIntent(), shadowOf(quote).getResultCode(), shadowOf(quote).getResultIntent());
	}

	static String row(ExpressQuoteActivity quote, int row, int id) {
		ListView list = (ListView) quote.findViewById(R.id.express_exhibition_list);
		// Inflates a fresh view for the given position, so the value comes from the adapter
		// whether or not that row is on screen.
		return text(list.getAdapter().getView(row, null, list), id);
	}

	@Test
	public void sendParcelToAChosenRecipient() {
		contact(member, "01", "张三", "广东", "深圳市");
		contact(member, "02", "李四", "北京", "北京市");
		contact(member, "02", "王五", "广东", "深圳市");
		SubmitOrderActivity submit = openSendOrder();
		View form = submit.getWindow().getDecorView();
		// Of the two type 02 contacts, 李四 is the one prefilled as recipient.
		waitFor(() -> text(form, R.id.order_sender_name).equals("张三") && text(form, R.id.order_recipient_name).equals("李四"));

		submit.findViewById(R.id.choose_recipient_contact).performClick();
		IntentForResult chooser = shadowOf(submit).getNextStartedActivityForResult();
		AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class, chooser.intent).setup().get();
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and position,
		// so position 1 is the second page, which lists the two type 02 contacts.
		ListView contacts = (ListView) choose.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.address_viewpager + ":1").getView().findViewById(R.id.address_listView);
		waitFor(() -> contacts.getChildCount() == 2);
		// The second row is 王五; clicking it sets the chooser's result and finishes it.
		contacts.getChildAt(1).findViewById(R.id.choose_address_main).performClick();
		shadowOf(submit).receiveResult(chooser.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		assertEquals("王五 广东-深圳市-某区", text(form, R.id.order_recipient_name) + " " + text(form, R.id.order_recipient_area));

		submit.findViewById(R.id.order_weight_add).performClick(); // 2.0 公斤
		ExpressQuoteActivity quote = quotes(submit);
		assertEquals(7, ((ListView) quote.findViewById(R.id.express_exhibition_list)).getAdapter().getCount()); // 六家 + 系统调度
		assertEquals("中通快递 9", row(quote, 3, R.id.express_quote_name) + " " + row(quote, 3, R.id.express_quote_price)); // 同城 8 + 1
		choose(submit, quote, 3);
		assertEquals("9", text(form, R.id.order_express_price));

		((RadioButton) submit.findViewById(R.id.order_payment_method_face)).setChecked(true);
		((EditText) submit.findViewById(R.id.order_note_info)).setText("易碎");
		submit.findViewById(R.id.submit_order_button).performClick();
		waitFor(submit::isFinishing);
		// After submit, the form starts DeliveryOrderState, whose success layout must be visible.
		DeliveryOrderState state = Robolectric.buildActivity(DeliveryOrderState.class,
				shadowOf(submit).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, state.findViewById(R.id.order_send_successful_layout).getVisibility());

		BeltaRioJsonResult r = ServerCalls.call(CommonParameter.getUserOrderList(member, "02", null, "10", 1, null),
				"Find_AppOrder_New", "http://app.orders.example/Webservice/OrderSvc.asmx");
		BeltaRioOrderInfo o = r.getObjectListData(r.DataTabular, BeltaRioOrderInfo.class, "NewDataSet_0").get(0);
		// The 2.0 kg from the + button is stored as weight 2, and the chosen ZTO quote of 9 as the
		// order amount.
		assertEquals("王五 ZTO 9.0 2 02 易碎", o.C_Name + " " + o.TransGroupCode + " " + o.OrderAmount + " " + o.Weight + " "
				+ o.PayType + " " + o.CustomerMemo);
	}

	@Test
	public void checksThenPriceByWeightBetweenProvinces() {
		SubmitOrderActivity empty = openSendOrder();
		// Subtracting at the default 1 kg is refused with the minimum-weight toast.
		empty.findViewById(R.id.order_weight_subtract).performClick();
		assertEquals("重量不能小于1公斤", ShadowToast.getTextOfLatestToast());
		((EditText) empty.findViewById(R.id.order_weight)).setText("1.5"); // − would leave 0.5
		// Reset so the next assertion reads the toast from this click and not the earlier one.
		ShadowToast.reset();
		empty.findViewById(R.id.order_weight_subtract).performClick();
		assertEquals("重量不能小于1公斤", ShadowToast.getTextOfLatestToast());
		assertEquals("1.5", text(empty.getWindow().getDecorView(), R.id.order_weight));
		empty.findViewById(R.id.order_choose_express).performClick();
		// Without an address book sender, the quote button refuses before opening anything; submit
		// without a chosen express is refused next.
		assertEquals("请完善寄件人所在地区", ShadowToast.getTextOfLatestToast());
		empty.findViewById(R.id.submit_order_button).performClick();
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());

		contact(member, "01", "张三", "广东", "深圳市");
		contact(member, "02", "李四", "北京", "北京市");
		SubmitOrderActivity submit = openSendOrder();
		waitFor(() -> text(submit.getWindow().getDecorView(), R.id.order_recipient_name).equals("李四"));
		assertEquals("12", row(quotes(submit), 3, R.id.express_quote_price)); // 跨省 1 公斤
		((EditText) submit.findViewById(R.id.order_weight)).setText("2.555");
		// Typed weight keeps two decimals by cutting, so 2.555 shows 2.55, not 2.56; the quote
		// below bills it as 3 kg.
		assertEquals("2.55", text(submit.getWindow().getDecorView(), R.id.order_weight));
		assertEquals("22", row(quotes(submit), 3, R.id.express_quote_price)); // 跨省 3 公斤：12 + 2 × 5
	}
}
