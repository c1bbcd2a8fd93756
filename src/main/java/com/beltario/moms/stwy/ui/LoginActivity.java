/*
 * Presents the login screen and signs a member in either with a name or phone plus password, or
 * through QQ, WeChat or Weibo authorization. Password login hashes the password, gathers device
 * identifiers and posts a Login_Member call. Third-party login first obtains an openid from the
 * platform SDK, then posts Login_MemberByExternalUser with that openid and a platform code. Both
 * server replies are parsed the same way: on success the first user row is written to
 * SharedPreferencesManager by saveLoginData, which also ends the activity. A loading dialog is
 * shown before each request and dismissed in every callback and in onPause.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioUser;
import com.beltario.moms.stwy.weibo.AccessTokenKeeper;
import com.beltario.moms.stwy.wxapi.WXEntryActivity;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.MD5Utils;
import com.beltario.utils.PhoneUtil;
import com.beltario.utils.StringUtils;
import com.beltario.utils.TelephoneUtil;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说明：登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/** 公用上下文 **/
	private Context mContext;
	/** 用户名输入框 **/
	private EditText mLoginName;
	/** 用户密码输入框 **/
	private EditText mLoginPwd;
	/** 是否显示密码 **/
	private CheckedTextView mShowPwd;
	/** 登陆按钮 **/
	private Button mLoginBt;
	
	
	/** 第三方登录 **/
	public static Tencent mTencent;
	
	/** 本地数据管理 **/
	private SharedPreferencesManager mSharedManager = null;
	
	
	/** 新浪微博 */
	private AuthInfo mAuthInfo;
	/**
	 * Created for each Weibo login attempt and kept as a field because onActivityResult must
	 * forward the result to it for the SSO flow to reach AuthListener.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Last parsed Weibo token, overwritten by each AuthListener.onComplete and then persisted
	 * through AccessTokenKeeper.
	 */
	private Oauth2AccessToken mAccessToken;
	
	
	/** 登录微信**/
	private IWXAPI mWeixinAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		
		mContext = this;
		
		mSharedManager = SharedPreferencesManager.getInstance();
		
		mLoginName = (EditText)findViewById(R.id.login_beltario_user);
		// Prefills the name field with the phone number that saveLoginData stored on an earlier
		// successful login.
		mLoginName.setText(mSharedManager.getUserLoginPhone(mContext));
		
		mLoginPwd = (EditText)findViewById(R.id.login_beltario_passwoed);
		mShowPwd = (CheckedTextView)findViewById(R.id.show_register_pwd);
		mLoginBt = (Button)findViewById(R.id.login_beltario_bt);
		mLoginBt.setOnClickListener(this);
		
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget_pwd).setOnClickListener(this);
		findViewById(R.id.qq_loging_bt).setOnClickListener(this);
		findViewById(R.id.weibo_loging_bt).setOnClickListener(this);
		findViewById(R.id.wechat_loging_bt).setOnClickListener(this);
		findViewById(R.id.show_register_pwd_layout).setOnClickListener(this);
		findViewById(R.id.return_button).setOnClickListener(this);
		
		//微信登录第三方帐号验证
		WXEntryActivity.setValidationExternalUser(new WXEntryActivity.ValidationExternalUser() {
			
			@Override
			public void validationExternalUser(String mOpenid) {
				// WeChat authorization finishes in WXEntryActivity, so a callback is registered
				// there that routes the returned openid back into this activity's account check
				// with platform code 02.
				LoginActivity.this.validationExternalUser(mOpenid, "02");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_register://注册
			JumpAct(RegisterAccountActivity.class, 1, null);
			break;
		case R.id.login_forget_pwd://忘记密码
			JumpAct(ForgetPasswordActivity.class, null);
			break;
		case R.id.login_beltario_bt://登陆
			// Both fields are trimmed, so input of only spaces counts as empty; a true result from
			// StringUtils.isInputCorrect is treated as unusable input and stops the login with a
			// toast.
			String name_phone = mLoginName.getText().toString().trim();
			String password = mLoginPwd.getText().toString().trim();
			
			if(StringUtils.isInputCorrect(name_phone)) {
				showToastor(R.string.toast_input_user_error);
			} else if(StringUtils.isInputCorrect(password)) {
				showToastor(R.string.toast_input_pwd_error);
			} else {
				//登陆账号
				loginBeltario(name_phone, password);
			}
			break;
		case R.id.show_register_pwd_layout://显示或者隐藏密码
		{
			// The state is read before it is flipped: unchecked means the password is currently
			// masked, so it switches to plain text, and the checkmark is then inverted to match.
			boolean isChecked = mShowPwd.isChecked();
			if(!isChecked) {
				mLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mShowPwd.setChecked(!isChecked);
		}
			break;
		case R.id.return_button: //返回
			finish();
			break;
			
		//第三方登录	
		case R.id.qq_loging_bt: //QQ登录
			loginOtherQQ();
			break;
		case R.id.weibo_loging_bt: //微博登录
			loginOtherWeibo();
			break;
		case R.id.wechat_loging_bt://微信登录
			loginOtherWechat();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * QQ登录
	 */
	IUiListener loginListener = new BaseUiListener(){
		
		@Override
		protected void doComplete(JSONObject values) {
			LogUtils.i("--- SDKQQAgentPref ---" + SystemClock.elapsedRealtime());
			try {
				String accessToken = values.getString("access_token");
				String expires = values.getString("expires_in");
				String openid = values.getString("openid");

				// The token and expiry are applied to the shared Tencent instance only when all
				// three values are present, so isSessionValid in loginOtherQQ sees this session on
				// the next tap.
				if (!TextUtils.isEmpty(accessToken)
						&& !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openid)) {
					mTencent.setAccessToken(accessToken, expires);
					mTencent.setOpenId(openid);
				}
				// 验证第三方登录帐号是否已注册
				if(!StringUtils.isInputCorrect(openid)) {
					// Platform code 01 marks QQ in validationExternalUser.
					validationExternalUser(openid, "01");
				}
			} catch(Exception e) {}
		}
	};
	
	/**
	 * 第三方QQ登录
	 */
	private void loginOtherQQ() {
		showLoadingDialog();
		
		// mTencent is static, so one instance and its session are reused across instances of this
		// activity.
		if(mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		}
		
		// With no valid session the SDK login starts and loginListener receives the result; with a
		// valid one the dialog is closed and the session is logged out instead, so a later tap
		// starts a fresh login.
		if(!mTencent.isSessionValid()) {
			//QQ登录验证
			mTencent.login(this, "all", loginListener);
			LogUtils.i("--- SDKQQAgentPref ---" + SystemClock.elapsedRealtime());
		} else {
			dismissDialog();
			mTencent.logout(mContext);
		}
	}
	
    /**
     * 第三方微信登录 
     */
    private void loginOtherWechat() {
    	if(mWeixinAPI == null) {
    		mWeixinAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
    	}
    	
		// Returns before the loading dialog is shown, so nothing needs dismissing when WeChat is
		// absent.
		if (!mWeixinAPI.isWXAppInstalled()) {
			showToastor(R.string.order_pay_wechat_not_installed);
			return;
		}
		
		showLoadingDialog();
		// 将该app注册到微信
		mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
		// The request only opens WeChat; its reply arrives in WXEntryActivity, which calls back
		// through the listener registered in onCreate.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_beltario";
		mWeixinAPI.sendReq(req);
    }
    
    /**
     * 第三方新浪微博登录
     */
    private void loginOtherWeibo() {
    	showLoadingDialog();
    	// 快速授权认证
    	mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
    			"email,direct_messages_read,direct_messages_write,"
    			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
    			+ "follow_app_official_microblog," + "invitation_write");
    	
		// authorize opens the Weibo client or web page; the result returns through
		// onActivityResult, which has to forward it to this handler.
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
    }

	/**
	 * 第三方登录 回调
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return carrying RegisterAccountActivity.resultCode closes this screen; the result is
		// still passed on to the Weibo handler afterwards, which receives every result once a
		// Weibo login has been started.
		if(resultCode == RegisterAccountActivity.resultCode) {
			finish();
		}
    	
		if(mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving for an external authorization app or another screen pauses the activity, so the
		// loading dialog is closed here rather than left over the UI.
		dismissDialog();
	}

	/**
	 * 说明：登陆账号
	 * @param user    用户名
	 * @param password  密码
	 */
	private void loginBeltario(String user, String password) {
		if(!Network.isConnected(mContext)) {
			showToastor(R.string.toast_no_network_connection);
		} else {
			// peekDecorView can return null before the window is set up, in which case hiding the
			// keyboard is skipped.
			View view = getWindow().peekDecorView();
			if(view != null) {
				InputMethodManager inputmanger = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			
			/** md5密码 **/
			String newPwd = MD5Utils.getMD5(password);
			String imei = TelephoneUtil.getIMEI(mContext);
			String pushID = PushManager.getInstance().getClientid(mContext);
			String deviceModel = PhoneUtil.getPhoneInformation();
			
			showLoadingDialog();
			
			Map<String, String> mMaps = CommonParameter.judgmentLoginId(
					user,           /** 用户名或者手机号 **/
					newPwd,          /** 用户密码 **/
					"05",           /** 所属平台 **/
					imei,         /** 手机序列号 **/
					pushID,             /** 推送ID **/
					deviceModel);   /** 手机型号 **/
			
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {

				@Override
				public void onSuccessful(String message) {
					/*  关闭等待框 **/
					dismissDialog();
					
					// The first row of the NewDataSet_0 table is taken as the logged-in user; the
					// stored login id is cleared before saveLoginData writes the new values and
					// finishes the activity. A successful reply with no table or no rows leaves
					// the screen open with no message.
					BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
					if(result != null) {
						if(result.TrueOrFalse) {//登陆成功
							if(result.DataTabular != null) {
								List<BeltaRioUser> lists = result.getObjectListData(result.DataTabular, 
										BeltaRioUser.class, "NewDataSet_0");
								if(lists != null) {
									Iterator<BeltaRioUser> iterator = lists.iterator();
									if (iterator.hasNext()) {
										BeltaRioUser info = iterator.next();
										mSharedManager.clearUserLogingId(mContext);
										saveLoginData(info);
									}
								}
							}
						} else {//登陆失败
							// Shows the server's message when it has one, otherwise a generic
							// failure string.
							if(!StringUtils.isInputCorrect(result.Message)) {
								showToastor(result.Message);
							} else {
								showToastor(R.string.result_parameter_failure);
							}
						}
					} else {
						showToastor(R.string.result_parameter_failure);
					}
				}

				@Override
				public void onFailure(String message) {
					LogUtils.i("---- Login 失败-----" + message);
					/*  关闭等待框 **/
					dismissDialog();
					showToastor(message);
				}
				
			}).sendMessage(null, mMaps, 
					"http://tempuri.org/", 
					"Login_Member",
					"http://service.example/Webservice/BaseInfoSvc.asmx", 
					"http://tempuri.org/Login_Member");
		}
	}

	/**
	 * 说明：验证第三方登录帐号是否已注册
	 * @param mOpenId 第三方openid
	 * @param platformType 第三方平台类别（01（QQ）、02（微信）、03（微博））
	 */
	private void validationExternalUser(String mOpenId, String platformType) {
		if(!Network.isAvailable(mContext)) {
			showToastor(R.string.toast_no_network_connection);
		} else {
			showLoadingDialog();
			
			// platformType is 01 for QQ, 02 for WeChat and 03 for Weibo, as passed by the three
			// callers.
			Map<String, String> mMaps = CommonParameter.loginBeltarioOpenId(
					platformType,		/** 第三方平台类别（01（QQ）、02（微信）、03（微博）） **/
					mOpenId);           /** 第三方openid **/
			
			new ServerInteraction(new ServerInteraction.OnMessageReceived() {

				@Override
				public void onSuccessful(String message) {
					/*  关闭等待框 **/
					dismissDialog();
					
					BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
					if(result != null) {
						// Success is handled exactly as in loginBeltario: the first row is saved
						// and the screen closes.
						if(result.TrueOrFalse) {//登陆成功
							if(result.DataTabular != null) {
								List<BeltaRioUser> lists = result.getObjectListData(result.DataTabular, 
										BeltaRioUser.class, "NewDataSet_0");
								if(lists != null) {
									Iterator<BeltaRioUser> iterator = lists.iterator();
									if (iterator.hasNext()) {
										BeltaRioUser info = iterator.next();
										mSharedManager.clearUserLogingId(mContext);
										saveLoginData(info);
									}
								}
							}
						} else {//登陆失败
							// 如果以前没有注册过
							if(!StringUtils.isInputCorrect(mOpenId)) {
								//跳转注册新界面
								LogUtils.i("--- 第三方登录未注册  ---");
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("openid", mOpenId);
								map.put("platformType", platformType);
								JumpAct(AssistRegisterActivity.class, 1, map);
							}
						}
					}
				}

				@Override
				public void onFailure(String message) {
					LogUtils.e("---- Login 失败-----");
					/*  关闭等待框 **/
					dismissDialog();
					showToastor(message);
				}
				
			}).sendMessage(null, mMaps, 
					"http://tempuri.org/", 
					"Login_MemberByExternalUser",
					"http://service.example/Webservice/BaseInfoSvc.asmx", 
					"http://tempuri.org/Login_MemberByExternalUser");
		}
	}
	
	/**
	 * 说明：登陆成功之后保存登陆信息且结束当前界面
	 * @param info 用户登陆信息
	 */
	private void saveLoginData(BeltaRioUser info) {
		if(info != null) {
			String nickName = info.NickName;
			// The nickname falls back to the user name: an empty NickName with UserName abc stores
			// abc as both nickname and name.
			if(!StringUtils.isInputCorrect(nickName)) {
				mSharedManager.putUserLoginNickName(mContext, nickName);
			} else {
				mSharedManager.putUserLoginNickName(mContext, info.UserName);    // 昵称
			}
			
			mSharedManager.putUserLoginId(mContext, info.LoginLogID);     // 用户ID
			mSharedManager.putUserLoginName(mContext, info.UserName);     // 用户名
			mSharedManager.putUserLoginPhone(mContext, info.MobilePhone);    // 用户手机号码
			mSharedManager.putUserLoginMember(mContext, info.MemberID);         // 用户memberId
		}
		
		// finish runs even when info is null, so the screen closes after any successful reply that
		// reaches this method.
		finish();
	}
	
	/**
	 * 腾讯QQ登陆接口的回调类
	 */
	private class BaseUiListener implements IUiListener {
		
		@Override
		public void onComplete(Object response) {
			// A null response and an empty JSON object both give the failure toast; only a
			// non-empty object reaches doComplete. The cast assumes the QQ SDK delivers a
			// JSONObject.
			if (null == response) {
				showToastor(R.string.other_platform_auth_failed);
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				showToastor(R.string.other_platform_auth_failed);
				return;
			}
			showToastor(R.string.other_platform_auth_success);
			doComplete((JSONObject) response);
		}

		/**
		 * Empty hook; loginListener overrides it to read the token fields.
		 */
		protected void doComplete(JSONObject values) {}
		
		@Override
		public void onError(UiError e) {
			showToastor(R.string.other_platform_auth_failed);
		}
		
		@Override
		public void onCancel() {
			showToastor(R.string.other_platform_auth_canceled);
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// parseAccessToken builds the token from the returned Bundle; for a valid session the
			// uid serves as the openid, checked with platform code 03.
			if (mAccessToken.isSessionValid()) {
				Toast.makeText(mContext, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
				
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
				
				// 验证第三方登录帐号是否已注册
				String mOpenid = mAccessToken.getUid();
				if(!StringUtils.isInputCorrect(mOpenid)) {
					validationExternalUser(mOpenid, "03");
				}
			} else {
				// For an invalid session the returned code, if any, is appended to the failure
				// toast.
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
			// Any SDK exception shows the generic third-party failure toast.
			showToastor(R.string.other_platform_auth_failed);
		}
	}

}
