/*
 * Checks three pages reached from SettingActivity: feedback submission, the about page and the
 * usage guide web page. setUp logs a member in, opens the main screen's user tab and the settings
 * entry, and builds SettingActivity from the intent the main activity started. Each test clicks an
 * entry and uses open to check which activity was started before building it, because Robolectric
 * records started intents without running them.
 */
package com.beltario.moms.stwy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** SettingActivity's pages: feedback, about, usage guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private BackendServer server;
	private SettingActivity setting;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		// Settings is reached from the user tab, so a member is logged in first.
		ServerCalls.logIn(server, "13800001020", "secret12");
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.beltario_main_user)).performClick();
		main.findViewById(R.id.tv_setting).performClick();
		setting = open(main, SettingActivity.class);
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	/**
	 * Checking the component class first makes a wrong target fail here, rather than later as a
	 * cast error or missing view.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void feedbackIsSentAndEmptyContentRefused() {
		setting.findViewById(R.id.bt_feedback).performClick();
		FeedBackActivity feedback = open(setting, FeedBackActivity.class);
		// Empty feedback is refused with a toast and the screen stays open.
		feedback.findViewById(R.id.bt_fsunmit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		((EditText) feedback.findViewById(R.id.feedback_content_detailed)).setText("查询页打不开");
		feedback.findViewById(R.id.bt_fsunmit).performClick();
		// Non-empty content is sent, and the screen finishes, followed by the thank-you toast.
		ServerCalls.waitFor(feedback::isFinishing);
		assertEquals("反馈已提交，感谢您的意见", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersionAndCopiesAccountName() {
		setting.findViewById(R.id.app_about_info).performClick();
		AboutWeActivity about = open(setting, AboutWeActivity.class);
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		about.findViewById(R.id.copy_wechat_official_account).performClick();
		// The copy dialog's negative button is labelled 确定, and pressing it is what copies.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ServerCalls.waitFor(() -> true);
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the app_name string resource.
		assertEquals(about.getString(R.string.app_name), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void usageGuideOpensPageWithTitle() {
		setting.findViewById(R.id.bt_strategy).performClick();
		IntroduceWebActivity guide = open(setting, IntroduceWebActivity.class);
		assertEquals("使用攻略", ((TextView) guide.findViewById(R.id.introduce_web_title)).getText().toString());
		// The shadow WebView records the last URL asked for, so the guide's fixed page address is
		// checked without loading it.
		assertEquals("http://www.app-host.example/Web/AppStrategy/AppCharge",
				shadowOf((WebView) guide.findViewById(R.id.introduce_web_view)).getLastLoadedUrl());
	}
}
