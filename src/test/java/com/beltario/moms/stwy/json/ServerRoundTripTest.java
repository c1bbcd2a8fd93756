/*
 * Sends the register and login requests built by CommonParameter through ServerCalls.call to a
 * BackendServer run per test. The test first requests an SMS code and reads the code the server
 * issued. It then shows that registration with an altered code is refused with a message and that
 * registration with the real code succeeds. Finally a wrong password is refused, and the right one
 * returns the same member under a new login log id. The register and login helpers fix every
 * argument except the code or password, so all calls concern one account.
 */
package com.beltario.moms.stwy.json;

import static com.beltario.moms.stwy.ServerCalls.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioUser;
import com.beltario.utils.MD5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/** Register and log in through CommonParameter, ServerInteraction, SoapManager and ksoap2 against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {

	/**
	 * Each call names a web method and one of these endpoints.
	 */
	private static final String COMMON = "http://app.parcel-service.example/Webservice/CommonSvc.asmx";
	private static final String BASE_INFO = "http://app.parcel-service.example/Webservice/BaseInfoSvc.asmx";
	private static final String LOGIN = "http://service.example/Webservice/BaseInfoSvc.asmx";
	private static final String PHONE = "13800000001";

	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void stopServer() {
		ServerCalls.stop(server);
	}

	private BeltaRioJsonResult register(String code) {
		return call(CommonParameter.registerBeltarioAccount("tester", PHONE, MD5Utils.getMD5("secret1"), "05", "860000000000001",
				PHONE, code, null, null, null, "model"), "Register_Member", BASE_INFO);
	}

	private BeltaRioJsonResult login(String password) {
		return call(CommonParameter.judgmentLoginId(PHONE, MD5Utils.getMD5(password), "05", "860000000000001", null, "model"),
				"Login_Member", LOGIN);
	}

	@Test
	public void registerWithTheSentCodeThenLogIn() {
		assertTrue(call(CommonParameter.verifyUserPhone(PHONE, "860000000000001", "02"), "SendSMS", COMMON).TrueOrFalse);
		String code = server.lastSmsCode(PHONE);
		// Only the first digit is flipped between 1 and 2: 123456 becomes 223456 and 234567
		// becomes 134567. The wrong code therefore keeps the real code's length but always differs
		// from it.
		String wrongCode = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);

		BeltaRioJsonResult refused = register(wrongCode);
		assertFalse(refused.TrueOrFalse);
		assertFalse(refused.Message.isEmpty());

		BeltaRioJsonResult registered = register(code);
		assertTrue(registered.TrueOrFalse);
		// Member rows are parsed from the DataTabular JSON under the NewDataSet_0 key, and the
		// first row is the new member.
		BeltaRioUser member = registered.getObjectListData(registered.DataTabular, BeltaRioUser.class, "NewDataSet_0").get(0);
		assertEquals(PHONE, member.MobilePhone);
		assertFalse(member.LoginLogID.isEmpty());

		assertFalse(login("wrong-password").TrueOrFalse);
		BeltaRioJsonResult loggedIn = login("secret1");
		assertTrue(loggedIn.TrueOrFalse);
		List<BeltaRioUser> rows = loggedIn.getObjectListData(loggedIn.DataTabular, BeltaRioUser.class, "NewDataSet_0");
		assertEquals(member.MemberID, rows.get(0).MemberID);
		// Each successful login must issue a LoginLogID different from the one given at
		// registration.
		assertNotEquals(member.LoginLogID, rows.get(0).LoginLogID);
	}
}
