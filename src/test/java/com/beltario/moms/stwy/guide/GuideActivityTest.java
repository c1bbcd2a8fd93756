/*
 * Checks the launcher against a BackendServer started before and stopped after each test. On a
 * first start the guide shows three pages, and tapping the last page starts FineMainActivity and
 * finishes the guide. The main screen built from that intent shows its three tabs. A second launch
 * within the same test skips the pages and forwards at once, so whatever the guide stores on
 * completion lasts beyond its instance. throughGuide is public and static so other tests can get
 * past the guide the same way.
 */
package com.beltario.moms.stwy.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.ui.FineMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The launcher: the guide on the first start, the main screen on later starts. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/**
	 * Each test gets its own server, started in setUp and passed to ServerCalls.stop in tearDown.
	 */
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
	public void firstStartShowsGuideAndItsLastPageOpensMain() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		Intent next = throughGuide(guide);
		assertEquals(FineMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class, next).setup().get();
		for (int tab : new int[] { R.id.beltario_main_main, R.id.beltario_main_query, R.id.beltario_main_user }) {
			assertTrue(main.findViewById(tab).isShown());
		}

		// This second instance is built only after the guide was completed once, so it must
		// forward to the main screen without showing the pager and finish itself.
		GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
		assertEquals(FineMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	/** A tap on the guide's last page; returns the activity that it starts. */
	public static Intent throughGuide(GuideActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view_pager);
		// Moves to the last index: a count of 3 gives item 2.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ServerCalls.waitFor(() -> true);
		// ViewPager keeps neighbouring pages as children too, so every child is checked. Only the
		// page whose image has a click listener is tapped, which keeps the tap independent of
		// child order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View image = pager.getChildAt(i).findViewById(R.id.guide_image_view);
			if (image.hasOnClickListeners()) {
				image.performClick();
			}
		}
		// Returns null when the tap started nothing; callers then fail when they read
		// getComponent.
		return shadowOf(guide).getNextStartedActivity();
	}
}
