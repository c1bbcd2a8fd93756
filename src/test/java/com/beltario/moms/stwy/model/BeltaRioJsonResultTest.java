/*
 * Feeds two pages of table JSON to the getObjectListData overload that takes a list, passing the
 * returned list back in each time. The first page appends one row, and the page whose NewDataSet_0
 * is JSON null leaves the list unchanged.
 */
package com.beltario.moms.stwy.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A next page appended to the rows shown: a table key with JSON null adds no rows. */
@RunWith(RobolectricTestRunner.class)
public class BeltaRioJsonResultTest {

	@Test
	public void nextPageAppendsItsRowsAndANullTableAddsNone() {
		BeltaRioJsonResult result = BeltaRioJsonResult.parseObject("{\"TrueOrFalse\":true}");
		List<AppVersionInfo> rows = new ArrayList<AppVersionInfo>();
		rows = result.getObjectListData("{\"NewDataSet_0\":[{\"AppVersionCode\":\"2.0\"}]}", AppVersionInfo.class, "NewDataSet_0", rows);
		rows = result.getObjectListData("{\"NewDataSet_0\":null}", AppVersionInfo.class, "NewDataSet_0", rows);
		assertEquals(1, rows.size());
		assertEquals("2.0", rows.get(0).AppVersionCode);
	}
}
