/*
 * Tests the region picker opened from the address edit screen's area row. It also gives other
 * tests helpers to open the picker, tap rows by name and pick a whole province / city / district.
 * The test first checks that the current-location row stays disabled with no location and with a
 * location that has no province. It then expands and collapses the tree, counting adapter items at
 * each step, and picks a district. Finally it checks that the joined result lands in the edit
 * screen's area field.
 */
package com.beltario.moms.stwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/** The region picker: EditAddressActivity's area row opens the province / city / district tree. */
@RunWith(RobolectricTestRunner.class)
public class CitiesActivity1Test {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// The app's databases directory is made on the host file system before the server and
		// screens start, so a database under that path can be created.
		new File("/data/data/com.beltario.moms.stwy/databases").mkdirs();
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** Opens the picker from the edit screen's area row. */
	static CitiesActivity1 openPicker(EditAddressActivity edit) {
		edit.findViewById(R.id.edit_address_area).performClick();
		Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(CitiesActivity1.class.getName(), intent.getComponent().getClassName());
		// The picker is built with the intent that was started for a result, so its getIntent
		// matches what pickRegion later passes to receiveResult.
		return Robolectric.buildActivity(CitiesActivity1.class, intent).setup().get();
	}

	/** Taps the last tree row showing this name (a city may share its province's name); returns its position. */
	static int tap(CitiesActivity1 picker, String name) {
		ListView tree = (ListView) picker.findViewById(R.id.treeview);
		// Scanning from the end picks the deeper row when names repeat. With province and city
		// both 北京市, a forward scan would hit the expanded province again and collapse it.
		for (int i = tree.getAdapter().getCount() - 1; i >= 0; i--) {
			if (name.equals(((Element) tree.getAdapter().getItem(i)).getContentText())) {
				// Passing the row's view, with the position as both position and id, mirrors a
				// user tapping that row.
				tree.performItemClick(tree.getAdapter().getView(i, null, tree), i, i);
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Picks a district through the tree and hands the picker's result back to the edit screen. */
	static void pickRegion(EditAddressActivity edit, String province, String city, String district) {
		CitiesActivity1 picker = openPicker(edit);
		tap(picker, province);
		tap(picker, city);
		tap(picker, district);
		// The district tap alone must finish the picker; there is no confirm step.
		assertTrue(picker.isFinishing());
		shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void expandProvinceAndCityThenPickDistrict() {
		EditAddressActivity edit = AddressManagmentActivityTest.openAddScreen(server);
		CitiesActivity1 picker = openPicker(edit);
		ListView tree = (ListView) picker.findViewById(R.id.treeview);
		TextView location = (TextView) picker.findViewById(R.id.tv_location);
		// 定位替身没有定位结果：当前位置一行不可点
		assertFalse(location.isEnabled());
		// 定位失败（无网络或无权限）：结果里没有省份，这一行仍不可点
		List<BDLocationListener> listeners = ReflectionHelpers.getField(ReflectionHelpers.getField(
				ReflectionHelpers.getField(picker, "mLocationUtil"), "mLocationClient"), "mListeners");
		// The first registered listener is reached through the picker's private fields and given
		// an empty BDLocation, which has no province.
		listeners.get(0).onReceiveLocation(new BDLocation());
		assertFalse(location.isEnabled());
		// Five top-level rows show before anything is expanded.
		assertEquals(5, tree.getAdapter().getCount());

		int guangdong = tap(picker, "广东");
		// Expanding 广东 adds two cities, and 深圳市 sits two rows below the province.
		assertEquals(5 + 2, tree.getAdapter().getCount());
		assertEquals("深圳市", ((Element) tree.getAdapter().getItem(guangdong + 2)).getContentText());
		tap(picker, "深圳市");
		// 深圳市 adds three districts: 5 + 2 + 3 = 10 rows.
		assertEquals(5 + 2 + 3, tree.getAdapter().getCount());
		// 收起省份时连同展开的区一起收起
		tap(picker, "广东");
		// Collapsing the province also removes the expanded city's districts, dropping straight
		// from 10 back to 5.
		assertEquals(5, tree.getAdapter().getCount());
		// The tree is expanded again one level at a time before the district is picked.
		tap(picker, "广东");
		tap(picker, "深圳市");
		tap(picker, "南山区");

		assertEquals(CitiesActivity1.RESULTOK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		// The result joins province, city and district with hyphens.
		assertEquals("广东-深圳市-南山区", result.getStringExtra("chooseAddress"));
		assertTrue(picker.isFinishing());
		shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result);
		assertEquals("广东-深圳市-南山区", ((TextView) edit.findViewById(R.id.edit_address_area)).getText().toString());
	}
}
