/*
 * Registers an account tied to a third-party login: the openid and platform type come in as intent
 * extras, and without them the screen closes at once. The user types a nickname, phone, SMS code
 * and password. The send-code button asks the server to text a code and starts a countdown on the
 * button, while an SmsReceiver fills the code field. The register button checks the fields in
 * order and sends them with the MD5 of the password. The first returned user is saved to
 * SharedPreferencesManager, and the activity finishes with resultCode.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import java.util.List;
import java.util.Map;

/**
 * Description:辅助注册界面
 *
 */
public class AssistRegisterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the activity itself; it is used for system services, network checks, preference writes
	 * and registering the SMS receiver.
	 */
	private Context mContext;
	/**
	 * Both this and mPlatformType are read from the extras in onCreate and then passed unchanged
	 * to register.
	 */
	private String mOpenidStr = null; // 第三方openid 
	private String mPlatformType = null ; // 第三方平台标示符 
	private SharedPreferencesManager mSharedPreferencesManager ;
	/**
	 * Passed to setResult only after a returned user has been saved, so a caller can tell a stored
	 * login apart from a plain back press.
	 */
	public final static int resultCode = 80 ;
	/**
	 * Given to VerificationCountdown both as its constructor value and as its execute argument.
	 */
	private int mCountdown = 60 ;
	private EditText mUserNameEdit , mUserPhoneEdit , mVerificationEdit , mUserPasswordEdit ;
	// 发送验证码
	private Button mSendVerification ;
	// 显示密码或隐藏密码
	private CheckedTextView mShowPwd ;
	/**
	 * Carries only the registration request; the SMS request in verifyPhone builds its own
	 * ServerInteraction.
	 */
	private ServerInteraction mInteraction = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assist_register_layout);
		mContext = this ;
		// 实例化本地存储
		mSharedPreferencesManager = SharedPreferencesManager.getInstance();
		// Runs when the registration call returns; it always dismisses the loading dialog shown in
		// register before looking at the reply.
		mInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
			
			@Override
			public void onSuccessful(String result) {
				dismissDialog();
				BeltaRioJsonResult jsonResult = JSON.parseObject(result, BeltaRioJsonResult.class);
				if(jsonResult != null){
					LogUtils.e("---- AssistRegister -----"+jsonResult);
					if(jsonResult.TrueOrFalse){
						if(jsonResult.DataTabular != null){
							// Rows are read from the "NewDataSet_0" table; if TrueOrFalse is true
							// but no rows come back, nothing is saved and no toast is shown.
							List<BeltaRioUser> lists = jsonResult.getObjectListData(jsonResult.DataTabular, BeltaRioUser.class, "NewDataSet_0");
							if(lists != null && lists.size() > 0){
								// Only the first user is used: the break ends the loop after one
								// save, and saving also finishes the activity.
								for(BeltaRioUser info:lists){
									savaUserInfo(info);
									break;
								}
							}
						}
					}else{
						// A non-empty server message is shown as it is; otherwise a generic
						// failure string is used.
						if(!StringUtils.isInputCorrect(jsonResult.Message)){
							showToastor(jsonResult.Message);
						}else{
							showToastor(R.string.result_parameter_failure);
						}
					}
				}else{
					showToastor(R.string.result_parameter_failure);
				}
			}
			
			@Override
			public void onFailure(String err) {
				LogUtils.e("---- AssistRegister 失败-----");
				dismissDialog();
				showToastor(err);
			}
		});
		
		// A missing extra keeps the null field, and a missing key gives the empty default; both
		// fail the check below.
		if(getIntent().getExtras() != null){
			mOpenidStr = getIntent().getExtras().getString("openid", "");
			mPlatformType = getIntent().getExtras().getString("platformType", "");
			LogUtils.i("---- 第三方登陆ID -----"+mOpenidStr);
			LogUtils.i("---- 第三方登陆 平台 -----"+mPlatformType);
		}
		// A true result from StringUtils.isInputCorrect leads to the missing-parameters toast, so
		// here it marks an absent value; the same inverted reading holds for the other
		// isInputCorrect checks in this class.
		if(StringUtils.isInputCorrect(mOpenidStr) || StringUtils.isInputCorrect(mPlatformType)){
			showToastor(R.string.register_account_missing_parameters);
			finish();
		}else{
			init();
			// 注册短信广播接收者
			smsReceiver = new SmsReceiver(mVerificationEdit , "10690");
			smsReceiver.registerSmsReceiver(mContext);
		}
	}

	private void init(){
		mUserNameEdit = (EditText) findViewById(R.id.edit_user_name);
		mUserPhoneEdit = (EditText) findViewById(R.id.edit_user_phone);
		mVerificationEdit = (EditText) findViewById(R.id.edit_verification_code);
		mUserPasswordEdit = (EditText) findViewById(R.id.edit_user_password);
		mSendVerification = (Button) findViewById(R.id.bt_send_verification_code);
		mShowPwd = (CheckedTextView) findViewById(R.id.show_register_pwd);
		
		mSendVerification.setOnClickListener(this);
		findViewById(R.id.return6).setOnClickListener(this);
		findViewById(R.id.bt_register).setOnClickListener(this);
		findViewById(R.id.show_register_pwd_layout).setOnClickListener(this);
		mShowPwd.setOnClickListener(this);
		// Shows the send-code button only while the trimmed phone text passes Utils.isPhoneNumber,
		// checked again on every keystroke.
		mUserPhoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phone = mUserPhoneEdit.getText().toString().trim() ;
				if(Utils.isPhoneNumber(phone)){
					if(!mSendVerification.isShown()){
						mSendVerification.setVisibility(View.VISIBLE);
					}
				}else{
					// INVISIBLE rather than GONE keeps the button's space in the layout, so the
					// row does not shift as the number becomes valid or invalid.
					mSendVerification.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	// 短信广播接收者
	private SmsReceiver smsReceiver = null  ;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return6:// 退出
			finish();
			break;
		case R.id.bt_send_verification_code:
			// 发送校验码 
			String phone = mUserPhoneEdit.getText().toString().trim() ;
			// A bad number puts focus back on the phone field instead of sending anything.
			boolean phoneData = Utils.isPhoneNumber(phone);
			if(!phoneData){
				showToastor(R.string.input_registered_user_phone_error);
				mUserPhoneEdit.setFocusable(true);
				mUserPhoneEdit.setFocusableInTouchMode(true) ;
				mUserPhoneEdit.requestFocus();
			}else{
				verifyPhone(phone);
			}
			break;
		case R.id.show_register_pwd_layout:
			// The state before the click decides the result: unchecked switches to plain text,
			// checked goes back to masked, then the box is flipped.
			boolean isChecked = mShowPwd.isChecked();
			if(!isChecked){
				mUserPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mUserPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mShowPwd.setChecked(isChecked ? false : true);
			break;
		case R.id.bt_register: // 注册
			//0:用户昵称，1：用户手机 2：短信验证码 3：用户密码（MD5） 4：第三方登陆ID 5：第三方平台类型
			String name = mUserNameEdit.getText().toString().trim() ;
			// Checks run in order (nickname, phone, code, password), and only the first failure is
			// toasted.
			if(Utils.isInputCorrect(name)){
				showToastor(R.string.toast_input_nickname_hint);
			}else{
				String phone6 = mUserPhoneEdit.getText().toString().trim() ;
				boolean phoneData6 = Utils.isPhoneNumber(phone6);
				if(!phoneData6){
					showToastor(R.string.toast_input_phone_error);
				}else{
					String code = mVerificationEdit.getText().toString().trim() ;
					if(StringUtils.isInputCorrect(code)){
						showToastor(R.string.toast_input_vCode_error );
					}else{
						String pswd = mUserPasswordEdit.getText().toString().trim() ;
						// The trimmed password must be at least 7 characters: "abc1234" passes,
						// "abc123" is rejected.
						if(pswd.length() < 7){
							showToastor(R.string.toast_input_pwd_length_error);
						}else{
							// Only the MD5 hash is sent; the plain password never leaves this
							// method.
							String newpswd = MD5Utils.getMD5(pswd) ;
							register(name, phone6,code,newpswd,mOpenidStr,mPlatformType);
						}
					}
				}
			}
			break;

		default:
			break;
		}
		
	}
	// 验证手机号码信息
	private void verifyPhone(String phone){
		// The keyboard is hidden only when a decor view already exists, since peekDecorView does
		// not create one.
		if(Network.isConnected(mContext)){
			// 隐藏输入法
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// The number is read again from the field rather than taken from the parameter, so
			// both must pass isPhoneNumber.
			String phone2 = mUserPhoneEdit.getText().toString().trim();
			boolean phoneData = Utils.isPhoneNumber(phone2);
			if (!phoneData) {
				showToastor(R.string.input_registered_user_phone_error);
				mUserPhoneEdit.setFocusable(true);
				mUserPhoneEdit.setFocusableInTouchMode(true);
				mUserPhoneEdit.requestFocus();
			} else {
				String imei = TelephoneUtil.getIMEI(mContext) ;
				// Once the IMEI is present, the countdown on the button starts before the request
				// is sent, so it runs even if sending fails.
				if(!StringUtils.isInputCorrect(imei)){
					// 开始验证码倒计时
					new VerificationCountdown(mContext , mSendVerification , mCountdown ).execute(mCountdown);
					Map<String, String> mMaps = CommonParameter.verifyUserPhone(phone2, imei, "02");
					// No loading dialog is shown for this request, so neither callback dismisses
					// one; a reply that does not parse produces no toast.
					new ServerInteraction(new ServerInteraction.OnMessageReceived() {

						@Override
						public void onSuccessful(String result) {
							BeltaRioJsonResult jsonResult = JSON.parseObject(result, BeltaRioJsonResult.class);
							if(jsonResult != null){
								if(jsonResult.TrueOrFalse){
									showToastor(R.string.send_verification_code_successful);
								}else{
									showToastor(R.string.send_verification_code_failure);
								}
							}
						}

						@Override
						public void onFailure(String err) {
							showToastor(err);
						}
					}).sendMessage(null, mMaps, "http://tempuri.org/", "SendSMS",
							"http://app.shop.example/Webservice/CommonSvc.asmx", "http://tempuri.org/SendSMS");
				}else{
					showToastor(R.string.toast_input_imei_error);
				}
			}
		}else{
			showToastor(R.string.toast_no_network_connection);
		}
	}
	
	private void register(String name, String phone,String code,String pwd,String openId,String platformType){
		// 网络状态验证
		if (Utils.verifyNetwork(mContext)) {
			// 隐藏输入法
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			String imei = TelephoneUtil.getIMEI(mContext) ;
			// Checked before the loading dialog is shown, so returning here leaves no dialog open.
			if(StringUtils.isInputCorrect(imei)){
				showToastor(R.string.toast_input_imei_error);
				return ;
			}
			// Closed by dismissDialog in both callbacks of mInteraction.
			showLoadingDialog(); 
			String pushId = PushManager.getInstance().getClientid(mContext) ;
			String deviceModel = PhoneUtil.getPhoneInformation();
			// The phone number is passed twice, in two positions of the parameter map.
			Map<String, String> mMaps = CommonParameter.registerBeltarioAccount(name, phone, pwd, "05", imei, phone, code, pushId, openId, platformType,deviceModel);
			mInteraction.sendMessage(null, mMaps, "http://tempuri.org/", "Register_MemberByExternalUser",
					"http://app.shop.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/Register_MemberByExternalUser");
			
		}else{
			showToastor(R.string.toast_no_network_connection);
		}
	}
	
	/**
	 * Stores the login name, phone, login credential id and member id, then ends the screen with
	 * resultCode.
	 */
	private void savaUserInfo(BeltaRioUser user){
		// 用户登录名
		mSharedPreferencesManager.putUserLoginName(mContext, user.UserName);
		// 用户手机 
		mSharedPreferencesManager.putUserLoginPhone(mContext, user.MobilePhone);
		// 用户登录凭证
		mSharedPreferencesManager.putUserLoginId(mContext, user.LoginLogID);
		// 用户会员ID 
		mSharedPreferencesManager.putUserLoginMember(mContext, user.MemberID);
		setResult(resultCode);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is skipped when onCreate finished early and never created the receiver.
		if(smsReceiver != null){
			smsReceiver.unRegisterSmsReceiver(mContext);
		}
	}

}
