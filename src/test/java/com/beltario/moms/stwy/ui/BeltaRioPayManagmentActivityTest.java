/*
 * Walks the pay-password screens reached from the wallet's settings icon in one test, because each
 * step relies on the password the previous step left on the server. It first sets a password
 * through the "new" screen and checks that the "new" row hides once the result comes back. It then
 * changes the password, with a wrong old password refused first, and resets it with an SMS code
 * plus the login password. Finally it checks that reopening the wallet restores the locally stored
 * "password set" flag.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Pay password from the wallet's settings icon: set it, change it, reset it with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BeltaRioPayManagmentActivityTest {

	/**
	 * The member's phone; it is also used to read back the SMS code the server sent and is checked
	 * against the masked number on the reset screen.
	 */
	private static final String PHONE = "13800000003";
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** Types into a GridPasswordView: its first child is the EditText that takes the keys. */
	static void type(View grid, String text) {
		((EditText) ((ViewGroup) grid).getChildAt(0)).setText(text);
	}

	/**
	 * Takes the last plain startActivity intent from the given screen and fails unless it targets
	 * cls. It then builds and sets up that activity. Screens started for a result are fetched with
	 * getNextStartedActivityForResult instead.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	@Test
	public void setChangeAndResetPayPassword() throws Exception {
		ServerCalls.logIn(server, PHONE, "secret12");
		Application app = RuntimeEnvironment.getApplication();
		MyWalletActivity wallet = MyWalletActivityTest.openWallet();
		wallet.findViewById(R.id.beltario_pay_setting).performClick();
		BeltaRioPayManagmentActivity manage = next(wallet, BeltaRioPayManagmentActivity.class);
		View open = manage.findViewById(R.id.beltario_pay_password_new);
		assertTrue(open.isShown());

		open.performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(manage).getNextStartedActivityForResult();
		BeltaRioPayNewActivity set = Robolectric.buildActivity(BeltaRioPayNewActivity.class, forResult.intent).setup().get();
		type(set.findViewById(R.id.beltario_pay_new_pwd), "123456");
		set.findViewById(R.id.beltario_pay_pwd_confirm).performClick();
		waitFor(set::isFinishing);
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
		// Handing the set screen's result back to the management screen is what hides the "new
		// password" row.
		shadowOf(manage).receiveResult(forResult.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertFalse(open.isShown());

		// change: a wrong old password is refused, the right one is taken
		manage.findViewById(R.id.beltario_pay_password_modify).performClick();
		BeltaRioPayModifyActivity modify = next(manage, BeltaRioPayModifyActivity.class);
		// 654321 is not the password just set, so the server must answer with the
		// wrong-old-password toast.
		type(modify.findViewById(R.id.beltario_pay_old_pwd), "654321");
		type(modify.findViewById(R.id.beltario_pay_new_pwd), "111111");
		modify.findViewById(R.id.beltario_pay_pwd_confirm).performClick();
		waitFor(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(modify.findViewById(R.id.beltario_pay_old_pwd), "123456");
		Thread.sleep(350); // the confirm button ignores a second tap within 300 ms
		modify.findViewById(R.id.beltario_pay_pwd_confirm).performClick();
		waitFor(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// forgotten: SMS code and login password set a new one
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		manage.findViewById(R.id.beltario_pay_password_forget).performClick();
		BeltaRioPayForgetActivity forget = next(manage, BeltaRioPayForgetActivity.class);
		View send = forget.findViewById(R.id.beltario_pay_forget_send_vcode);
		// The send button is polled for rather than asserted, since it need not be shown straight
		// after setup.
		waitFor(send::isShown);
		// The masked number keeps the first three and last two digits of PHONE with six asterisks
		// between.
		assertEquals("138******03", ((TextView) forget.findViewById(R.id.beltario_pay_forget_phone)).getText().toString());
		send.performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) forget.findViewById(R.id.beltario_pay_forget_vcode)).setText(server.lastSmsCode(PHONE));
		((EditText) forget.findViewById(R.id.beltario_pay_forget_input_pwd)).setText("secret12");
		type(forget.findViewById(R.id.beltario_pay_forget_new_pwd), "222222");
		type(forget.findViewById(R.id.beltario_pay_forget_new_pwd), "22222"); // one digit deleted: no confirm
		// Six digits and then five checks that the confirm button follows the current length
		// rather than the longest entry so far.
		assertFalse(forget.findViewById(R.id.beltario_pay_pwd_confirm).isEnabled());
		type(forget.findViewById(R.id.beltario_pay_forget_new_pwd), "222222");
		forget.findViewById(R.id.beltario_pay_pwd_confirm).performClick();
		waitFor(forget::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// GetPayPageInfo reports it set when the wallet opens
		SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
		// Clearing the flag first means it can only turn true again through the wallet's page-info
		// call reporting the password as set.
		prefs.putIsSetPayPassword(app, false);
		MyWalletActivityTest.openWallet();
		waitFor(() -> prefs.getIsSetPayPassword(app));
	}
}
