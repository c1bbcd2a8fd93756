package com.beltario.moms.stwy.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.ui.FineMainActivity;
import com.beltario.moms.stwy.ui.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** App update: CheckAppUpdate at home start and from SettingActivity; a newer version's dialog starts the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	private static final String APK = "http://download.app-host.example/stwy-2.0.apk";

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void newerVersionAtHomeStartDownloadsOnConfirm() {
		server.setLatestVersion("2.0", APK, "3");
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		ServerCalls.waitFor(() -> shownDialog() != null);
		Dialog dialog = shownDialog();
		assertEquals("发现新版本2.0，是否立即更新？",
				((TextView) dialog.findViewById(com.beltario.R.id.content_text)).getText().toString());
		dialog.findViewById(com.beltario.R.id.button1_text).performClick();

		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(InstallUpdateService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(InstallUpdateService.class, start).create().startCommand(0, 1);
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals(APK, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		assertEquals("BeltaRioStwy.apk", shadowOf(shadowOf(downloads).getRequest(0)).getDestination().getLastPathSegment());
	}

	@Test
	public void noNewerVersionIsSilentAtStartAndSaidByHand() {
		ServerCalls.logIn(server, "13800001040", "secret12");
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.beltario_main_user)).performClick();
		main.findViewById(R.id.tv_setting).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertEquals("1.0", ((TextView) setting.findViewById(R.id.app_version_text)).getText().toString());

		setting.findViewById(R.id.bt_examineversion).performClick();
		ServerCalls.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shownDialog());

		server.setLatestVersion("2.0", APK, "3");
		setting.findViewById(R.id.bt_examineversion).performClick();
		ServerCalls.waitFor(() -> shownDialog() != null && shownDialog().findViewById(com.beltario.R.id.button1_text) != null);
		assertTrue(((TextView) shownDialog().findViewById(com.beltario.R.id.content_text)).getText().toString().contains("2.0"));
	}
}
