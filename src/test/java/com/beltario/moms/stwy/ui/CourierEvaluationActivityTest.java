/*
 * Covers rating the courier of a delivered order and the evaluation details screen, using order
 * and list helpers from OrderListActivityTest. The first test opens the rating screen twice from
 * the same row and submits the first, after which the row's button disappears. It then checks that
 * the second submission and an undelivered order are both refused. The second test posts eleven
 * evaluations straight to the server and checks both tabs, including paging past the first ten
 * after an offline attempt. The third test checks that the member's own tab offers a retry after a
 * failed first load.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.deliver;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.openList;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.order;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.rows;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.text;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.userTab;
import static com.beltario.moms.stwy.ui.OrderListActivityTest.whileDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** 评价快递员（已签收订单行的“评价”，只评一次）与评价详情（两个标签，分页）。 */
@RunWith(RobolectricTestRunner.class)
public class CourierEvaluationActivityTest {

	private BackendServer server;
	private String member;
	/**
	 * Courier added in setUp; every order in these tests is delivered by or dispatched to this
	 * courier.
	 */
	private String courier;

	@Before
	public void setUp() throws Exception {
		// The app's databases directory must exist before the server and screens start.
		new File("/data/data/com.beltario.moms.stwy/databases/").mkdirs();
		server = BackendServer.start();
		member = ServerCalls.logIn(server, "13800000041", "secret1");
		courier = server.addCourier("courier1", "13700000033", "ZTO");
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** 打开评价页，等快递员信息出来，按“提交评价”（布局里唯一的 Button）。 */
	private static CourierEvaluationActivity submit(Intent intent) {
		CourierEvaluationActivity evaluate = Robolectric.buildActivity(CourierEvaluationActivity.class, intent).setup().get();
		// The name field fills from the server, so once it is non-empty the screen's load is done
		// and the form can be filled.
		waitFor(() -> text(evaluate.getWindow().getDecorView(), R.id.tv_name).length() > 0);
		((RatingBar) evaluate.findViewById(R.id.rb_take_speed)).setRating(4);
		((EditText) evaluate.findViewById(R.id.et_content)).setText("很快");
		// The submit button is found as the sibling just after the anonymous checkbox in the same
		// parent, not by id.
		ViewGroup form = (ViewGroup) evaluate.findViewById(R.id.cb_anonymous).getParent();
		form.getChildAt(form.indexOfChild(evaluate.findViewById(R.id.cb_anonymous)) + 1).performClick();
		return evaluate;
	}

	@Test
	public void evaluateTheCourierOfADeliveredOrderOnce() {
		deliver(server, order(server, member, null, "02"), courier);
		OrderListActivity list = openList(userTab(), R.id.order_shipments_detailed);
		waitFor(() -> rows(list, 0).getChildCount() == 1);
		View button = rows(list, 0).getChildAt(0).findViewById(R.id.list_order_operation);
		button.performClick();
		Intent first = shadowOf(list).getNextStartedActivity();
		button.performClick();
		// Both intents are taken before the first submission, so the second screen opens on an
		// order that is already rated by the time it submits.
		Intent second = shadowOf(list).getNextStartedActivity();

		// The first submission fills the form and sends it; the name and company are read while
		// the screen is still open.
		CourierEvaluationActivity evaluate = submit(first);
		assertEquals("courier1 中通快递", text(evaluate.getWindow().getDecorView(), R.id.tv_name) + " "
				+ text(evaluate.getWindow().getDecorView(), R.id.tv_company));
		waitFor(evaluate::isFinishing);
		assertEquals("评价成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(list, 0).getChildAt(0).findViewById(R.id.list_order_operation).getVisibility() == View.GONE);

		// Resubmitting for the same order must be refused, and the screen must stay open.
		CourierEvaluationActivity again = submit(second);
		waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());

		// Toasts are cleared so the wait below cannot be met by the previous refusal's toast.
		ShadowToast.reset();
		String onTheWay = order(server, member, null, "02");
		// The order is taken and dispatched but not delivered, so it is still on its way.
		server.takeOrder(onTheWay, courier);
		server.dispatchOrder(onTheWay, null);
		// The intent is built by hand with the order id and courier id as extras.
		submit(new Intent().putExtra("appOrderID", onTheWay).putExtra("acMemberID", courier));
		waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void evaluationTabsWithPaging() {
		// Eleven orders give one more evaluation than the ten rows that the first page shows.
		for (int i = 1; i <= 11; i++) {
			String id = order(server, member, null, "02");
			deliver(server, id, courier);
			// Evaluations are posted straight to the server with two scores, a content of 第i单 and
			// the anonymous flag, skipping the rating screen.
			assertTrue(ServerCalls.call(CommonParameter.getCourierEvaluation(id, courier, member, "01-4.0;02-5.0", "第" + i + "单",
					"true"), "Member_Evaluate", "http://app.service.example/Webservice/BaseInfoSvc.asmx").TrueOrFalse);
		}
		FineMainActivity main = userTab();
		main.findViewById(R.id.evaluation_details).performClick();
		EvaluationDetailsActivity details = Robolectric.buildActivity(EvaluationDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) details.findViewById(R.id.evaluation_pager);
		ListView received = null;
		ViewGroup mine = null;
		// The pager's children are told apart by type, not index. The received tab is a ListView,
		// and the member's own tab is a container whose list is added later.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof ListView) {
				received = (ListView) pager.getChildAt(i);
			} else {
				mine = (ViewGroup) pager.getChildAt(i);
			}
		}
		// Effectively final copies so the lambdas below can use them.
		ListView about = received;
		waitFor(() -> about.getChildCount() > 1);
		// The first child after the list's headers is the score summary row; no one has rated this
		// member, so it shows zero.
		View header = about.getChildAt(about.getHeaderViewsCount());
		assertEquals("0.0 (0人)", text(header, R.id.tv_score) + " " + text(header, R.id.tv_number_people)); // 无人评价这位买家

		pager.setCurrentItem(1);
		ViewGroup page = mine;
		waitFor(() -> page.getChildCount() > 0 && page.getChildAt(0) instanceof ListView);
		ListView written = (ListView) page.getChildAt(0);
		waitFor(() -> written.getCount() == 12); // 下拉头 + 10 条 + 底部
		assertEquals("courier1", text(written.getAdapter().getView(1, null, written), R.id.name));
		// Position 11 is the footer, after the pull header and ten rows.
		ViewGroup footer = (ViewGroup) written.getAdapter().getView(11, null, written);
		// 离线时点“查看更多”，恢复后再点仍取第 2 页
		ServerCalls.offline(details, footer.getChildAt(0)::performClick);
		footer.getChildAt(0).performClick(); // 查看更多
		// Page 2 adds the eleventh evaluation: 12 + 1 = 13 items.
		waitFor(() -> written.getCount() == 13);
		// 第1单 lands last, so the list runs newest first.
		assertEquals("第1单", text(written.getAdapter().getView(11, null, written), R.id.tv_content));
		// With no further pages, the "more" link is hidden.
		assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
	}

