// Stand-in for the zbar scanner's CaptureActivity (no camera here): returns the system property stub.scan.result
// as the scanned text (RESULT_OK, extra "result"), else RESULT_CANCELED, and finishes at once.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 扫描二维码 / 条形码。替身没有摄像头：系统属性 stub.scan.result 就是扫描结果，没有设置时视为取消。
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = System.getProperty("stub.scan.result");
		if (TextUtils.isEmpty(result)) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
