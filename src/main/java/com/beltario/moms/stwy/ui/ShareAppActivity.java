/*
 * Lets the user share the app to QQ, Qzone, Weibo and WeChat. After a reported QQ, Qzone or Weibo
 * success, it asks a web service to award member points. onClick reads the text box into
 * mShareSummary, falling back to its hint, and passes it to the method for the chosen service.
 * Weibo needs a stored valid token. Without one, loginOtherWeibo starts SSO authorization,
 * onActivityResult forwards the result to the SsoHandler, and AuthListener saves the token and
 * posts message 17 so the handler runs doShareToWeibo. Outcomes reach MyIUiListener or mListener,
 * which call shareOK with the service's flag.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.global.BeltaRioConstants;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.weibo.AccessTokenKeeper;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.BitmapUtil;
import com.beltario.utils.FileUtil;
import com.beltario.utils.LogUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 分享
 *
 */
@SuppressLint("HandlerLeak")
public class ShareAppActivity extends BaseActivity implements View.OnClickListener {
	private String mShareTitle = "宅男宅女神器";// 分享app 标题
	private String mShareTargetUrl = "http://www.app-host.example";// 点击进去地址
	/**
	 * This path holds a local copy of the launcher icon written in onCreate; doShareToQQ sends it
	 * as the imageUrl.
	 */
	private String mShareImgPath = null;// 分享app 图片路径
	private String mShareAppName = "收退无忧";
	private String mShareSummary = null;
	private Context mContext;
	private Oauth2AccessToken mAccessToken;// 微博认证授权对象
	private StatusesAPI mStatusesAPI;
	private SsoHandler mSsoHandler;
	private AuthInfo mAuthInfo;
	private EditText mInputText;
	private static ShareAppActivity activity;
	/**
	 * This value is sent as req_type in the Qzone bundle, while doShareToQQ sends 1.
	 */
	private int shareType = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_layout);
		mContext = this;
		// getActivity returns the most recently created instance until it is destroyed, else null.
		activity = this;
		mInputText = (EditText) findViewById(R.id.share_context);
		findViewById(R.id.return_share).setOnClickListener(this);
		findViewById(R.id.share_for_qq).setOnClickListener(this);
		findViewById(R.id.share_for_qzone).setOnClickListener(this);
		findViewById(R.id.share_for_weibo).setOnClickListener(this);
		findViewById(R.id.share_for_wechat_qzone).setOnClickListener(this);
		findViewById(R.id.share_for_wechat_friends).setOnClickListener(this);
		mShareImgPath = BitmapUtil.createAppImgPath(BeltaRioConstants.DIR_ROOT, "share_app");
		// The icon is decoded from assets and saved only when the file is absent, so later
		// launches reuse the existing file. If reading fails, the error is printed and
		// mShareImgPath still holds the unwritten path.
		if (!FileUtil.exist(mShareImgPath)) {
			try {
				InputStream is = getAssets().open("ic_launcher.png"); // 从assets中读取img
				Bitmap mBitmap = BitmapFactory.decodeStream(is);
				// 保存到本地
				BitmapUtil.saveBitmap(mBitmap, mShareImgPath);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前活动
	 * 
	 * @return 活动
	 */
	public static ShareAppActivity getActivity() {
		return activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check keeps a newer instance's entry when an older instance is destroyed
		// after the newer one was created.
		if (activity == this)
			activity = null;
	}

	/**
	 * 处理异步消息
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 17 is the only what value handled. AuthListener sends it after a successful
			// authorization, so doShareToWeibo runs on this handler's thread after mStatusesAPI
			// has been set.
			case 17:// 分享到新浪微博
				doShareToWeibo();
				break;
			}
		}
	};

	/**
	 * 
	 * @param flag
	 *            选择类型 0 分享到QQ空间 1 分享到新浪微博 2 分享到QQ 3、4 分享到微信
	 */
	public void shareOK(int flag) {
		String SocreExplain = "";
		// Picks the explanation text sent with the score request. Flags 3 and 4 get the same text,
		// and any other flag outside 0 to 4 leaves it empty.
		switch (flag) {
		case 0:
			SocreExplain = "分享到QQ空间获取积分";
			break;
		case 1:
			SocreExplain = "分享到新浪微博获取积分";
			break;
		case 2:
			SocreExplain = "分享到QQ好友获取积分";
			break;
		case 3:
			SocreExplain = "分享到微信获取积分";
			break;
		case 4:
			SocreExplain = "分享到微信获取积分";
			break;
		}
		// Combines the logged-in member, the explanation and the fixed code "1002" into a
		// parameter map. The map goes to ServerInteraction with the namespace, method name,
		// service address and action string; a successful reply is only logged.
		Map<String, String> map = CommonParameter.getMemberScore(
				SharedPreferencesManager.getInstance().getUserLoginMember(this), SocreExplain, "1002");
		new ServerInteraction(new ServerInteraction.OnMessageReceived() {
			@Override
			public void onSuccessful(String message) {
				LogUtils.i("message:" + message);
			}

			@Override
			public void onFailure(String message) {

			}
		}).sendMessage(null, map, "http://tempuri.org/", "GetMemberScore",
				"http://app.app-host.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/GetMemberScore");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_share:// 返回
			finish();
			break;
		case R.id.share_for_qzone:// 分享到qq空间
			mShareSummary = mInputText.getText().toString();
			if (TextUtils.isEmpty(mShareSummary)) { // 如果输入框为空，则拷贝hint文本内容
				mShareSummary = mInputText.getHint().toString();
			}
			doShareToQzone(mShareSummary);
			break;
		case R.id.share_for_weibo:// 分享到微博
			mShareSummary = mInputText.getText().toString();
			if (TextUtils.isEmpty(mShareSummary)) { // 如果输入框为空，则拷贝hint文本内容
				mShareSummary = mInputText.getHint().toString();
			}
			// If a stored token exists and is valid, the upload starts at once. Otherwise
			// authorization runs first, and AuthListener continues the share.
			mAccessToken = AccessTokenKeeper.readAccessToken(this);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				mStatusesAPI = new StatusesAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
				doShareToWeibo();
			} else {
				loginOtherWeibo();
			}
			break;
		case R.id.share_for_qq:// 分享到MQQ
			mShareSummary = mInputText.getText().toString();
			if (TextUtils.isEmpty(mShareSummary)) { // 如果输入框为空，则拷贝hint文本内容
				mShareSummary = mInputText.getHint().toString();
			}
			doShareToQQ(mShareSummary);
			break;
		case R.id.share_for_wechat_qzone:// 分享到微信朋友圈
			// WeChat sends fixed text rather than the typed summary; true selects the timeline
			// scene and false a one-to-one chat session.
			doShareToWeChatFriends("收退无忧 棒棒棒!!!!!", true);
			break;
		case R.id.share_for_wechat_friends:// 分享到微信好友
			doShareToWeChatFriends("收退无忧 啦啦啦啦.....", false);
			break;
		}
	}

	/**
	 * 分享到微信
	 * 
	 * @param sharText
	 *            -分享内容信息
	 * @param isFriend
	 *            -是否分享到朋友圈
	 */
	private void doShareToWeChatFriends(String sharText, boolean isFriend) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Without the WeChat app installed, only a toast is shown and nothing is sent.
		if (!api.isWXAppInstalled()) {
			showToastor(R.string.order_pay_wechat_not_installed);
		} else {
			// 将该app注册到微信
			api.registerApp("YOUR_WECHAT_APP_ID");
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = sharText;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = sharText;
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Each request gets "text" followed by the current time in milliseconds (for example,
			// 1234 gives "text1234"), so requests made in different milliseconds get different
			// ids.
			req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		}
	}

	/**
	 * 第三方平台登录
	 */
	private void loginOtherWeibo() {
		mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The handler is kept in a field because onActivityResult must hand it the authorization
		// result before AuthListener is called back.
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * 分享到新浪微博
	 */
	private void doShareToWeibo() {
		// The uploaded picture is the launcher drawable cast to BitmapDrawable, with mShareSummary
		// as the status text; mListener reports the outcome.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		mStatusesAPI.upload(mShareSummary, bitmap, null, null, mListener);
	}

	/**
	 * 生成请求的唯一标识
	 * 
	 * @param type
	 *            -分享类型
	 * @return 结果
	 */
	private String buildTransaction(final String type) {
		// A null type yields only the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 转发到QZONE
	 * 
	 * @param mShareSummary
	 *            -分享内容
	 */
	private void doShareToQzone(String mShareSummary) {
		// This local variable hides the field of the same name, so the Qzone share uses this
		// remote image rather than the local icon copy.
		String mShareImgPath = "http://image.tianjimedia.com/uploadImages/2015/229/57/3WOQ7Q5V9DWL_1000x500.jpg";
		final Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", mShareTitle);
		params.putString("summary", mShareSummary);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(mShareImgPath);
		params.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(params);
	}

	/**
	 * 转发到QZONE
	 * 
	 * @param params
	 *            -参数
	 */
	private void doShareToQzone(final Bundle params) {
		// A Tencent instance is created on each call, and the share is posted to the SDK's
		// main-thread handler. The listener's flag 0 makes a success request Qzone points.
		final Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", mContext);
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(ShareAppActivity.this, params, new MyIUiListener(0));
				}
			}
		});
	}

	/**
	 * 转发到QQ
	 * 
	 * @param mShareSummary
	 *            -分享内容
	 */
	private void doShareToQQ(String mShareSummary) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mShareTitle);
		params.putString("summary", mShareSummary);
		params.putString("targetUrl", mShareTargetUrl);
		params.putString("imageUrl", mShareImgPath);
		params.putString("appName", mShareAppName);
		doShareToQQ(params);
	}

	/**
	 * 转发到QQ
	 * 
	 * @param params
	 *            -参数
	 */
	private void doShareToQQ(final Bundle params) {
		// Follows the same pattern as the Qzone path, but listener flag 2 selects the QQ friend
		// text in shareOK.
		final Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", mContext);
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(ShareAppActivity.this, params, new MyIUiListener(2));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// mSsoHandler exists only after loginOtherWeibo has run; forwarding the result here is
		// what lets the SDK reach AuthListener after SSO.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	// -----------------------------分享到新浪微博-----------------------------

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后，该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。 当授权成功后，保存该 access_token 等信息。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid parsed token is saved for later shares, and a new StatusesAPI is built
			// before message 17 is sent, because doShareToWeibo uses mStatusesAPI.
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				mStatusesAPI = new StatusesAPI(ShareAppActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
				handler.sendEmptyMessage(17);
			} else {
				// For an invalid token, the failure toast appends the returned code when one is
				// present.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				showToastor(message);
			}
		}

		@Override
		public void onCancel() {
			showToastor(R.string.weibosdk_demo_toast_auth_canceled);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToastor(R.string.other_platform_auth_failed);
		}
	}

	/**
	 * 微博 OpenAPI 回调接口。
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			showToastor(R.string.other_platform_share_success);
			// Flag 1 selects the Weibo explanation in shareOK.
			shareOK(1);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			showToastor(R.string.other_platform_share_failed);
		}
	};

	// -----------------------------分享到Qzone\QQ相关-----------------------------

	/**
	 * 第三方平台回调用
	 * 
	 */
	class MyIUiListener implements IUiListener {
		/**
		 * This is the service flag handed to shareOK on success: 0 for Qzone and 2 for QQ.
		 */
		private int flag;

		public MyIUiListener(int flag) {
			this.flag = flag;
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {
			showToastor(R.string.other_platform_share_success);
			shareOK(this.flag);
		}

		@Override
		public void onError(UiError error) {
			showToastor(R.string.other_platform_share_failed);
		}
	}
}
