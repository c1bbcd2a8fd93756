package com.beltario.moms.stwy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.thread.ServerInteraction;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper: waits on the main looper for the app's background server calls. */
public final class ServerCalls {

	public static final String NS = "http://tempuri.org/";

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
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

	/** One call through ServerInteraction, as the screens make it; the reply parsed, or null on failure. */
	public static BeltaRioJsonResult call(Map<String, String> maps, String method, String url) {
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
		return reply[0] == null ? null : BeltaRioJsonResult.parseObject(reply[0]);
	}
}
