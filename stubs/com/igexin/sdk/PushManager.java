// Stand-in for the Getui push SDK's PushManager: no push service here; the client id is a stable local id made at initialize.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 个推推送。替身没有推送服务：initialize 时生成一个本机固定的 clientid（保存在私有 SharedPreferences 里），
 * 之后 getClientid 总是返回它；从未 initialize 过时返回 null，如同还没注册到推送服务。
 */
public class PushManager {

	private static final String PREFS = "stub_push_manager";
	private static final String KEY_CLIENT_ID = "clientid";

	private static PushManager sInstance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public void initialize(Context context) {
		SharedPreferences sp = prefs(context);
		if (sp.getString(KEY_CLIENT_ID, null) == null) {
			// commit() writes at once, so getClientid has the id right after initialize; Getui
			// only gives one after its service registers.
			sp.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public String getClientid(Context context) {
		return context == null ? null : prefs(context).getString(KEY_CLIENT_ID, null);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
