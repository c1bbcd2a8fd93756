/*
 * Resets a forgotten login password from the login screen, using the SMS code the test server
 * recorded and helpers from LoginActivityTest. Each submit must stop at the first failing check,
 * so fields are filled one at a time in the order the form validates them. The wrong code is only
 * reported after the password passes its length check. Afterwards the old password must fail and
 * the new one must log in as the same member.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static com.beltario.moms.stwy.ui.LoginActivityTest.click;
import static com.beltario.moms.stwy.ui.LoginActivityTest.next;
import static com.beltario.moms.stwy.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Reset a forgotten login password with an SMS code, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = LoginActivityTest.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() {
		LoginActivityTest.register(server, "阿丽", "13800007001", "oldpass1");
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		LoginActivity login = LoginActivityTest.openLogin(main);
		login.findViewById(R.id.login_forget_pwd).performClick();
		ForgetPasswordActivity form = next(login, ForgetPasswordActivity.class);

		// click returns the toast the tap produced.
		assertEquals("请输入注册时的用户名", click(form, R.id.forget_user_submit));
		type(form, R.id.forget_user_name, "阿丽");
		// Ten digits, one short of a valid number.
		type(form, R.id.forget_user_phone, "1380000700");
		assertEquals("请输入正确的手机号码", click(form, R.id.forget_user_submit));
		type(form, R.id.forget_user_phone, "13800007001");
		assertEquals("请输入验证码", click(form, R.id.forget_user_submit));
		assertEquals("验证码已发送", click(form, R.id.bt_send_verification_code));
		String code = server.lastSmsCode("13800007001");
		// A wrong code goes in early, yet the missing and short password errors still come first,
		// so the form runs those checks before checking the code.
		type(form, R.id.forget_verification_code, LoginActivityTest.wrong(code));
		assertEquals("请输入新密码", click(form, R.id.forget_user_submit));
		type(form, R.id.forget_user_password, "newpas");
		// Six characters are too short; the eight-character password below is accepted.
		assertEquals("新密码位数不足", click(form, R.id.forget_user_submit));
		type(form, R.id.forget_user_password, "newpass1");
		assertEquals("验证码错误", click(form, R.id.forget_user_submit));
		type(form, R.id.forget_verification_code, code);
		// Only the recorded code passes.
		assertEquals("修改成功", click(form, R.id.forget_user_submit));
		waitFor(form::isFinishing);

		type(login, R.id.login_beltario_user, "13800007001");
		type(login, R.id.login_beltario_passwoed, "oldpass1");
		// The old password no longer logs in, and the login screen stays open.
		assertEquals("密码错误", click(login, R.id.login_beltario_bt));
		assertFalse(login.isFinishing());
		type(login, R.id.login_beltario_passwoed, "newpass1");
		login.findViewById(R.id.login_beltario_bt).performClick();
		waitFor(login::isFinishing);
		// The member id the app stored after login must match the server's id for that phone.
		assertEquals(server.memberId("13800007001"), LoginActivityTest.memberId());
	}
}
