// Stand-in for the app's SOAP backend: builds the reply JSON (the app's BeltaRioJsonResult).
package backend;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {"Status","TrueOrFalse","Message","RowCount","DataTabular":"<JSON text of table -> rows>",
 * "Page":{"PageSize","PageCount","PageNumber","RecordCount"}}
 */
final class Reply {

	private final boolean ok;
	private final String message;
	private final Map<String, List<?>> tables = new LinkedHashMap<String, List<?>>();
	private Map<String, Object> page;

	private Reply(boolean ok, String message) {
		this.ok = ok;
		this.message = message == null ? "" : message;
	}

	static Reply ok(String message) {
		return new Reply(true, message);
	}

	static Reply fail(String message) {
		return new Reply(false, message);
	}

	/** Adds a table (e.g. "NewDataSet_0") of rows; each row is a map of column -> value. */
	Reply table(String name, List<?> rows) {
		tables.put(name, rows == null ? new ArrayList<Object>() : rows);
		return this;
	}

	/** Paging of a list reply; without it the first table counts as one whole page. */
	Reply page(int pageSize, int pageNumber, int recordCount) {
		int pageCount = pageSize <= 0 ? 1 : Math.max(1, (recordCount + pageSize - 1) / pageSize);
		page = new LinkedHashMap<String, Object>();
		page.put("PageSize", pageSize);
		page.put("PageCount", pageCount);
		page.put("PageNumber", pageNumber);
		page.put("RecordCount", recordCount);
		return this;
	}

	String toJson() {
		int rows = tables.isEmpty() ? 0 : tables.values().iterator().next().size();
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Status", ok ? 1 : 0);
		r.put("TrueOrFalse", ok);
		r.put("Message", message);
		r.put("RowCount", rows);
		if (!tables.isEmpty()) {
			r.put("DataTabular", JSON.toJSONString(tables));
		}
		if (page == null) {
			page(rows, 1, rows);
		}
		r.put("Page", page);
		return JSON.toJSONString(r);
	}
}
