/*
 * Drives the pattern lock end to end under Robolectric against a BackendServer started fresh for
 * each test. setUp logs a member in and opens the main screen on its user tab, and each test walks
 * from there through SettingActivity, LockSettingActivity and LockActivity. The framework never
 * launches screens here: the helpers read the intent a screen started, build the target activity
 * from it, and hand a finished screen's result code and data back to its caller by hand. The lock
 * key in SharedPreferencesManager is the shared state every step checks.
 */
package com.beltario.moms.stwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.data.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Pattern lock: set and clear it in SettingActivity, the wallet gate on the user tab, and the lock's rules. */
@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own server instance.
	 */
	private BackendServer server;
	private FineMainActivity main;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		// The member logs in before the main activity is built, so the user tab shows the
		// logged-in view with tv_setting and tv_my_wallet instead of starting LoginActivity.
		ServerCalls.logIn(server, "13800001010", "secret12");
		main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.beltario_main_user)).performClick();
		// The condition holds at once, so waitFor returns after its first check; it is called only
		// for whatever waitFor does before that check.
		ServerCalls.waitFor(() -> true);
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** Clicks a view of the user tab and builds the activity that click starts. */
	private <T extends Activity> T openFromUserTab(int id, Class<T> cls) {
		main.findViewById(id).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so one click can be
		// followed by only one build.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so its views are
		// ready for clicks and touches.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Draws the cells (0..8, row by row) on the screen's pattern view with one finger. */
	static void draw(Activity screen, int... cells) {
		View view = screen.findViewById(R.id.lock_pattern);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length; i++) {
			// Cell c sits in column c % 3 and row c / 3, and the touch lands on the centre of that
			// ninth of the view. For cell 5 on a 300 by 300 view: column 2 and row 1, so x = 2.5 *
			// 100 = 250 and y = 1.5 * 100 = 150.
			float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3f;
			float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3f;
			// The first cell starts the gesture with ACTION_DOWN and every later cell is an
			// ACTION_MOVE. All events share one timestamp t.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			// ACTION_UP follows only the last cell, and that is when the pattern view sees the
			// gesture end. A call with no cells sends nothing.
			if (i == cells.length - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	private static String text(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_content)).getText().toString();
	}

	/** Builds the screen the caller started for a result. */
	private static <T extends Activity> T startedForResult(Activity caller, Class<T> cls) {
		// peek leaves the request queued, so handBack can still pop the same request later.
		Intent next = shadowOf(caller).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Hands the finished screen's result back to the caller. */
	private static void handBack(Activity caller, Activity screen) {
		// A result is handed back only from a screen that has called finish.
		assertTrue(screen.isFinishing());
		// getNextStartedActivityForResult pops the request that startedForResult peeked, so each
		// startedForResult pairs with exactly one handBack. The caller's onActivityResult then
		// runs with the screen's result code and data.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void setLockGatesWalletAndClearsIt() {
		SettingActivity setting = openFromUserTab(R.id.tv_setting, SettingActivity.class);
		CompoundButton lockSwitch = (CompoundButton) setting.findViewById(R.id.switch_wallet);
		// The switch has to start off for the click to take the turn-on path, which opens
		// LockSettingActivity.
		assertFalse(lockSwitch.isChecked());
		lockSwitch.performClick();
		LockSettingActivity lockSetting = startedForResult(setting, LockSettingActivity.class);
		// The first draw of 0, 1, 2, 5 is only recorded, and the prompt asks for the pattern a
		// second time.
		draw(lockSetting, 0, 1, 2, 5);
		assertEquals("再次绘制解锁图案", text(lockSetting));
		draw(lockSetting, 0, 1, 2, 5);
		// A matching second draw sets RESULT_OK. The key is stored as the cell digits in drawing
		// order, as the "0125" check below shows.
		assertEquals(Activity.RESULT_OK, shadowOf(lockSetting).getResultCode());
		handBack(setting, lockSetting);
		// The switch becomes checked only in SettingActivity's result handling, which runs during
		// handBack.
		assertTrue(lockSwitch.isChecked());
		assertEquals("0125", SharedPreferencesManager.getInstance().getLockKey(setting));

		// 钱包先验证手势
		LockActivity lock = openFromUserTab(R.id.tv_my_wallet, LockActivity.class);
		draw(lock, 0, 1, 2, 5);
		// A correct pattern finishes the lock screen and starts the wallet in its place.
		assertTrue(lock.isFinishing());
		assertEquals(MyWalletActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

		// 关闭开关：验证后清除
		lockSwitch.performClick();
		// Turning the switch off opens LockActivity for a result, so the existing pattern must be
		// drawn before the key is cleared.
		lock = startedForResult(setting, LockActivity.class);
		draw(lock, 0, 1, 2, 5);
		handBack(setting, lock);
		assertFalse(lockSwitch.isChecked());
		// After a successful check the key is removed rather than emptied, so getLockKey returns
		// null.
		assertNull(SharedPreferencesManager.getInstance().getLockKey(setting));
		// With no key, the wallet entry starts MyWalletActivity directly, and the class check in
		// openFromUserTab confirms it.
		assertEquals(MyWalletActivity.class.getName(), openFromUserTab(R.id.tv_my_wallet, MyWalletActivity.class).getClass().getName());
	}

	@Test
	public void lockRulesAndLogoutLink() {
		SettingActivity setting = openFromUserTab(R.id.tv_setting, SettingActivity.class);
		((CompoundButton) setting.findViewById(R.id.switch_wallet)).performClick();
		LockSettingActivity lockSetting = startedForResult(setting, LockSettingActivity.class);
		// Three cells are below the four-cell minimum. A toast appears and the prompt returns to
		// the first-draw text, so nothing is recorded.
		draw(lockSetting, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", ShadowToast.getTextOfLatestToast());
		assertEquals("绘制解锁图案", text(lockSetting));
		draw(lockSetting, 4, 5, 8, 7);
		// This draw differs from the first only in its last cell (6 instead of 7). The mismatch
		// keeps the screen open and shows tv_restart.
		draw(lockSetting, 4, 5, 8, 6);
		assertEquals("与上次绘制不一致，请重新绘制", text(lockSetting));
		assertTrue(lockSetting.findViewById(R.id.tv_restart).isShown());
		assertFalse(lockSetting.isFinishing());
		// Drawing the first pattern again completes the setup, which shows the first draw is still
		// kept after a mismatch.
		draw(lockSetting, 4, 5, 8, 7);
		handBack(setting, lockSetting);
		assertEquals("4587", SharedPreferencesManager.getInstance().getLockKey(setting));
		// 关闭时不验证就返回：开关回到打开，手势保留
		CompoundButton lockSwitch = (CompoundButton) setting.findViewById(R.id.switch_wallet);
		lockSwitch.performClick();
		LockActivity back = startedForResult(setting, LockActivity.class);
		// The back handler is called directly with a null View and finishes without a successful
		// check, so the switch goes back on and the key stays.
		back.bt_return(null);
		handBack(setting, back);
		assertTrue(lockSwitch.isChecked());
		assertEquals("4587", SharedPreferencesManager.getInstance().getLockKey(setting));

		// 错误图案倒数，次数用完后不再接受输入
		LockActivity lock = openFromUserTab(R.id.tv_my_wallet, LockActivity.class);
		// The first wrong draw already reports five tries left, so the lockout message needs six
		// wrong draws in all.
		for (int left = 5; left >= 1; left--) {
			draw(lock, 0, 1, 2, 5);
			assertEquals("输入错误，您还有" + left + "次输入机会", text(lock));
		}
		draw(lock, 0, 1, 2, 5);
		assertEquals("您的输入错误太多,请下次再试", text(lock));
		// Once input is locked, even the correct pattern 4, 5, 8, 7 is ignored and the screen
		// stays open.
		draw(lock, 4, 5, 8, 7);
		assertFalse(lock.isFinishing());

		// 忘记手势：确认后退出登录并清除手势
		lock.findViewById(R.id.lv_pwd_maniger).performClick();
		// The forgot-pattern confirmation is an AlertDialog, and its positive button confirms the
		// logout.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout goes through the server, so the test waits before checking that the key is gone,
		// the login id is "" and the main screen has restarted itself.
		ServerCalls.waitFor(() -> true);
		assertTrue(lock.isFinishing());
		assertNull(SharedPreferencesManager.getInstance().getLockKey(lock));
		assertEquals("", SharedPreferencesManager.getInstance().getUserLoginId(lock));
		assertTrue(main.isFinishing());
		assertEquals(FineMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
