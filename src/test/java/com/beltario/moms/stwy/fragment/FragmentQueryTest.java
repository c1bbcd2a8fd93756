/*
 * Robolectric tests for FineMainActivity's query tab, run against BackendServer. Each test logs in
 * with its own phone number, opens the main screen and taps the query tab. The first scans a
 * number through CaptureActivity, picks a carrier to open LogisticsDetailsAcivity, then checks the
 * track, the history row and reopening from history. The second checks the input toasts, the
 * offline refusals, the no-track result handed back with its save dialog, and a long-press delete
 * that survives a tab switch. tearDown clears the scan property and stops the backend once the
 * app's threads end.
 */
package com.beltario.moms.stwy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.ui.FineMainActivity;
import com.beltario.moms.stwy.ui.LogisticsDetailsAcivity;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The query tab: a waybill tracked through LogisticsDetailsAcivity, and the query history kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class FragmentQueryTest {

	private BackendServer server;
	private FineMainActivity main;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		// Cleared so a scan result set by one test does not reach CaptureActivity in another.
		System.clearProperty("stub.scan.result");
		ServerCalls.stop(server);
	}

	/** Logs in, opens the launcher's main screen and its query tab. */
	private void openQueryTab(String phone) {
		// Registers the member first, then logs in through LoginActivity.
		ServerCalls.logIn(server, phone, "pass1234");
		// Built after login, so the main screen starts with the member already stored.
		main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.beltario_main_query).performClick();
	}

	private ListView history() {
		return (ListView) main.findViewById(R.id.logistics_listView);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a carrier in the company dialog; returns the details screen it opens (the number is typed). */
	private LogisticsDetailsAcivity pickCarrier(int position) {
		main.findViewById(R.id.query_company_name).performClick();
		// The carrier list is the latest AlertDialog's view, a ListView; the item click is
		// simulated with a row the adapter makes for that position.
		ListView lv = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		return nextDetails();
	}

	private LogisticsDetailsAcivity nextDetails() {
		// Takes the pending startActivityForResult intent and builds the details screen from it.
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(LogisticsDetailsAcivity.class, next).setup().get();
	}

	private void clickDialogOk() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(com.beltario.R.id.button1_text).performClick();
		// An already-true condition idles the main looper once, so work posted by the click runs
		// before the next assertion.
		ServerCalls.waitFor(() -> true);
	}

	@Test
	public void scannedWaybillShowsTrackNewestFirstAndIsKeptInHistory() {
		// Two events for one waybill, added oldest first; the screen is expected to show them
		// newest first.
		server.addTrack("YT1001", "YTO", "快件已揽收", "2024-05-01 09:00:00");
		server.addTrack("YT1001", "YTO", "派送中，快递员 张三", "2024-05-02 10:30:00");
		openQueryTab("13800000901");
		// A newly registered member starts with an empty history.
		assertEquals(0, history().getAdapter().getCount());

		// The scan screen built below is expected to return this value, which the test then checks
		// in the number field.
		System.setProperty("stub.scan.result", "YT1001");
		main.findViewById(R.id.query_scan_number).performClick();
		Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
		// Activities built separately do not pass results to each other, so the scan result is
		// delivered to main by hand.
		shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("YT1001", ((EditText) main.findViewById(R.id.query_logistics_number)).getText().toString());

		// The first carrier in the list is picked, and its name then appears both on the tab and
		// in the details header.
		LogisticsDetailsAcivity details = pickCarrier(0);
		assertEquals("圆通快递", text(main, R.id.query_company_name));
		ListView track = (ListView) details.findViewById(R.id.logistics_listView);
		// The track loads asynchronously, so the test polls until both events are listed.
		ServerCalls.waitFor(() -> track.getAdapter().getCount() == 2);
		assertEquals("圆通快递", text(details, R.id.logistics_info_from));
		assertEquals("95554", text(details, R.id.logistics_info_phone));
		assertEquals("YT1001", text(details, R.id.logistics_waybill));
		assertEquals(com.beltario.R.drawable.icon_express_yto,
				shadowOf(((ImageView) details.findViewById(R.id.logistics_info_from_icon)).getDrawable()).getCreatedFromResId());
		// Row 0 shows the later event, which confirms the newest-first order.
		TextView newest = (TextView) track.getAdapter().getView(0, null, track).findViewById(R.id.express_state_address);
		assertEquals("派送中，快递员 张三", newest.getText().toString());

		// The history row appears after the track loads, and its memo is the newest event's text.
		ServerCalls.waitFor(() -> history().getAdapter().getCount() == 1);
		android.view.View row = history().getAdapter().getView(0, null, history());
		assertEquals("YT1001", ((TextView) row.findViewById(R.id.logistics_record_number)).getText().toString());
		assertEquals("圆通快递", ((TextView) row.findViewById(R.id.logistics_record_name)).getText().toString());
		assertEquals("派送中，快递员 张三", ((TextView) row.findViewById(R.id.logistics_record_memo)).getText().toString());

		// A history row opens the details screen with startActivity, not for a result, and that
		// screen loads the same track again.
		history().performItemClick(row, 0, 0);
		LogisticsDetailsAcivity again = Robolectric.buildActivity(LogisticsDetailsAcivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView againTrack = (ListView) again.findViewById(R.id.logistics_listView);
		ServerCalls.waitFor(() -> againTrack.getAdapter().getCount() == 2);
		assertEquals("圆通快递", text(again, R.id.logistics_info_from));
	}

	@Test
	public void checksNoTrackSaveAndHistoryDelete() {
		openQueryTab("13800000902");
		main.findViewById(R.id.bt_submit_query).performClick();
		// An empty number is rejected before the carrier check.
		assertEquals("请输入运单号", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.query_logistics_number)).setText("ZT2002");
		main.findViewById(R.id.bt_submit_query).performClick();
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());

		// no network: the details screen (opened by the pick) and the query button both refuse
		ServerCalls.offline(main, () -> {
			// Picking a carrier still opens the details screen offline, but that screen shows the
			// network toast and stays open.
			LogisticsDetailsAcivity offline = pickCarrier(3);
			assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
			assertFalse(offline.isFinishing());
			// Reset so the next assertion sees only the toast raised by the query button.
			ShadowToast.reset();
			main.findViewById(R.id.bt_submit_query).performClick();
			assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
			// While offline, the query button starts nothing.
			assertNull(shadowOf(main).getNextStartedActivityForResult());
		});

		// 中通快递 has no track for this number: the screen says so and hands the number back
		main.findViewById(R.id.bt_submit_query).performClick();
		LogisticsDetailsAcivity details = nextDetails();
		assertEquals("ZTO", details.getIntent().getStringExtra("ExpressCode"));
		// With no track, the details screen finishes itself with a toast and RESULT_OK.
		ServerCalls.waitFor(details::isFinishing);
		assertEquals("暂无物流信息", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		// The result is delivered to main by hand, and main responds with a dialog asking whether
		// to save the query.
		shadowOf(main).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertEquals("暂未查到物流信息，是否保存本次查询记录？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(com.beltario.R.id.content_text)).getText().toString());
		// Confirming saves the number as one history row with the no-information memo.
		clickDialogOk();
		assertEquals(1, history().getAdapter().getCount());
		android.view.View row = history().getAdapter().getView(0, null, history());
		assertEquals("中通快递", ((TextView) row.findViewById(R.id.logistics_record_name)).getText().toString());
		assertEquals("无物流信息", ((TextView) row.findViewById(R.id.logistics_record_memo)).getText().toString());

		// a long press deletes it, from the list and from the device's database
		history().getOnItemLongClickListener().onItemLongClick(history(), row, 0, 0);
		// Confirming the dialog raised by the long press deletes the row.
		clickDialogOk();
		assertEquals(0, history().getAdapter().getCount());
		// Switching to the main tab and back rebuilds the history list, and it stays empty, so the
		// delete reached stored data and not just the adapter.
		main.findViewById(R.id.beltario_main_main).performClick();
		main.findViewById(R.id.beltario_main_query).performClick();
		assertEquals(0, history().getAdapter().getCount());
	}
}
