/*
 * Registers a new member through RegisterAccountActivity, using LoginActivityTest's helpers to
 * start the server, type, click and hand results between activities. fill asks for an SMS code and
 * reads it back from the server, so the code typed is whatever the server last issued for that
 * phone. One test walks from the login screen to a logged-in main screen and checks the push
 * client id stored. The other steps through each form check in the order the form reports them,
 * then the server's wrong-code and already-registered refusals.
 */
package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static com.beltario.moms.stwy.ui.LoginActivityTest.click;
import static com.beltario.moms.stwy.ui.LoginActivityTest.deliver;
import static com.beltario.moms.stwy.ui.LoginActivityTest.next;
import static com.beltario.moms.stwy.ui.LoginActivityTest.text;
import static com.beltario.moms.stwy.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioUser;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Register with an SMS code, from the login screen the user tab opens. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		// The server comes from LoginActivityTest.start, the same setup the login tests use.
		server = LoginActivityTest.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/** Fills the form, asks for a code and returns the code the stand-in sent. */
	private String fill(RegisterAccountActivity form, String nick, String phone, String password) {
		type(form, R.id.edit_user_name, nick);
		type(form, R.id.edit_user_phone, phone);
		// click returns the text compared with the send-code toast; the code exists on the server
		// only after this succeeds.
		assertEquals("验证码已发送", click(form, R.id.bt_send_verification_code));
		type(form, R.id.edit_user_password, password);
		// Read after the send, so lastSmsCode returns the code issued for this request.
		return server.lastSmsCode(phone);
	}

	@Test
	public void registersWithSmsCodeAndIsLoggedIn() {
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		LoginActivity login = LoginActivityTest.openLogin(main);
		login.findViewById(R.id.login_register).performClick();
		RegisterAccountActivity form = next(login, RegisterAccountActivity.class);

		type(form, R.id.edit_verification_code, fill(form, "阿强", "13800006001", "secret12"));
		form.findViewById(R.id.bt_register).performClick();
		waitFor(form::isFinishing);
		// deliver passes the finished form's result to the login screen, which then finishes
		// itself; without it login stays open.
		deliver(form, login);
		assertTrue(login.isFinishing());

		main.findViewById(R.id.beltario_main_user).performClick();
		assertEquals("阿强", text(main, R.id.user_info_name));
		assertEquals("13800006001", text(main, R.id.user_info_account));
		// The member id the app now holds equals the server's id for the new phone, so later calls
		// act for this member.
		assertEquals(server.memberId("13800006001"), LoginActivityTest.memberId());
		// the device's push id reached the server with the registration
		BeltaRioJsonResult member = ServerCalls.call(CommonParameter.getBeltaRioUserInfo(server.memberId("13800006001")),
				"Find_AppMemberByID", "http://app.example/Webservice/BaseInfoSvc.asmx");
		assertEquals(PushManager.getInstance().getClientid(main),
				member.getObjectListData(member.DataTabular, BeltaRioUser.class, "NewDataSet_0").get(0).PushID);
	}

	@Test
	public void formChecksAndServerRefusals() {
		RegisterAccountActivity form = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
		// Each click reports only the first failing check, so fields are filled one at a time:
		// nickname, phone format, code, password length.
		assertEquals("请输入昵称", click(form, R.id.bt_register));
		type(form, R.id.edit_user_name, "阿强");
		// 12800006002 fails the phone format check, and the send-code button stays hidden until a
		// number passes it.
		type(form, R.id.edit_user_phone, "12800006002");
		assertFalse(form.findViewById(R.id.bt_send_verification_code).isShown());
		assertEquals("手机号码格式不正确", click(form, R.id.bt_register));
		type(form, R.id.edit_user_phone, "13800006002");
		assertTrue(form.findViewById(R.id.bt_send_verification_code).isShown());
		assertEquals("验证码不能为空", click(form, R.id.bt_register));
		type(form, R.id.edit_verification_code, "123456");
		// "secret" has six characters, one short of the seven the form requires.
		type(form, R.id.edit_user_password, "secret");
		assertEquals("密码长度不能少于7位", click(form, R.id.bt_register));

		String code = fill(form, "阿强", "13800006002", "secret12");
		// wrong(code) gives a code that differs from the issued one, so only the server's code
		// check fails.
		type(form, R.id.edit_verification_code, LoginActivityTest.wrong(code));
		assertEquals("验证码错误", click(form, R.id.bt_register));
		type(form, R.id.edit_verification_code, code);
		form.findViewById(R.id.bt_register).performClick();
		waitFor(form::isFinishing);

		// A second form with the same phone has a valid code, but the server refuses the number
		// and the form stays open.
		RegisterAccountActivity again = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
		type(again, R.id.edit_verification_code, fill(again, "阿刚", "13800006002", "secret34"));
		assertEquals("该手机号码已注册", click(again, R.id.bt_register));
		assertFalse(again.isFinishing());
	}
}
