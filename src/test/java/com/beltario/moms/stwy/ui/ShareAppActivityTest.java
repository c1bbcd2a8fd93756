/*
 * Shares the app to QQ, Qzone, Weibo and WeChat from ShareAppActivity and checks that each share
 * adds one points row on the server. It then checks that the wallet's points tab lists all four.
 * Each share waits for the server's count to rise by one before the next, so the rows are made in
 * a known order. pointsOnServer reads the rows over the service, and pointsList finds the points
 * list by its adapter type. tearDown clears stub.signin.openid, which the Weibo share reads.
 */
package com.beltario.moms.stwy.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.ServerCalls;
import com.beltario.moms.stwy.adapter.WalletIntegralAdapter;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltarioIntegral;
import com.beltario.moms.stwy.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** Share for points: QQ, Qzone, Weibo and WeChat shares earn points that the wallet's points tab lists. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void tearDown() {
		System.clearProperty("stub.signin.openid");
		ServerCalls.stop(server);
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * Each row becomes "explain score", the form the final assertion compares.
	 */
	private static List<String> explains(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			BeltarioIntegral row = (BeltarioIntegral) list.getAdapter().getItem(i);
			texts.add(row.getSocreExplain() + " " + row.getSocre());
		}
		return texts;
	}

	@Test
	public void sharesEarnPointsListedInWallet() {
		String memberId = ServerCalls.logIn(server, "13800001030", "secret12");
		FineMainActivity main = Robolectric.buildActivity(FineMainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.beltario_main_user)).performClick();
		main.findViewById(R.id.user_share_app).performClick();
		ShareAppActivity share = open(main, ShareAppActivity.class);

		share.findViewById(R.id.share_for_qq).performClick();
		// Waiting on the server count rather than the toast makes sure the QQ row exists before
		// Qzone is shared.
		ServerCalls.waitFor(() -> pointsOnServer(memberId) == 1);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.share_for_qzone).performClick();
		ServerCalls.waitFor(() -> pointsOnServer(memberId) == 2);
		// The Weibo share reads its sign-in id from this property, so it is set before that click.
		System.setProperty("stub.signin.openid", "weibo-uid-1");
		share.findViewById(R.id.share_for_weibo).performClick();
		ServerCalls.waitFor(() -> pointsOnServer(memberId) == 3);
		share.findViewById(R.id.share_for_wechat_friends).performClick();
		// The WeChat share ends in WXEntryActivity, and building it is what records the fourth
		// row.
		open(share, WXEntryActivity.class);
		ServerCalls.waitFor(() -> pointsOnServer(memberId) == 4);

		main.findViewById(R.id.tv_my_wallet).performClick();
		MyWalletActivity wallet = open(main, MyWalletActivity.class);
		// tv_wallet_right shows the points tab; its list is found by adapter type and fills
		// asynchronously, hence the null check in the wait.
		wallet.findViewById(R.id.tv_wallet_right).performClick();
		ServerCalls.waitFor(() -> pointsList(wallet.getWindow().getDecorView()) != null
				&& pointsList(wallet.getWindow().getDecorView()).getAdapter().getCount() == 4);
		// Rows are listed newest first, the reverse of the sharing order, each worth 10.
		assertEquals(Arrays.asList("分享到微信获取积分 10", "分享到新浪微博获取积分 10", "分享到QQ空间获取积分 10", "分享到QQ好友获取积分 10"),
				explains(pointsList(wallet.getWindow().getDecorView())));
	}

	/** How many points rows the stand-in holds for the member. */
	private static int pointsOnServer(String memberId) {
		BeltaRioJsonResult result = ServerCalls.call(CommonParameter.getUserIntegralList(memberId, "10", 1), "Find_MM_MemberScore",
				"http://app.service.example/Webservice/BaseInfoSvc.asmx");
		List<BeltarioIntegral> rows = result.getObjectListData(result.DataTabular, BeltarioIntegral.class, "NewDataSet_0");
		// A reply with no rows gives null, counted as 0 so the waits can compare a number.
		return rows == null ? 0 : rows.size();
	}

	/** The wallet page's list whose adapter is the points adapter. */
	private static ListView pointsList(View view) {
		// Depth-first search: it returns the first ListView whose adapter is a
		// WalletIntegralAdapter, or null if none is attached yet.
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof WalletIntegralAdapter) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = pointsList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
