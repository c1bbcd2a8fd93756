/*
 * Walks from the user tab through the profile screen to the password form, checks each client-side
 * rule and the server's wrong-old-password answer, then proves the change by logging in again with
 * both passwords. The helpers come from LoginActivityTest, and the login made first is what lets
 * the user tab open the profile.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static com.beltario.moms.stwy.ui.LoginActivityTest.click;
import static com.beltario.moms.stwy.ui.LoginActivityTest.next;
import static com.beltario.moms.stwy.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Change the login password: user tab, profile, change password. */
@RunWith(RobolectricTestRunner.class)
public class ModifyLoginPasswordTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	@Test
	public void changesPasswordWithTheOldOne() {
		// logIn returns the member id, which is kept to compare with the id stored after the final
		// login.
		String memberId = ServerCalls.logIn(server, "13800008001", "oldpass1");
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.beltario_main_user).performClick();
		main.findViewById(R.id.user_info_layout).performClick();
		UserInfoActivity info = next(main, UserInfoActivity.class);
		info.findViewById(R.id.lyt_update_pwd).performClick();
		ModifyLoginPassword form = next(info, ModifyLoginPassword.class);

		assertEquals("请输入原密码", click(form, R.id.bt_update_pwd));
		// Both fields are checked for emptiness before any length: with a six-character old
		// password and no new one, the form still asks for the new password first.
		type(form, R.id.et_old_pwd, "oldpas");
		assertEquals("请输入新密码", click(form, R.id.bt_update_pwd));
		type(form, R.id.et_new_pwd, "newpass1");
		assertEquals("原密码位数不足", click(form, R.id.bt_update_pwd));
		type(form, R.id.et_old_pwd, "wrongpw1");
		type(form, R.id.et_new_pwd, "newpas");
		assertEquals("新密码位数不足", click(form, R.id.bt_update_pwd));
		type(form, R.id.et_new_pwd, "newpass1");
		// Both lengths pass now, so the request reaches the server, which rejects the old
		// password.
		assertEquals("原密码错误", click(form, R.id.bt_update_pwd));
		type(form, R.id.et_old_pwd, "oldpass1");
		assertEquals("修改成功", click(form, R.id.bt_update_pwd));
		waitFor(form::isFinishing);

		// Only the password is typed on this fresh LoginActivity, so the login relies on the user
		// field already holding the account. The old password must now fail.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_beltario_passwoed, "oldpass1");
		assertEquals("密码错误", click(login, R.id.login_beltario_bt));
		type(login, R.id.login_beltario_passwoed, "newpass1");
		login.findViewById(R.id.login_beltario_bt).performClick();
		waitFor(login::isFinishing);
		assertEquals(memberId, LoginActivityTest.memberId());
	}
}
