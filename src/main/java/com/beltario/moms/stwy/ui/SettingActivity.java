/*
 * Shows the settings screen: the app version, a switch that mirrors whether a gesture lock key is
 * stored, and buttons for a guide web page, feedback, an update check and an about page. The
 * switch never changes the stored key itself. It opens LockSettingActivity or LockActivity for a
 * result, and onActivityResult clears the key if needed and re-reads it through flushSwitchButton.
 * The update check shows a loading dialog that the APP_LATEST_VERSION receiver dismisses, so the
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.beltario.moms.stwy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.upgrade.UpdateManager;
import com.beltario.moms.stwy.widget.SwitchButton;
import com.beltario.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置类
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These request codes let onActivityResult tell a return from setting a new pattern (0) apart
	 * from a return from verifying the current one (1).
	 */
	public static final int REQUEST_CODE_SETTING_TO_LOCK_SETTING = 0;
	public static final int REQUEST_CODE_SETTING_TO_LOCK = 1;

	private Context mContext;
	private SwitchButton swb;
	/**
	 * Holds the result of the last flushSwitchButton call; the switch listener compares the new
	 * switch state against it to decide whether a lock screen must be opened.
	 */
	private boolean hasGesturesPassword;
	private boolean isRegFilter = false;

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is added in regFilter. When it arrives, the loading dialog from
			// checkAppUpdate is closed and a toast says the app is already the newest version.
			if (intent.getAction().equals("com.beltario.moms.stwy.APP_LATEST_VERSION")) {
				dismissDialog();
				showToastor(R.string.main_user_newest_version);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.app_version_text)).setText(StringUtils.getAppVersionName(this));
		swb = (SwitchButton) findViewById(R.id.switch_wallet);// 手势密码开关
		// 注册监听事件
		this.findViewById(R.id.bt_feedback).setOnClickListener(this);
		this.findViewById(R.id.bt_examineversion).setOnClickListener(this);
		this.findViewById(R.id.app_about_info).setOnClickListener(this);
		this.findViewById(R.id.bt_strategy).setOnClickListener(this);
		regFilter();
		// The initial state is applied before the listener is attached, so setting the switch here
		// cannot open a lock screen.
		flushSwitchButton();

		swb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A screen opens only when the switch and the stored state disagree. Once
				// flushSwitchButton makes them agree again (for example, checked with
				// hasGesturesPassword true), both branches do nothing.
				if (isChecked) {
					if (!hasGesturesPassword) {
						JumpAct(LockSettingActivity.class, REQUEST_CODE_SETTING_TO_LOCK_SETTING, null);
					}
				} else {
					if (hasGesturesPassword) {
						JumpAct(LockActivity.class, REQUEST_CODE_SETTING_TO_LOCK, null);
					}
				}
			}
		});
	}

	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beltario.moms.stwy.APP_LATEST_VERSION");
		mContext.registerReceiver(mReceiver, filter);
		isRegFilter = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This guard avoids unregistering a receiver that regFilter never registered, which
		// Android rejects with an IllegalArgumentException.
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void bt_return(View v) {
		finish();
	}

	private void flushSwitchButton() {
		String lockPattenString = SharedPreferencesManager.getInstance().getLockKey(this);
		// Any non-empty stored key counts as an enabled lock; null and "" both mean there is none.
		if (!TextUtils.isEmpty(lockPattenString)) {
			hasGesturesPassword = true;
		} else {
			hasGesturesPassword = false;
		}
		swb.setChecked(hasGesturesPassword);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the set-pattern screen the key is read again. If the user left without saving, the
		// key is still empty and the switch flips back to off.
		if (requestCode == REQUEST_CODE_SETTING_TO_LOCK_SETTING) { // 手势密码设置界面返回
			flushSwitchButton();
		} else if (requestCode == REQUEST_CODE_SETTING_TO_LOCK) { // 手势密码验证界面返回
			// The key is erased only when verification succeeded. On cancel or failure it stays,
			// and the re-read turns the switch back on.
			if (resultCode == RESULT_OK) {
				SharedPreferencesManager.getInstance().putLockKey(this, null);
			}
			flushSwitchButton();
		}
	}

	/**
	 * 版本检查更新类
	 */
	private void checkAppUpdate() {
		if (Network.isConnected(this)) {
			// The loading dialog is shown first; the receiver's APP_LATEST_VERSION branch is the
			// place in this class that dismisses it.
			showLoadingDialog();
			new UpdateManager(this, true);
		} else {
			Toast.makeText(this, R.string.toast_no_network_connection, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 使用攻略
		case R.id.bt_strategy:
			// The guide page's address and title are passed to IntroduceWebActivity as map entries
			// under the keys loadWebUrl and webTitle.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("loadWebUrl", "http://www.app-host.example/Web/AppStrategy/AppCharge");
			map.put("webTitle", mContext.getResources().getString(R.string.main_user_strategy));
			JumpAct(IntroduceWebActivity.class, map);
			break;
		case R.id.bt_feedback:// 意见反馈页
			JumpAct(FeedBackActivity.class, null);
			break;
		case R.id.bt_examineversion:
			checkAppUpdate();
			break;
		case R.id.app_about_info:// 关于我们
			JumpAct(AboutWeActivity.class, null);
			break;
		}
	}
}
