/*
 * Checks the address edit screen's validation, filling name and phone from the contacts picker,
 * and the question asked when the street cannot be geocoded. Each refusal must show its toast and
 * leave the screen open. The fields are filled one by one in the order the screen checks them, and
 * the region comes from the picker helper. Answering the question one way saves nothing; the other
 * way saves the address with 0,0 coordinates. The saved address is then read back from the
 * server's list and checked field by field.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static com.beltario.moms.stwy.ui.AddressManagmentActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.ContactAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/** The edit screen's own checks, the contacts picker and the "save anyway?" question. */
@RunWith(RobolectricTestRunner.class)
public class EditAddressActivityTest {

	/** The device's contacts: one contact, 王五 (id 7), with one number. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * A query whose URI starts with the phone URI returns a data1 column, holding the number
		 * only when the selection is exactly contact_id=7. Every other query returns the single
		 * contact's id and display name. This ties the test to the exact selection string the
		 * screen builds.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
			MatrixCursor c = new MatrixCursor(phones ? new String[] { "data1" } : new String[] { "_id", "display_name" });
			if (!phones) {
				c.addRow(new Object[] { "7", "王五" });
			} else if ("contact_id=7".equals(selection)) {
				c.addRow(new Object[] { "13700000073" });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		new File("/data/data/com.beltario.moms.stwy/databases").mkdirs();
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/**
	 * Submits, then requires the latest toast to be the given text and the screen to remain open.
	 */
	private static void refuses(EditAddressActivity edit, String toast) {
		edit.findViewById(R.id.edit_address_submit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void checksContactsPickerAndSaveAnyway() {
		EditAddressActivity edit = AddressManagmentActivityTest.openAddScreen(server);
		String member = server.memberId("13800000061");
		// The offline check runs before any field is filled, so the network check comes ahead of
		// the field checks.
		ServerCalls.offline(edit, () -> refuses(edit, "网络未连接，请检查网络设置"));
		refuses(edit, "请填写联系人姓名");
		type(edit, R.id.edit_address_name, "王");
		// Eleven digits starting with 12 must be refused, so length alone does not pass the phone
		// check.
		type(edit, R.id.edit_address_phone, "12345678901");
		refuses(edit, "手机号码格式不正确");

		// 手机号从系统联系人里选
		edit.findViewById(R.id.choose_contact).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// The provider is registered under the contacts authority just before the result comes
		// back, so the screen's queries reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The returned URI ends in contact id 7, matching the selection the provider answers.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("王五", ((EditText) edit.findViewById(R.id.edit_address_name)).getText().toString());
		assertEquals("13700000073", ((EditText) edit.findViewById(R.id.edit_address_phone)).getText().toString());
		refuses(edit, "请选择所在地区");
		// Province and city share a name here; tap's reverse scan picks the city row.
		CitiesActivity1Test.pickRegion(edit, "北京市", "北京市", "朝阳区");
		refuses(edit, "请填写详细地址");

		// 地理编码替身找不到：取消则不保存，确定则以 0,0 保存
		type(edit, R.id.edit_address_street, "建国路");
		edit.findViewById(R.id.edit_address_submit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Clicking this dialog's positive button must leave the member with no saved address.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(found(member).isEmpty());
		// The shared submit helper gives the other answer, after which the screen finishes with
		// its result code.
		AddressManagmentActivityTest.submit(edit);
		waitFor(edit::isFinishing);
		assertEquals(EditAddressActivity.contactAddressResult, shadowOf(edit).getResultCode());
		// 列表为空时新增的地址由界面要求设为默认
		assertEquals("Y", ((ContactAddress) shadowOf(edit).getResultIntent().getSerializableExtra("contact_address")).DefaultFlag);
		// With no earlier addresses, the only saved entry is the one just added.
		ContactAddress saved = found(member).get(0);
		// The street is stored with @@@@ appended, the district's code is 110105, and the
		// coordinates are 0,0.
		assertEquals("王五 13700000073 北京市-北京市-朝阳区 建国路@@@@ 110105 0,0 Y", saved.ContactName + " " + saved.MobilePhone
				+ " " + saved.Province + "-" + saved.City + "-" + saved.County + " " + saved.Address + " " + saved.CityID + " "
				+ saved.Longitude + "," + saved.Latitude + " " + saved.DefaultFlag);
	}

	/** The member's my-addresses as the server lists them. */
	private static List<ContactAddress> found(String member) {
		// Calls the member contact list service directly and maps table NewDataSet_0 of the result
		// to ContactAddress objects.
		BeltaRioJsonResult r = ServerCalls.call(CommonParameter.getUserAddressList(member, "01", "10", 1), "Find_Member_Contact",
				"http://api.example/Webservice/CommonSvc.asmx");
		return r.getObjectListData(r.DataTabular, ContactAddress.class, "NewDataSet_0");
	}
}
