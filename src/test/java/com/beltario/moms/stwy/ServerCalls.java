/*
 * Test helpers that drive real app code under Robolectric and wait for its worker threads by
 * idling the main looper over and over. waitFor is the loop every other helper relies on. call
 * sends one request through ServerInteraction, register chains two calls against BackendServer,
 * and logIn fills LoginActivity's fields, clicks its button and reads back the stored member. stop
 * must end each test, so that no app thread or pending main-looper work carries into the next one.
 * offline removes the active network for the span of one action.
 */
package com.beltario.moms.stwy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.ui.LoginActivity;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.MD5Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Test helper: waits on the main looper for the app's background server calls. */
public final class ServerCalls {

	/**
	 * Namespace passed to ServerInteraction; the last sendMessage argument is this value followed
	 * by the method name.
	 */
	public static final String NS = "http://tempuri.org/";

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// A condition that is already true returns after one idle; otherwise it polls every 20 ms
		// so worker threads can progress, and fails with "timed out" after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs everything posted to the main looper, where results from the app's threads are
			// expected to arrive.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Stops the stand-in once no thread that the app's own code started (ServerInteraction's
	 * CommunicationThread, a screen's new Thread) is alive and their results have run on this test's
	 * main looper, so that no call carries over into the next test.
	 */
	public static void stop(BackendServer server) {
		waitFor(() -> {
			// Checked before and after idling, because idling can run a callback that starts
			// another app thread; the condition holds only when none is alive after the queue
			// drains.
			if (appThreadAlive()) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			return !appThreadAlive();
		});
		server.stop();
	}

	/** A thread is the app's when its class or its run method (the frame below Thread.run) is in com.beltario. */
	private static boolean appThreadAlive() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = thread.getValue();
			int run = stack.length - 1;
			// Walks up from the bottom of the stack past Thread's own frames, so stack[run] is the
			// Runnable's run called from Thread.run, e.g. an anonymous Runnable inside a
			// com.beltario class. A stack with only Thread frames, or an empty one, ends at -1,
			// and only the thread's class is checked.
			while (run >= 0 && stack[run].getClassName().equals(Thread.class.getName())) {
				run--;
			}
			if (thread.getKey().getClass().getName().startsWith("com.beltario.")
					|| run >= 0 && stack[run].getClassName().startsWith("com.beltario.")) {
				return true;
			}
		}
		return false;
	}

	/** Runs the action with no network on the screen's device, then brings the network back. */
	public static void offline(Context screen, Runnable action) {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved and restored in finally, so a failing assertion inside the
		// action does not leave later steps offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			action.run();
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	/** Waits until the screen has started an activity of that type (others it started are passed over); returns its intent. */
	public static Intent started(Activity screen, Class<? extends Activity> type) {
		Intent[] next = new Intent[1];
		// Each poll removes the next started intent from the queue, so intents for other
		// activities are consumed and skipped until one matches.
		waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
				&& type.getName().equals(next[0].getComponent().getClassName()));
		return next[0];
	}

	/** One call through ServerInteraction, as the screens make it; the reply parsed, or null on failure. */
	public static BeltaRioJsonResult call(Map<String, String> maps, String method, String url) {
		// Slot 0 receives the success message and slot 1 the failure message; waitFor returns once
		// either is filled.
		final String[] reply = new String[2];
		new ServerInteraction(new ServerInteraction.OnMessageReceived() {
			public void onSuccessful(String message) {
				reply[0] = message;
			}

			public void onFailure(String message) {
				reply[1] = message;
			}
		}).sendMessage(null, maps, NS, method, url, NS + method);
		waitFor(() -> reply[0] != null || reply[1] != null);
		// A failure gives null, so callers that read TrueOrFalse directly fail with a
		// NullPointerException rather than a false assertion.
		return reply[0] == null ? null : BeltaRioJsonResult.parseObject(reply[0]);
	}

	/** Registers a member on the stand-in, then logs in through LoginActivity as a user does; returns its MemberID. */
	public static String logIn(BackendServer server, String phone, String password) {
		register(server, phone, password);
		// A fresh LoginActivity is built and set up for each call.
		return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
	}

	/** Registers a member on the stand-in, with the SMS code it sent. */
	public static void register(BackendServer server, String phone, String password) {
		String common = "http://app.parcel-service.example/Webservice/CommonSvc.asmx";
		// SendSMS must succeed first so that lastSmsCode has a code for this phone to pass to
		// Register_Member.
		assertTrue(call(CommonParameter.verifyUserPhone(phone, "860000000000001", "02"), "SendSMS", common).TrueOrFalse);
		// The password is sent as its MD5 hex string.
		assertTrue(call(CommonParameter.registerBeltarioAccount("u" + phone, phone, MD5Utils.getMD5(password), "05",
				"860000000000001", phone, server.lastSmsCode(phone), null, null, null, "model"), "Register_Member",
				"http://app.parcel-service.example/Webservice/BaseInfoSvc.asmx").TrueOrFalse);
	}

	/** Logs in on that LoginActivity as a user does; returns the MemberID. */
	public static String logIn(LoginActivity login, String phone, String password) {
		((android.widget.EditText) login.findViewById(R.id.login_beltario_user)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.login_beltario_passwoed)).setText(password);
		login.findViewById(R.id.login_beltario_bt).performClick();
		// A finishing activity is taken as a successful login; the member is then read from
		// SharedPreferencesManager for the application.
		waitFor(login::isFinishing);
		return SharedPreferencesManager.getInstance().getUserLoginMember(RuntimeEnvironment.getApplication());
	}
}
