package com.beltario.moms.stwy.ui;

import static com.beltario.moms.stwy.ServerCalls.call;
import static com.beltario.moms.stwy.ServerCalls.waitFor;
import static com.beltario.moms.stwy.ui.LoginActivityTest.click;
import static com.beltario.moms.stwy.ui.LoginActivityTest.deliver;
import static com.beltario.moms.stwy.ui.LoginActivityTest.next;
import static com.beltario.moms.stwy.ui.LoginActivityTest.text;
import static com.beltario.moms.stwy.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.global.BeltaRioConstants;
import com.beltario.moms.stwy.json.CommonParameter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Profile from the user tab: member data, nickname, head image, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	private BackendServer server;
	private String memberId;
	private FineMainActivity main;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		memberId = ServerCalls.logIn(server, "13800009001", "secret12");
		main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		main.findViewById(R.id.beltario_main_user).performClick();
	}

	@After
	public void tearDown() {
		ServerCalls.stop(server);
	}

	private UserInfoActivity openProfile() {
		main.findViewById(R.id.user_info_layout).performClick();
		return next(main, UserInfoActivity.class);
	}

	/** The device's media store: a gallery of one picture (its path in the DATA column); files it is told of get a content uri. */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() { return true; }

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file").buildUpon().appendQueryParameter("path", arg).build());
			return out;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri uri) { return "image/png"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void picture(String path) throws Exception {
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Opens the head dialog and picks the source; returns the intent the screen started for it. */
	private static Intent pickHead(Activity info, int source) {
		info.findViewById(R.id.replace_user_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		return shadowOf(info).getNextStartedActivityForResult().intent;
	}

	@Test
	public void showsMemberAndChangesNickname() {
		UserInfoActivity info = openProfile();
		waitFor(() -> text(info, R.id.myinfo_sex).equals("13800009001"));
		assertEquals("u13800009001", text(info, R.id.myinfo_num2));
		assertEquals("u13800009001", text(info, R.id.tv_nick));
		assertFalse(text(info, R.id.myinfo_aera).isEmpty());

		info.findViewById(R.id.lyt_nick).performClick();
		ModifyUserNickName nick = next(info, ModifyUserNickName.class);
		type(nick, R.id.nick_name_editText, "");
		assertEquals("昵称不能为空", click(nick, R.id.bt_nick_comple));
		type(nick, R.id.nick_name_editText, "阿花");
		assertEquals("修改成功", click(nick, R.id.bt_nick_comple));
		deliver(nick, info);
		assertEquals("阿花", text(info, R.id.tv_nick));
		assertEquals("阿花", text(main, R.id.user_info_name));
		String row = call(CommonParameter.getBeltaRioUserInfo(memberId), "Find_AppMemberByID",
				"http://app.example/Webservice/BaseInfoSvc.asmx").DataTabular;
		assertTrue(row, row.contains("\"NickName\":\"阿花\""));
	}

	@Test
	public void headImageFromGalleryIsUploadedAndShown() throws Exception {
		UserInfoActivity info = openProfile();
		Gallery.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png").getPath();
		picture(Gallery.path);
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Intent pick = pickHead(info, R.id.head_from_album);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertNotNull(((ImageView) info.findViewById(R.id.user_head_img)).getDrawable());
		waitFor(() -> call(CommonParameter.downloadHeadFormat(memberId, ""), "Find_MS_FileSrc",
				"http://app.service.example/Webservice/CommonSvc.asmx").TrueOrFalse);

		// a device without the cached copy gets it from the server on the user tab
		File head = new File(BeltaRioConstants.getUserHeadPath(info), memberId + ".png");
		assertTrue(head.delete());
		FineMainActivity other = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		other.findViewById(R.id.beltario_main_user).performClick();
		waitFor(head::exists);
		other.findViewById(R.id.user_info_layout).performClick();
		UserInfoActivity again = next(other, UserInfoActivity.class);
		again.findViewById(R.id.user_head_img).performClick();
		ShowUserHeadActivity show = next(again, ShowUserHeadActivity.class);
		assertNotNull(((ImageView) show.findViewById(R.id.user_head_img)).getDrawable());

		// the camera writes its photo where the screen asked; the screen shrinks it into the head file
		assertTrue(head.delete());
		Intent shot = pickHead(again, R.id.head_from_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		picture(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getQueryParameter("path"));
		shadowOf(again).receiveResult(shot, Activity.RESULT_OK, null);
		assertTrue(head.exists());

		// a cancelled shot leaves the head alone, though the last photo is still where the camera wrote it
		assertTrue(head.delete());
		shot = pickHead(again, R.id.head_from_camera);
		shadowOf(again).receiveResult(shot, Activity.RESULT_CANCELED, null);
		assertFalse(head.exists());
	}

	@Test
	public void logOutClearsTheLoginAndHomeIsLoggedOut() {
		UserInfoActivity info = openProfile();
		info.findViewById(R.id.quit1).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.beltario.R.id.button1_text).performClick();
		waitFor(info::isFinishing);
		assertEquals("", LoginActivityTest.memberId());
		assertTrue(main.isFinishing());
		FineMainActivity home = next(main, FineMainActivity.class);
		assertNull(shadowOf(main).getNextStartedActivity());
		LoginActivityTest.openLogin(home);
	}
}
