/*
 * Exercises the address book opened from the main screen's user tab, with one BackendServer per
 * test and a logged-in member. Static helpers, also used by other tests, open the book and wait
 * for its first page and find the two tab fragments by the tag FragmentPagerAdapter gives them.
 * Others read what a row shows, add or edit an address through EditAddressActivity and the region
 * picker, and simulate pull gestures. Results are never delivered automatically: each step reads
 * the started intent, builds the next activity from it and calls receiveResult itself.
 * saveOnServer seeds contacts directly, so paging, default handling, offline retries and server
 * refusals can be checked.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.fragment.FragmentDetailAddress;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.ContactAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;

/** The address book from the user tab: my addresses (01) and recipients (02). */
@RunWith(RobolectricTestRunner.class)
public class AddressManagmentActivityTest {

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

	/** User tab of the main screen → 地址管理. */
	static AddressManagmentActivity openBook() {
		// A new main screen is built on every call, so calling openBook again gives a fresh book
		// that loads from the server instead of reusing earlier lists.
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.beltario_main_user).performClick();
		main.findViewById(R.id.user_address_manage).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(AddressManagmentActivity.class.getName(), next.getComponent().getClassName());
		AddressManagmentActivity book = Robolectric.buildActivity(AddressManagmentActivity.class, next).setup().get();
		// Returns only once the indicator starts with 1 / , which means the first page of the
		// my-addresses tab has loaded.
		waitFor(() -> pageText(book).startsWith("1 / "));
		return book;
	}

	static String pageText(AddressManagmentActivity book) {
		return ((TextView) book.findViewById(R.id.address_page_text)).getText().toString();
	}

	static FragmentDetailAddress page(AddressManagmentActivity book, int tab) {
		// The tag has the form android:switcher:<pager id>:<position>, so tab 0 is my addresses
		// and tab 1 is recipients. findFragmentByTag returns null if that page has not been
		// created yet.
		return (FragmentDetailAddress) book.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.address_viewpager + ":" + tab);
	}

	static ListView list(AddressManagmentActivity book, int tab) {
		return (ListView) page(book, tab).getView().findViewById(R.id.address_listView);
	}

	static ContactAddress row(ListView list, int i) {
		return (ContactAddress) list.getAdapter().getItem(i);
	}

	static View rowView(ListView list, int i) {
		// Passing no convertView inflates a new row bound to position i. Clicks on it reach the
		// listeners the adapter set for that row, not a view on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** What row i shows: name, area, address, and "默认" when its default box is checked. */
	static String shown(ListView list, int i) {
		View v = rowView(list, i);
		String s = "";
		for (int id : new int[] { R.id.lits_address_contact_name, R.id.lits_address_contact_area, R.id.lits_address_contact_address }) {
			s += ((TextView) v.findViewById(id)).getText() + " ";
		}
		// The fields are joined by single spaces, and the string ends in 默认 for the default row
		// and in - for any other row.
		return s + (((CheckBox) v.findViewById(R.id.lits_address_default_state)).isChecked() ? "默认" : "-");
	}

	/** Logs a member in and opens the add screen of the (empty) my-addresses tab. */
	static EditAddressActivity openAddScreen(BackendServer server) {
		ServerCalls.logIn(server, "13800000061", "secret1");
		AddressManagmentActivity book = openBook();
		// The member has no type-01 addresses yet, so tab 0 is empty. The edit screen is read from
		// the activities started for result because the book waits for its answer.
		page(book, 0).getView().findViewById(R.id.bt_add_address).performClick();
		return Robolectric.buildActivity(EditAddressActivity.class,
				shadowOf(book).getNextStartedActivityForResult().intent).setup().get();
	}

	static void type(android.app.Activity edit, int id, String text) {
		((EditText) edit.findViewById(id)).setText(text);
	}

	/** Submits; the geocoder stand-in finds nothing, so the "save anyway?" dialog is confirmed. */
	static void submit(EditAddressActivity edit) {
		edit.findViewById(R.id.edit_address_submit).performClick();
		// The dialog appears after the click rather than during it, so the test waits until one is
		// showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirmation sits on the negative button, and checking its label ensures the right
		// button is pressed.
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** Adds an address through the add button's edit screen and the region picker; returns the add intent. */
	static Intent add(FragmentActivity host, View addButton, String name, String phone, String region, String street) {
		addButton.performClick();
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
		// region must have three space-separated parts (province, city, county); with fewer parts
		// r[1] or r[2] throws ArrayIndexOutOfBoundsException.
		String[] r = region.split(" ");
		CitiesActivity1Test.pickRegion(edit, r[0], r[1], r[2]);
		type(edit, R.id.edit_address_name, name);
		type(edit, R.id.edit_address_phone, phone);
		type(edit, R.id.edit_address_street, street);
		submit(edit);
		// The edit screen finishes only after the save succeeds. Its result code and intent are
		// then handed to the host, and callers wait on the host's list to grow from that result.
		waitFor(edit::isFinishing);
		shadowOf(host).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// Returning the intent lets callers check its extras, such as setDefault or addType.
		return intent;
	}

	@Test
	public void addEditSetDefaultAndDelete() {
		String member = ServerCalls.logIn(server, "13800000061", "secret1");
		AddressManagmentActivity book = openBook();
		assertEquals("暂无地址，请点击下方按钮新增",
				((TextView) page(book, 0).getView().findViewById(R.id.data_empty_hint)).getText().toString());
		ListView mine = list(book, 0);

		View addButton = page(book, 0).getView().findViewById(R.id.bt_add_address);
		Intent first = add(book, addButton, "张三", "13800000071", "广东 深圳市 南山区", "科技路8号");
		// The first address added to an empty tab is opened with setDefault true, while the second
		// carries no setDefault extra at all.
		assertTrue(first.getBooleanExtra("setDefault", false));
		waitFor(() -> mine.getAdapter().getCount() == 1);
		Intent second = add(book, addButton, "李四", "13900000072", "广东 广州市 天河区", "天河路1号");
		assertFalse(second.hasExtra("setDefault"));
		waitFor(() -> mine.getAdapter().getCount() == 2);
		assertEquals("张三 广东-深圳市-南山区 科技路8号 默认", shown(mine, 0));
		assertEquals("李四 广东-广州市-天河区 天河路1号 -", shown(mine, 1));

		// 编辑：表单带出原值，改名后回到列表
		rowView(mine, 1).findViewById(R.id.lits_address_editor).performClick();
		Intent editIntent = shadowOf(book).getNextStartedActivityForResult().intent;
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, editIntent).setup().get();
		// The form shows the stored area hyphenated and the street on its own, which proves the
		// row's fields were passed in.
		assertEquals("广东-广州市-天河区", ((TextView) edit.findViewById(R.id.edit_address_area)).getText().toString());
		assertEquals("天河路1号", ((EditText) edit.findViewById(R.id.edit_address_street)).getText().toString());
		type(edit, R.id.edit_address_name, "李四光");
		submit(edit);
		waitFor(edit::isFinishing);
		shadowOf(book).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("李四光 广东-广州市-天河区 天河路1号 -", shown(mine, 1));

		// Ticking row 1's default box moves the default: row 1 gains 默认 and row 0 loses it, and
		// the toast confirms the change.
		rowView(mine, 1).findViewById(R.id.lits_address_default_state).performClick();
		waitFor(() -> shown(mine, 1).endsWith("默认"));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张三 广东-深圳市-南山区 科技路8号 -", shown(mine, 0));

		// 删除：确认对话框之后
		rowView(mine, 0).findViewById(R.id.lits_address_delete).performClick();
		// button1_text from com.beltario.R is the confirming button of the delete dialog, and the
		// row is removed only after it is pressed.
		ShadowDialog.getLatestDialog().findViewById(com.beltario.R.id.button1_text).performClick();
		waitFor(() -> mine.getAdapter().getCount() == 1);

		// 重新打开：列表就是服务器上的状态；收件人标签页没有这些地址
		AddressManagmentActivity again = openBook();
		assertEquals(1, list(again, 0).getAdapter().getCount());
		assertEquals("李四光 广东-广州市-天河区 天河路1号 默认", shown(list(again, 0), 0));
		// The surviving row belongs to the logged-in member, and as the only row left it is now
		// the default.
		assertEquals(member, row(list(again, 0), 0).MemberID);
		again.findViewById(R.id.bt_recipient_address).performClick();
		// The recipients fragment may have no view until its tab is chosen, so the wait checks
		// getView before looking for the empty hint.
		waitFor(() -> page(again, 1).getView() != null
				&& ((TextView) page(again, 1).getView().findViewById(R.id.data_empty_hint)).isShown());
		assertEquals(0, list(again, 1).getAdapter().getCount());
	}

	/** Saves a contact as the member's other device would, with the app's own request builder. */
	private static void saveOnServer(String member, String type, String name) {
		// Province, City and County all get the same value, so a row shows 江苏-江苏-江苏. For this
		// Address value the list shows only 中山路.
		ContactAddress c = new ContactAddress();
		c.MemberID = member;
		c.AddressType = type;
		c.ContactName = name;
		c.MobilePhone = "13800000075";
		c.Province = c.City = c.County = "江苏";
		c.Address = "中山路@@@@";
		// The request is built by the app's own updateAddressFormat, so seeded contacts take the
		// same path as those the app saves.
		assertTrue(ServerCalls.call(CommonParameter.updateAddressFormat(c), "CU_Member_Contact",
				"http://api.example/Webservice/CommonSvc.asmx").TrueOrFalse);
	}

	/** Scrolls the list to its end and drags it up, or to its top and drags it down. */
	static void pull(ListView list, boolean up) {
		// Going up selects the last row and waits until the list cannot scroll further down; going
		// down selects row 0 and waits until it cannot scroll up. Either way the drag starts at
		// that edge.
		list.setSelection(up ? list.getAdapter().getCount() - 1 : 0);
		waitFor(() -> !list.canScrollVertically(up ? 1 : -1));
		// Touches go to the list's parent, the view that receives the pull gesture.
		View swipe = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		// Going up: down at y 300, moves to 250 and then 50, and lifts at 50, a 250-pixel drag
		// upward. Going down mirrors this from 50 to 300. Events are 10 ms apart and x stays at
		// 100.
		float[] ys = up ? new float[] { 300, 250, 50, 50 } : new float[] { 50, 100, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void pagesOfTenAndOneDefaultPerType() {
		String member = ServerCalls.logIn(server, "13800000061", "secret1");
		for (String name : "寄1 寄2 寄3 寄4 寄5 寄6 寄7 寄8 寄9 寄10 寄11 收1 收2".split(" ")) {
			saveOnServer(member, name.startsWith("寄") ? "01" : "02", name);
		}
		AddressManagmentActivity book = openBook();
		ListView mine = list(book, 0);
		// With 11 type-01 contacts and pages of ten, the book shows 1 / 2 and ten rows. Pulling up
		// loads page 2 and appends the eleventh row.
		assertEquals("1 / 2", pageText(book));
		assertEquals(10, mine.getAdapter().getCount());
		pull(mine, true);
		waitFor(() -> mine.getAdapter().getCount() == 11);
		assertEquals("2 / 2", pageText(book));
		// The first contact saved of each type is the default, and each type keeps its own
		// default.
		assertEquals("寄1 江苏-江苏-江苏 中山路 默认", shown(mine, 0));

		// 收件人的默认地址与我的地址互不影响；删除默认地址后另一条成为默认
		book.findViewById(R.id.bt_recipient_address).performClick();
		waitFor(() -> page(book, 1).getView() != null && list(book, 1).getAdapter().getCount() == 2);
		ListView theirs = list(book, 1);
		assertEquals("收1 江苏-江苏-江苏 中山路 默认", shown(theirs, 0));
		rowView(theirs, 1).findViewById(R.id.lits_address_default_state).performClick();
		waitFor(() -> shown(theirs, 1).endsWith("默认"));
		rowView(theirs, 1).findViewById(R.id.lits_address_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.beltario.R.id.button1_text).performClick();
		waitFor(() -> theirs.getAdapter().getCount() == 1);

		AddressManagmentActivity again = openBook();
		// A fresh book checks the server's state rather than the lists held in memory.
		assertEquals("寄1 江苏-江苏-江苏 中山路 默认", shown(list(again, 0), 0));
		again.findViewById(R.id.bt_recipient_address).performClick();
		waitFor(() -> page(again, 1).getView() != null && list(again, 1).getAdapter().getCount() == 1);
		assertEquals("收1 江苏-江苏-江苏 中山路 默认", shown(list(again, 1), 0));
	}

	@Test
	public void loadMoreAfterNoNetworkAndBackFromTheOtherTab() {
		String member = ServerCalls.logIn(server, "13800000061", "secret1");
		for (String name : "寄1 寄2 寄3 寄4 寄5 寄6 寄7 寄8 寄9 寄10 寄11 收1".split(" ")) {
			saveOnServer(member, name.startsWith("寄") ? "01" : "02", name);
		}
		AddressManagmentActivity book = openBook();
		ListView mine = list(book, 0);
		// The offline pull only shows a toast. The next pull, made online, still loads page 2 and
		// reaches 11 rows, so the failed attempt did not advance the page.
		ServerCalls.offline(book, () -> {
			pull(mine, true);
			assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		});
		pull(mine, true);
		waitFor(() -> "2 / 2".equals(pageText(book)));
		assertEquals(11, mine.getAdapter().getCount());

		// 切到收件人再回来：我的地址从第 1 页重新加载，每条只出现一次
		book.findViewById(R.id.bt_recipient_address).performClick();
		// The recipients tab holds one contact, hence 1 / 1.
		waitFor(() -> "1 / 1".equals(pageText(book)));
		book.findViewById(R.id.bt_my_address).performClick();
		waitFor(() -> "1 / 2".equals(pageText(book)));
		// Ten rows rather than 21 (the 11 already held plus the 10 reloaded) shows the list was
		// cleared before page 1 reloaded.
		assertEquals(10, mine.getAdapter().getCount());
	}

	@Test
	public void refusalsOfTheServerAreShown() {
		String member = ServerCalls.logIn(server, "13800000061", "secret1");
		saveOnServer(member, "01", "甲");
		saveOnServer(member, "01", "乙");
		AddressManagmentActivity book = openBook();
		ListView mine = list(book, 0);
		assertEquals(2, mine.getAdapter().getCount());
		// 另一台设备已删除"乙"
		assertTrue(ServerCalls.call(CommonParameter.editUserAddress(row(mine, 1).ContactID, "I"), "CU_Member_Contact",
				"http://service.example/Webservice/CommonSvc.asmx").TrueOrFalse);

		rowView(mine, 1).findViewById(R.id.lits_address_default_state).performClick();
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// A refused default change leaves both boxes exactly as they were.
		assertTrue(shown(mine, 0).endsWith("默认") && shown(mine, 1).endsWith("-"));

		rowView(mine, 1).findViewById(R.id.lits_address_editor).performClick();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
				shadowOf(book).getNextStartedActivityForResult().intent).setup().get();
		submit(edit);
		waitFor(() -> "该地址不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After this refusal the edit screen stays open, so it returns nothing to the book.
		assertFalse(edit.isFinishing());
	}
}
