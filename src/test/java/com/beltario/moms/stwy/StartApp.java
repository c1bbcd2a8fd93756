/*
 * Launches the app as a device start would and prints what is on screen. The launch intent comes
 * from the package manager, Robolectric builds and sets up that activity class, the main looper is
 * idled once, and printTexts walks the window's view tree. The backend is started first and
 * stopped in finally through ServerCalls.stop, which also waits for the app's threads to end.
 */
package com.beltario.moms.stwy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;

/**
 * README's start: starts the backend stand-in, launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric as a device would, and prints the activity shown and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Creates the databases directory under the app's data path before any screen runs.
		new File("/data/data/com.beltario.moms.stwy/databases").mkdirs();
		BackendServer server = BackendServer.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity shown = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// An already-true condition makes waitFor idle the main looper exactly once, which
			// runs the work posted during setup.
			ServerCalls.waitFor(() -> true);
			System.out.println("== " + shown.getClass().getName());
			printTexts(shown.getWindow().getDecorView());
		} finally {
			ServerCalls.stop(server);
		}
	}

	static void printTexts(View view) {
		// isShown is false for a view under a hidden parent, so whole hidden subtrees are skipped.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped; buttons are printed too, since Button extends TextView.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