	@Test
	public void ownTabOffersARetryWhenItsFirstLoadFails() {
		String id = order(server, member, null, "02");
		deliver(server, id, courier);
		assertTrue(ServerCalls.call(CommonParameter.getCourierEvaluation(id, courier, member, "01-4.0;02-5.0", "很快", "true"),
				"Member_Evaluate", "http://app.service.example/Webservice/BaseInfoSvc.asmx").TrueOrFalse);
		FineMainActivity main = userTab();
		main.findViewById(R.id.evaluation_details).performClick();
		// A one-element array lets the lambda hand the container back out.
		ViewGroup[] mine = new ViewGroup[1];
		whileDown(() -> { // 打开时服务器出错：“我的评价”给出可点击重试的提示
			ViewPager pager = (ViewPager) Robolectric.buildActivity(EvaluationDetailsActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get().findViewById(R.id.evaluation_pager);
			pager.setCurrentItem(1);
			// Whichever child is not the ListView is the member's own tab.
			mine[0] = (ViewGroup) (pager.getChildAt(0) instanceof ListView ? pager.getChildAt(1) : pager.getChildAt(0));
			// A TextView as that container's child is the clickable retry prompt.
			waitFor(() -> mine[0].getChildCount() > 0 && mine[0].getChildAt(0) instanceof TextView);
		});
		// The retry tap runs with the server back up.
		mine[0].getChildAt(0).performClick();
		// After the retry, the list is the container's last child, with three items: pull header,
		// one evaluation and footer.
		waitFor(() -> mine[0].getChildAt(mine[0].getChildCount() - 1) instanceof ListView
				&& ((ListView) mine[0].getChildAt(mine[0].getChildCount() - 1)).getCount() == 3); // 下拉头 + 1 条 + 底部
	}
}
