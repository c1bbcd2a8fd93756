/*
 * Exercises login reached from the user tab against a BackendServer started for each test, and
 * holds static helpers that other account tests import. Phone login is checked first for the
 * client-side empty-field toasts, then for the server's wrong-password and unknown-user answers,
 * and finally for the member id stored on the device and the user tab's details. Third-party
 * sign-in reads the stub.signin.openid system property, which tearDown clears. For an unknown
 * openid, QQ and Weibo open the bind-register screen with their platform codes, and WeChat reaches
 * the same screen through WXEntryActivity. Once bound, that WeChat openid logs in directly.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.call;
import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.wxapi.WXEntryActivity;
import com.beltario.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Log in from the user tab: phone and password, and QQ / WeChat / Weibo with the bind-register screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * One device id serves both the TelephonyManager shadow in start() and register(), so members
	 * registered by the helper carry the id the app reports.
	 */
	static final String IMEI = "860000000000002";
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = start();
	}

	@After
	public void tearDown() {
		// Cleared even when a test fails, so an openid set by one test cannot reach the next.
		System.clearProperty("stub.signin.openid");
		ServerCalls.stop(server);
	}

	// ---------------------------------------------------------------- helpers the account tests share

	/** Starts the stand-in; the device has an IMEI, as a phone does. */
	static BackendServer start() throws Exception {
		// The device id is set before the server starts and before any activity reads it.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(IMEI);
		return BackendServer.start();
	}

	/** A code other than the one sent. */
	static String wrong(String code) {
		// The result is always six digits and never equal to its argument: any code other than
		// 000000 gets 000000, and 000000 gets 111111.
		return code.equals("000000") ? "111111" : "000000";
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the toast that follows (the server's answer, when the click calls it). */
	static String click(Activity screen, int id) {
		// The toast shadow is reset first, so the wait sees only a toast raised by this click and
		// not one left from an earlier step.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		// Client-side checks toast at once, while server answers arrive later, so the helper waits
		// in both cases.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Builds the activity the screen started last, checking its class. */
	static <T extends Activity> T next(Activity screen, Class<T> cls) {
		// The intent is consumed here, so each started screen can be built only once.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the finished child's result back to the screen that started it. */
	static void deliver(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		// The child's own launch intent identifies the request, rather than popping the parent's
		// started-for-result queue as LockActivityTest does.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The user tab while logged out: it opens LoginActivity. */
	static LoginActivity openLogin(FineMainActivity main) {
		// While no member is logged in, clicking the user tab starts LoginActivity, which next()
		// checks.
		main.findViewById(R.id.beltario_main_user).performClick();
		return next(main, LoginActivity.class);
	}

	/** Registers a member on the stand-in (SendSMS, Register_Member) without logging in on the device. */
	static void register(BackendServer server, String userName, String phone, String password) {
		String base = "http://app.parcel-service.example/Webservice/";
		// SendSMS makes the server record a code for the phone, and lastSmsCode reads it back for
		// Register_Member. The password is sent as its MD5 digest, and both calls must report
		// TrueOrFalse true.
		assertTrue(call(CommonParameter.verifyUserPhone(phone, IMEI, "02"), "SendSMS", base + "CommonSvc.asmx").TrueOrFalse);
		assertTrue(call(CommonParameter.registerBeltarioAccount(userName, phone, MD5Utils.getMD5(password), "05", IMEI, phone,
				server.lastSmsCode(phone), null, null, null, "model"), "Register_Member", base + "BaseInfoSvc.asmx").TrueOrFalse);
	}

	/** The logged-in MemberID the device keeps ("" when logged out). */
	static String memberId() {
		// Reads application-wide preferences, so it reflects a login made by any activity in the
		// test.
		return SharedPreferencesManager.getInstance().getUserLoginMember(RuntimeEnvironment.getApplication());
	}

	// ---------------------------------------------------------------- tests

	@Test
	public void phoneAndPasswordLogInShowsTheMemberOnTheUserTab() {
		register(server, "小明", "13800005001", "secret12");
		String memberId = server.memberId("13800005001");
		// This order is submitted under the new member before login, and it is what later shows as
		// 1 in send_number_text.
		assertTrue(call(CommonParameter.submitOrderData1("甲", "13800005001", "广东-深圳-南山区", "北环路1号", null, "", "乙",
				"13900005002", "广东-广州-天河区", "天河路2号", "", "02", "1", "BeltaRioST", "10", "02", memberId, null, null, null,
				null, "{}"), "SubmitAppOrder", "http://app.parcel-service.example/Webservice/OrderSvc.asmx").TrueOrFalse);

		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		LoginActivity login = openLogin(main);
		// Empty fields are rejected in order, user name first and then password, before anything
		// is sent.
		assertEquals("用户名或手机号不能为空", click(login, R.id.login_beltario_bt));
		type(login, R.id.login_beltario_user, "13800005001");
		assertEquals("密码不能为空", click(login, R.id.login_beltario_bt));
		type(login, R.id.login_beltario_passwoed, "secret13");
		// secret13 differs from the registered secret12 by one character, so the server answers
		// with a wrong password. The unregistered phone below gets the unknown-user answer
		// instead.
		assertEquals("密码错误", click(login, R.id.login_beltario_bt));
		type(login, R.id.login_beltario_user, "13800005999");
		assertEquals("该用户不存在", click(login, R.id.login_beltario_bt));
		assertFalse(login.isFinishing());

		type(login, R.id.login_beltario_user, "13800005001");
		type(login, R.id.login_beltario_passwoed, "secret12");
		login.findViewById(R.id.login_beltario_bt).performClick();
		// A successful login finishes the screen without a guaranteed toast, so the test waits on
		// isFinishing instead of using click().
		waitFor(login::isFinishing);
		assertEquals(memberId, memberId());

		main.findViewById(R.id.beltario_main_user).performClick();
		assertEquals("小明", text(main, R.id.user_info_name));
		assertEquals("13800005001", text(main, R.id.user_info_account));
		// The counts load after the tab is shown, so the first one is waited for before the second
		// is read.
		waitFor(() -> text(main, R.id.send_number_text).equals("1"));
		assertEquals("0", text(main, R.id.unsubscribe_number_text));
	}

	@Test
	public void qqWeChatAndWeiboSignInBindOrLogIn() {
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		LoginActivity login = openLogin(main);
		// With the QQ client object cleared, the QQ button toasts that authorisation was cancelled
		// instead of signing in.
		LoginActivity.mTencent = null;
		assertEquals("授权已取消", click(login, R.id.qq_loging_bt));

		// unknown users: each platform opens the bind-register screen with its own platform code
		System.setProperty("stub.signin.openid", "ext-user-1");
		login.findViewById(R.id.qq_loging_bt).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// QQ sends platform code 01 and Weibo sends 03. Each intent is consumed, so the next wait
		// sees only the screen started after it.
		assertEquals("01", shadowOf(login).getNextStartedActivity().getStringExtra("platformType"));
		login.findViewById(R.id.weibo_loging_bt).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("03", shadowOf(login).getNextStartedActivity().getStringExtra("platformType"));

		login.findViewById(R.id.wechat_loging_bt).performClick();
		// WeChat first opens WXEntryActivity, and only after that screen is built does
		// LoginActivity start the bind-register screen.
		next(login, WXEntryActivity.class);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		AssistRegisterActivity assist = next(login, AssistRegisterActivity.class);
		assertEquals("ext-user-1", assist.getIntent().getStringExtra("openid"));
		assertEquals("02", assist.getIntent().getStringExtra("platformType"));
		// Register with an empty nickname is refused before the phone or the code is looked at.
		assertEquals("请输入昵称", click(assist, R.id.bt_register));
		type(assist, R.id.edit_user_name, "微信用户");
		type(assist, R.id.edit_user_phone, "13800005101");
		assertTrue(assist.findViewById(R.id.bt_send_verification_code).isShown());
		assertEquals("验证码已发送", click(assist, R.id.bt_send_verification_code));
		type(assist, R.id.edit_user_password, "secret12");
		// wrong() always gives a code the server did not send, so the server must reject it.
		type(assist, R.id.edit_verification_code, wrong(server.lastSmsCode("13800005101")));
		assertEquals("验证码错误", click(assist, R.id.bt_register));
		type(assist, R.id.edit_verification_code, server.lastSmsCode("13800005101"));
		assist.findViewById(R.id.bt_register).performClick();
		waitFor(assist::isFinishing);
		// The bind-register result also finishes LoginActivity, and the stored member id is the
		// one the server gave the new phone.
		deliver(assist, login);
		assertTrue(login.isFinishing());
		String memberId = server.memberId("13800005101");
		assertEquals(memberId, memberId());

		// the bound WeChat user now logs in at once
		SharedPreferencesManager.getInstance().clearUserLogingId(RuntimeEnvironment.getApplication());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.wechat_loging_bt).performClick();
		next(again, WXEntryActivity.class);
		// This openid is already bound, so no bind-register screen opens and LoginActivity
		// finishes by itself.
		waitFor(again::isFinishing);
		assertEquals(memberId, memberId());
		// Both the login id and the member id are stored, not only the member id.
		assertFalse(SharedPreferencesManager.getInstance().getUserLoginId(again).isEmpty());
	}
}
