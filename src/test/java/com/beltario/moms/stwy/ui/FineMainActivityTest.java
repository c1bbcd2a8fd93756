/*
 * Starts the app as the launcher would and goes through the guide to the home screen. It then logs
 * in from the user tab and checks that the app returns to the home tab rather than staying on the
 * user tab. The home controller is paused and stopped while the login screen is in front and
 * restarted afterward. The tabs are then switched back and forth, checking which views each one
 * shows.
 */
package com.beltario.moms.stwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.guide.GuideActivity;
import com.beltario.moms.stwy.guide.GuideActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import backend.BackendServer;

/** The home screen's tabs, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FineMainActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		new File("/data/data/com.beltario.moms.stwy/databases").mkdirs();
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/**
	 * A view missing from the current layout counts as not shown, so a tab's views can be checked
	 * whether or not they exist.
	 */
	private static boolean shown(Activity screen, int id) {
		View view = screen.findViewById(id);
		return view != null && view.isShown();
	}

	@Test
	public void loggingInFromTheUserTabKeepsTheHomePage() {
		// The member is only registered here; the login itself goes through the login screen.
		ServerCalls.register(server, "13800000041", "secret12");
		Context app = RuntimeEnvironment.getApplication();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		ActivityController<FineMainActivity> home = Robolectric.buildActivity(FineMainActivity.class,
				GuideActivityTest.throughGuide(guide)).setup();
		FineMainActivity main = home.get();

		main.findViewById(R.id.beltario_main_user).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Stopping the home screen before login means its restart path runs afterward, as when the
		// login screen covers it.
		home.pause().stop();
		ServerCalls.logIn(login, "13800000041", "secret12");
		home.restart().start().resume();
		// After resuming, the home tab must be checked even though the user tab was the last one
		// tapped.
		assertTrue(((RadioButton) main.findViewById(R.id.beltario_main_main)).isChecked());
		assertTrue(shown(main, R.id.main_shipments_id));
		main.findViewById(R.id.main_shipments_id).performClick();
		assertEquals(SubmitOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.beltario_main_user).performClick();
		// The two tabs are exclusive: each shows its own content and hides the other's.
		assertTrue(shown(main, R.id.user_info_layout));
		assertFalse(shown(main, R.id.main_shipments_id));
		main.findViewById(R.id.beltario_main_main).performClick();
		assertTrue(shown(main, R.id.main_shipments_id));
		assertFalse(shown(main, R.id.user_info_layout));
	}
}
