/*
 * Resets a member's login password after phone verification. Typing a phone number that passes
 * Utils.isPhoneNumber reveals the send-code button. That button starts a countdown and asks the
 * SendSMS SOAP method to text a code, sending the number, the device IMEI and the value "03". An
 * SmsReceiver, registered for the screen's lifetime, is handed the code field. Submit validates
 * the name, phone, code and new password in that order, then hashes the password with
 * MD5Utils.getMD5. It sends everything with the IMEI to Update_Member and closes the screen on
 * success.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.moms.stwy.utils.VerificationCountdown;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.MD5Utils;
import com.beltario.utils.SmsReceiver;
import com.beltario.utils.StringUtils;
import com.beltario.utils.TelephoneUtil;

import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private EditText mUserName = null;
	private EditText mNewPwd = null;
	private Button mSubmitBt = null;
	private Context mContext = null;
	/**
	 * Passed to VerificationCountdown together with the literal 60 given to execute; both are 60
	 * as written.
	 */
	private int mCountdown = 60;
	private CheckedTextView mPasswordState;
	private EditText mVerificationCode = null;
	private Button mSendVerification = null;
	private SmsReceiver smsReceiver= null;
	private EditText mPhoneNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_forget_password_layout);
		init();
		listener();
		//注册短信广播接收
		smsReceiver = new SmsReceiver(mVerificationCode,"10690");
		smsReceiver.registerSmsReceiver(mContext);
	}

	private void init() {
		findViewById(R.id.return7).setOnClickListener(this);
		mUserName = (EditText)findViewById(R.id.forget_user_name);
		mPhoneNumber = (EditText)findViewById(R.id.forget_user_phone);
		mSendVerification = (Button)findViewById(R.id.bt_send_verification_code);
		mSendVerification.setOnClickListener(this);
		mVerificationCode = (EditText)findViewById(R.id.forget_verification_code);
		mNewPwd = (EditText)findViewById(R.id.forget_user_password);
		mPasswordState = (CheckedTextView) findViewById(R.id.show_new_login_pwd);
		mSubmitBt = (Button)findViewById(R.id.forget_user_submit);
		mSubmitBt.setOnClickListener(this);
		findViewById(R.id.show_new_login_pwd_layout).setOnClickListener(this);
	}
	
	private void listener() {
		mPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Reads and trims the field instead of using s, so leading or trailing spaces do
				// not keep a valid number from showing the button.
				String phone = mPhoneNumber.getText().toString().trim();
				if (Utils.isPhoneNumber(phone)) {
					// The button is made visible only when not already shown. Any text that fails
					// the check hides it again while it keeps its space in the layout.
					if (!mSendVerification.isShown()) {
						mSendVerification.setVisibility(View.VISIBLE);
					}
				}else {
					mSendVerification.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send_verification_code:
			String phone = mPhoneNumber.getText().toString().trim();
			// The number is validated again at click time, and an invalid one moves focus back to
			// the phone field.
			if (!Utils.isPhoneNumber(phone)) {
				showToastor(R.string.input_registered_user_phone_error);
				mPhoneNumber.setFocusable(true);
				mPhoneNumber.setFocusableInTouchMode(true);
				mPhoneNumber.requestFocus();
			}else {
				String imei = TelephoneUtil.getIMEI(mContext);
				// Without an IMEI neither the countdown nor the request is started.
				if (StringUtils.isInputCorrect(imei)) {
					showToastor(R.string.toast_input_imei_error);
				}else {
					//倒计时
					new VerificationCountdown(mContext, mSendVerification, mCountdown).execute(60);
					showLoadingDialog();
					Map<String, String> mMaps = CommonParameter.verifyUserPhone(phone, imei, "03");
					ServerInteraction thread = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
						@Override
						public void onSuccessful(String message) {
							dismissDialog();
							BeltaRioJsonResult result = BeltaRioJsonResult.parseObject(message);
							if (result != null) {
								if (result.TrueOrFalse) {
									showToastor(R.string.send_verification_code_successful);
								}else {
									showToastor(R.string.send_verification_code_failure);
								}
							}else{
								// A reply that cannot be parsed is reported with the same message
								// as a refusal from the server.
								showToastor(R.string.send_verification_code_failure);
							}
						}
						@Override
						public void onFailure(String message) {
							showToastor(message);
							dismissDialog();
						}
					});
					String namespace = "http://tempuri.org/";
					String url = "http://app.service.example/Webservice/CommonSvc.asmx";
					String methodName = "SendSMS";
					String soapAction = namespace + methodName;
					thread.sendMessage(null, mMaps, namespace, methodName, url, soapAction);
				}
			}
			break;
		case R.id.return7:
			finish();
			break;
		case R.id.show_new_login_pwd_layout:
			boolean login = mPasswordState.isChecked();
			// Unchecked means the password is masked. A click shows plain text and checks the box,
			// and a second click masks it again.
			if (!login) {
				mNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else{
				mNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			mPasswordState.setChecked(!login);
			break;
		case R.id.forget_user_submit:
			String name = mUserName.getText().toString().trim();
			String phone2 = mPhoneNumber.getText().toString().trim();
			String vcodeStr = mVerificationCode.getText().toString().trim();
			String newPwd = mNewPwd.getText().toString().trim();
			// The checks stop at the first problem and show its message; for field problems they
			// also move focus to that field, so each click reports one error at most.
			if (Utils.isInputCorrect(name)) {
				showToastor(R.string.input_registered_user_name);
				mUserName.setFocusable(true);
				mUserName.setFocusableInTouchMode(true);
				mUserName.requestFocus();
			}else if (Utils.isInputCorrect(phone2) || !Utils.isPhoneNumber(phone2)) {
				showToastor(R.string.input_registered_user_phone_error);
				mPhoneNumber.setFocusable(true);
				mPhoneNumber.setFocusableInTouchMode(true);
				mPhoneNumber.requestFocus();
			}else if (Utils.isInputCorrect(vcodeStr)) {
				showToastor(R.string.input_verification_code);
				mVerificationCode.setFocusable(true);
				mVerificationCode.setFocusableInTouchMode(true);
				mVerificationCode.requestFocus();
			}else if (Utils.isInputCorrect(newPwd)) {
				showToastor(R.string.hint_input_reset_pwd);
				mNewPwd.setFocusable(true);
				mNewPwd.setFocusableInTouchMode(true);
				mNewPwd.requestFocus();
			}else if (newPwd.length() < 7) {
				showToastor(R.string.modify_pay_pwd_new_pwd_not_enough);
			}else if (!Network.isConnected(mContext)) {
				showToastor(R.string.toast_no_network_connection);
			}else{
				String imei = TelephoneUtil.getIMEI(mContext);
				if (StringUtils.isInputCorrect(imei)) {
					showToastor(R.string.toast_input_imei_error);
				}else {
					showLoadingDialog();
					// Only the hash of the trimmed password is sent; the name, phone and code go
					// as typed, trimmed.
					String newpswd = MD5Utils.getMD5(newPwd);
					Map<String, String> mMaps = CommonParameter.updateUserPassword(name, phone2, newpswd, vcodeStr, imei);
					ServerInteraction thread = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
						@Override
						public void onSuccessful(String message) {
							dismissDialog();
							BeltaRioJsonResult JsonResult = BeltaRioJsonResult.parseObject(message);
							// If the reply cannot be parsed, the dialog is closed and the screen
							// stays open without any message.
							if (JsonResult != null) {
								if (JsonResult.TrueOrFalse) {
									showToastor(R.string.modify_nick_name_successful);
									// Finishes without setResult, so a caller that started this
									// screen for a result gets the default cancelled result.
									finish();
								} else {
									if (!StringUtils.isInputCorrect(JsonResult.Message)) {
										showToastor(JsonResult.Message);
									}else{
										showToastor(R.string.modify_nick_name_failure);
									}
								}
							}
						}
						@Override
						public void onFailure(String message) {
							dismissDialog();
							showToastor(message);
						}
					});
					String namespace = "http://tempuri.org/";
					String url = "http://app.service.example/Webservice/BaseInfoSvc.asmx";
					String methodName = "Update_Member";
					String soapAction = namespace + methodName;
					thread.sendMessage(null, mMaps, namespace, methodName, url, soapAction);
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
		// 取消注册短信监听
		if (smsReceiver != null) {
			// Unregisters the receiver set up in onCreate so it does not outlive the screen; the
			// null check skips this when no receiver was created.
			smsReceiver.unRegisterSmsReceiver(mContext);
		}
	}
}
