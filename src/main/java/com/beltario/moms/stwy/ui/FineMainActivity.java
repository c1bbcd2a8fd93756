/*
 * Hosts the app's three main tabs in one frame. It swaps lazily created fragments as the radio
 * group selection changes and colours the selected tab's label. The user tab depends on a stored
 * login id: without one, the login screen opens and the selection falls back to the main tab. At
 * start, the screen checks for updates when online, initialises the push client and registers a
 * receiver. On a new-version broadcast, that receiver asks the user whether to start
 * InstallUpdateService with the supplied download URL. Back must be pressed twice within two
 * seconds to leave.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.fragment.FragmentMain;
import com.beltario.moms.stwy.fragment.FragmentQuery;
import com.beltario.moms.stwy.fragment.FragmentUser;
import com.beltario.moms.stwy.upgrade.InstallUpdateService;
import com.beltario.moms.stwy.upgrade.UpdateManager;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;
import com.igexin.sdk.PushManager;

/**
 * 总的主界面
 * 
 */
@SuppressLint("InlinedApi")
public class FineMainActivity extends BaseActivity {
	private String mLoginId;
	private RadioGroup mRadioGroup;
	private RadioButton mMainButton;
	private RadioButton mUserButton;
	private RadioButton mQueryButton;
	private FragmentMain mFragmentMain;
	private FragmentUser mFragmentUser;
	private FragmentQuery mFragmentQuery;
	private SharedPreferencesManager mSharedManager = null;
	private Context mContext;
	/**
	 * Set only after registerReceiver returns, so onDestroy unregisters only a receiver that was
	 * actually registered.
	 */
	private boolean isRegFilter = false;
	/**
	 * Starts at zero, so the first back press is always more than two seconds after it and only
	 * shows the reminder.
	 */
	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beltario_home_layout);
		mContext = this;
		// The update check is skipped entirely when offline and is not retried later in this
		// activity.
		if (Network.isConnected(mContext)) {
			new UpdateManager(mContext, false);
		}
		mSharedManager = SharedPreferencesManager.getInstance();
		PushManager.getInstance().initialize(mContext);
		LogUtils.i("收退无忧个推ID:"+PushManager.getInstance().getClientid(this));
		init();
		regFilter();
	}
	
	private void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beltario.moms.stwy.APP_NEW_VERSION");
		// Broadcasts are accepted only from senders holding the given permission. The null handler
		// means onReceive runs on the main thread, where the dialog is built.
		mContext.registerReceiver(mReceiver, filter, "com.beltario.moms.stwy.permission.APP_VERSION", null);
		isRegFilter = true;
	}
	
	   BroadcastReceiver mReceiver=new BroadcastReceiver(){
	          @Override
	        public void onReceive(Context context,Intent intent){
	            String action=intent.getAction();
	            if(action.equals("com.beltario.moms.stwy.APP_NEW_VERSION")){
	               // Intents without extras are ignored, so a bare broadcast shows no dialog.
	               if(intent.getExtras()!=null){
	            	 final String down_url = intent.getStringExtra("downloadurl");
	            	 final String new_version = intent.getStringExtra("newVersion");
	            	 intent.getStringExtra("mode");
	            	 String update_head = mContext.getResources().getString(R.string.update_app_head);
	            	 String update_tail = mContext.getResources().getString(R.string.update_app_tail);
					 NormalDialog dialog = new NormalDialog(mContext);
					 // The prompt text is the head string, the new version and the tail string
					 // joined with no separator.
					 dialog.showNormalDialog(
							 mContext.getResources().getString(R.string.dialog_prompt_title), 
							 update_head+new_version+update_tail, 
							 mContext.getResources().getString(R.string.confirm_button), 
							 mContext.getResources().getString(R.string.cancel_button));
					// Only the confirm button starts the download service; cancelling starts
					// nothing.
					dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
						@Override
						public void onClick() {
							Intent down = new Intent(mContext, InstallUpdateService.class);
							down.putExtra("downloadurl", down_url);
							mContext.startService(down);
						}
					});
	               }
	            }
	        }
	    };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
		}
	}
	
	private void init() {
		mRadioGroup = (RadioGroup) findViewById(R.id.beltario_main_group);
		mMainButton = (RadioButton) findViewById(R.id.beltario_main_main);
		mUserButton = (RadioButton) findViewById(R.id.beltario_main_user);
		mQueryButton = (RadioButton) findViewById(R.id.beltario_main_query);
		// Fragment instances are cached in fields and reused on later tab switches, so each tab
		// keeps one fragment object for the life of the activity.
		if (mFragmentMain == null) {
			mFragmentMain = new FragmentMain();
		}
		changeFragment(mFragmentMain,mMainButton);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// All labels are reset to gray first, and then changeFragment paints the selected
				// one orangered, so only one label is highlighted at a time.
				mMainButton.setTextColor(getResources().getColor(R.color.gray02));
				mUserButton.setTextColor(getResources().getColor(R.color.gray02));
				mQueryButton.setTextColor(getResources().getColor(R.color.gray02));
				switch (checkedId) {
				case R.id.beltario_main_main:
					if (mFragmentMain == null) {
						mFragmentMain = new FragmentMain();
					}
					changeFragment(mFragmentMain,mMainButton);
					break;
				case R.id.beltario_main_query:
					if (mFragmentQuery == null) {
						mFragmentQuery = new FragmentQuery();
					}
					changeFragment(mFragmentQuery,mQueryButton);
					break;
				case R.id.beltario_main_user:
					// The login id is read again on every selection of the user tab, so a login
					// made on LoginActivity takes effect the next time the tab is chosen.
					mLoginId = mSharedManager.getUserLoginId(mContext);
					if (StringUtils.isInputCorrect(mLoginId)) {
						JumpAct(LoginActivity.class,null);
						// Checking the main button fires this listener again with the main id,
						// which shows the main fragment and colours its label.
						mMainButton.setChecked(true);
						return;//需要return出去不然有两个界面
					}
					if (mFragmentUser == null) {
						mFragmentUser = new FragmentUser();
					}
					changeFragment(mFragmentUser,mUserButton);
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * Shared by the first display in init and by every tab change; the button argument is the
	 * label to highlight.
	 */
	private void changeFragment(Fragment fragment,RadioButton button) {
		FragmentManager fgManager = getSupportFragmentManager();
		FragmentTransaction fgTransaction = fgManager.beginTransaction();
	    if (!fragment.isAdded()) {// 已在显示的Fragment不再replace,否则会被移除
	    	fgTransaction.replace(R.id.activity_amin_frame, fragment);
	    }
	    fgTransaction.commit();
	    // Runs the commit at once so isAdded already reflects the swap when the next tab change is
	    // handled.
	    fgManager.executePendingTransactions();
	    button.setTextColor(getResources().getColor(R.color.orangered));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a press at 10000 ms after one at 9000 ms gives 1000, which is not above
			// 2000, so the activity finishes. A press 2500 ms after the last one shows the toast
			// and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToastor(R.string.repeat_exit_button);
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is always consumed here; other keys fall through to the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
