/*
 * Runs the sign-up screen: it checks nickname, phone, SMS verification code and password, requests
 * a code by SOAP call SendSMS, and registers through SOAP call Register_Member. onCreate runs init
 * to bind views and listeners, then builds an SmsReceiver around the verification field, which
 * onDestroy unregisters. Taps go through onClick, which validates input and, for registration,
 * hashes the password and hands off to register. On success the first returned user is stored
 * through SharedPreferencesManager and the activity finishes with resultCode.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioUser;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.moms.stwy.utils.VerificationCountdown;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.MD5Utils;
import com.beltario.utils.PhoneUtil;
import com.beltario.utils.SmsReceiver;
import com.beltario.utils.StringUtils;
import com.beltario.utils.TelephoneUtil;
import com.igexin.sdk.PushManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 注册新用户
 * 
 */
public class RegisterAccountActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Passed to setResult only after a registered user has been saved; leaving through the return6
	 * button finishes without setting any result.
	 */
	public static final int resultCode = 80;

	/** 上下文环境 */
	private Context mContext;
	/** 发送验证码 */
	private Button mSendVerification;
	/** 倒记时时间 */
	private int mCountdown = 60;

	/** 用户信息，报存在本地 */
	private SharedPreferencesManager mSharedPreferencesManager;

	/** 用户昵称 */
	private EditText mUserNameEdit;

	/** 用户手机号 */
	private EditText mUserPhoneEdit;
	/** 验证码 */
	private EditText mVerificationEdit;
	
	/** 用户密码 */
	private EditText mUserPasswordEdit;
	
	/** 显示/隐藏密码 */
	private CheckedTextView mShowPwd;
	/** 短信接收者 */
	private SmsReceiver smsReceiver = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		
		mContext = this;
		mSharedPreferencesManager = SharedPreferencesManager.getInstance();
		// init must run before the SmsReceiver is built, because that constructor receives
		// mVerificationEdit, which stays null until init looks it up.
		init();
		
		//获取短信验证码
		smsReceiver = new SmsReceiver(mVerificationEdit, "10690");
		// Registration here is paired with unRegisterSmsReceiver in onDestroy.
		smsReceiver.registerSmsReceiver(mContext);
	}
		
	private void init() {
		mUserNameEdit = (EditText) findViewById(R.id.edit_user_name);
		mUserPhoneEdit = (EditText) findViewById(R.id.edit_user_phone);
		mVerificationEdit = (EditText) findViewById(R.id.edit_verification_code);
		mUserPasswordEdit = (EditText) findViewById(R.id.edit_user_password);
		mSendVerification = (Button) findViewById(R.id.bt_send_verification_code);

		mShowPwd = (CheckedTextView) findViewById(R.id.show_register_pwd);
		mSendVerification.setOnClickListener(this);
		findViewById(R.id.return6).setOnClickListener(this);// 注册界面返回按钮注册
		findViewById(R.id.bt_register).setOnClickListener(this);
		findViewById(R.id.show_register_pwd_layout).setOnClickListener(this);
		
		// Re-evaluated on every edit of the phone field, so the send-code button is visible only
		// while the trimmed text passes Utils.isPhoneNumber.
		mUserPhoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String phone = mUserPhoneEdit.getText().toString().trim();
				if (Utils.isPhoneNumber(phone)) {
					// isShown also checks parent visibility; VISIBLE is set only when the button
					// is not already on screen.
					if (!mSendVerification.isShown()) {
						mSendVerification.setVisibility(View.VISIBLE);
					}
				} else {
					// INVISIBLE rather than GONE keeps the button's space, so the layout does not
					// shift while typing.
					mSendVerification.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * 上下文存储用户信息
	 * 
	 * @param mBeltaRioUser
	 *            用户信息
	 */
	private void savaUserInfo(BeltaRioUser mBeltaRioUser) {

		// Four fields of the returned user are stored locally before the result is set.
		mSharedPreferencesManager.putUserLoginName(mContext, mBeltaRioUser.UserName);
		mSharedPreferencesManager.putUserLoginPhone(mContext, mBeltaRioUser.MobilePhone);
		mSharedPreferencesManager.putUserLoginId(mContext, mBeltaRioUser.LoginLogID);
		mSharedPreferencesManager.putUserLoginMember(mContext, mBeltaRioUser.MemberID);
		// The caller receives resultCode, and finish closes the screen right after.
		setResult(resultCode);
		finish();
	}

	private void register(String userNickName, String phone, String verCode, String pwd) {
		if (Utils.verifyNetwork(this)) {
			// peekDecorView can return null before the window exists, hence the check before
			// hiding the keyboard.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			String imei = TelephoneUtil.getIMEI(mContext);

			// A true result from StringUtils.isInputCorrect on the IMEI is handled as a failure
			// here, showing the IMEI error toast and skipping the request.
			if (StringUtils.isInputCorrect(imei)) {
				showToastor(R.string.toast_input_imei_error);
			} else {
				showLoadingDialog();
				// The push client id and device model are sent with the registration alongside the
				// form values.
				String pushId = PushManager.getInstance().getClientid(mContext);
				String deviceModel = PhoneUtil.getPhoneInformation();
				// phone fills two argument slots, and two arguments are passed as null.
				Map<String, String> mMaps = CommonParameter.registerBeltarioAccount(userNickName, phone, pwd, "05", imei, phone,
						verCode, pushId, null, null, deviceModel);
				final ServerInteraction registerInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {

					@Override
					public void onSuccessful(String message) {
						dismissDialog();
						// If parsing yields null, the loading dialog has already been dismissed
						// and no message is shown.
						BeltaRioJsonResult mBeltaRioJsonResult = JSON.parseObject(message, BeltaRioJsonResult.class);

						if (mBeltaRioJsonResult != null) {
							if (mBeltaRioJsonResult.TrueOrFalse) {
								if (mBeltaRioJsonResult.DataTabular != null) {
									// Reads table "NewDataSet_0"; only the first user is saved,
									// and an empty list leaves the screen open with no message.
									List<BeltaRioUser> lists = mBeltaRioJsonResult.getObjectListData(
											mBeltaRioJsonResult.DataTabular, BeltaRioUser.class, "NewDataSet_0");
									if (lists != null) {
										Iterator<BeltaRioUser> iterator = lists.iterator();
										if (iterator.hasNext()) {
											BeltaRioUser info = iterator.next();
											savaUserInfo(info);
										}
									}
								} else {
									// An empty server message falls back to the generic failure
									// string.
									if (StringUtils.isInputCorrect(mBeltaRioJsonResult.Message)) {
										showToastor(R.string.result_parameter_failure);
									} else {
										showToastor(mBeltaRioJsonResult.Message);
									}
								}
							} else {
								showToastor(mBeltaRioJsonResult.Message);
							}
						}
					}

					@Override
					public void onFailure(String message) {
						LogUtils.e("---- RegisterAc 失败-----");
						dismissDialog();
						showToastor(message);
					}
				});
				// The same response handler serves every outcome; onFailure shows the transport
				// message after dismissing the dialog.
				registerInteraction.sendMessage(null, mMaps, "http://tempuri.org/", "Register_Member",
						"http://app.parcel-service.example/Webservice/BaseInfoSvc.asmx",
						"http://tempuri.org/Register_Member");				
			}
		} else {
			showToastor(R.string.toast_no_network_connection);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.return6:// 注册界面返回按钮监听事件
			this.finish();
			break;
		case R.id.bt_send_verification_code:
			//隐藏软件盘
			View view = getWindow().peekDecorView();
			// The keyboard is hidden before any check, so it closes even when the phone is
			// rejected.
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if (Network.isConnected(mContext)) {
				final String phone = mUserPhoneEdit.getText().toString().trim();
				if (Utils.isPhoneNumber(phone)) {
					// 获取手机IMEI
					String imei = TelephoneUtil.getIMEI(mContext);
					if (StringUtils.isInputCorrect(imei)) {// 获取IMEI码失败
						showToastor(R.string.toast_input_imei_error);
					} else {
						// The countdown is started before the SMS request is sent, so it runs
						// whatever the server answers.
						new VerificationCountdown(mContext, mSendVerification, mCountdown).execute(60);
						//调用服务器接口获取验证码
						Map<String, String> mMaps = CommonParameter.verifyUserPhone(phone, imei, "02");
						final ServerInteraction mServerInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
							@Override
							public void onSuccessful(String message) {
								Log.v("RegisterAccountActivity", message);
								BeltaRioJsonResult mBeltaRioJsonResult = JSON.parseObject(message, BeltaRioJsonResult.class);
								if (mBeltaRioJsonResult != null) {
									if (mBeltaRioJsonResult.TrueOrFalse) {
										showToastor(R.string.send_verification_code_successful);
									} else {
										// Without a server message the fixed send-failure string
										// is shown instead.
										if (StringUtils.isInputCorrect(mBeltaRioJsonResult.Message)) {
											showToastor(R.string.send_verification_code_failure);
										} else {
											showToastor(mBeltaRioJsonResult.Message);
										}
									}
								}

							}

							@Override
							public void onFailure(String message) {
								showToastor(message);
							}
						});
						mServerInteraction.sendMessage(null, mMaps, "http://tempuri.org/", "SendSMS",
								"http://app.parcel-service.example/Webservice/CommonSvc.asmx",
								"http://tempuri.org/SendSMS");
					}
				} else {
					showToastor(R.string.input_registered_user_phone_error);
					// Focusability is set before requestFocus so the phone field can receive focus
					// and the user can correct it.
					mUserPhoneEdit.setFocusable(true);
					mUserPhoneEdit.setFocusableInTouchMode(true);
					mUserPhoneEdit.requestFocus();
				}
			} else {
				showToastor(R.string.toast_no_network_connection);
			}
			break;
		case R.id.show_register_pwd_layout:
			// Checked means the password is visible: an unchecked view switches to plain text,
			// then the state is flipped.
			boolean isChecked = mShowPwd.isChecked();
			if (!isChecked) {
				mUserPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				mUserPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mShowPwd.setChecked(!isChecked);
			break;
		case R.id.bt_register:
			// 用户昵称非空非特殊字符检测
			String userNickName = mUserNameEdit.getText().toString().trim();
			// Fields are checked in order nickname, phone, verification code, password; only the
			// first failure is reported.
			if (Utils.isInputCorrect(userNickName)) {
				showToastor(R.string.toast_input_nickname_hint);
			} else {
				// 检测手机的正确性
				String phone = mUserPhoneEdit.getText().toString().trim();
				if (!Utils.isPhoneNumber(phone)) {
					showToastor(R.string.toast_input_phone_error);
				} else {
					String verCode = mVerificationEdit.getText().toString().trim();
					if (StringUtils.isInputCorrect(verCode)) {
						showToastor(R.string.toast_input_vCode_error);
					} else {
						String pswd = mUserPasswordEdit.getText().toString().trim();
						// The trimmed password must have at least 7 characters, so "abc123" is
						// rejected and " abc1234 " passes as "abc1234".
						if (pswd.length() < 7) {
							showToastor(R.string.toast_input_pwd_length_error);
						} else {
							// Only the MD5 hash is passed to register, never the typed password.
							String newpswd = MD5Utils.getMD5(pswd);
							register(userNickName, phone, verCode, newpswd);
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a receiver that was never created.
		if (smsReceiver != null) {
			smsReceiver.unRegisterSmsReceiver(mContext);
		}
	}
}
