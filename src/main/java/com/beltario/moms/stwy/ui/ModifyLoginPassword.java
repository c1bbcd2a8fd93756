/*
 * Lets a logged-in member change the login password by entering the old and the new password.
 * onClick routes the back, show-password and submit controls. submitUpdate hides the keyboard,
 * checks connectivity and the inputs, hashes both passwords with MD5Utils and passes them to
 * updatePwdThread, which sends the SOAP request and closes the screen on a successful reply. The
 * member id is read once in onCreate and reused for every submit.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.MD5Utils;
import com.beltario.utils.StringUtils;

import org.ksoap2.serialization.SoapObject;

public class ModifyLoginPassword extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private EditText etOldPwd;
	private CheckedTextView mPasswordState;
	private EditText etNewPwd;
	private Button btSubmit;
	private ImageButton ibBack;// 标题栏返回按钮
	/**
	 * Set once in onCreate and not read again, so a login made while this screen is open is not
	 * picked up.
	 */
	private String mMeberId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_layout);
		mContext = this;
		mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
		init();
	}

	public void init() {
		etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mPasswordState = (CheckedTextView) findViewById(R.id.show_modify_pwd);
		btSubmit = (Button) findViewById(R.id.bt_update_pwd);
		ibBack =  (ImageButton) findViewById(R.id.imgbtn_back);
		
		ibBack.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		findViewById(R.id.show_modify_pwd_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			finish();
			break;
		// Only the new-password field toggles. When the checked view is unchecked the text is
		// shown plainly, and when it is checked the text is masked again; the checked state is
		// flipped afterwards to match.
		case R.id.show_modify_pwd_layout:
			boolean isChecked = mPasswordState.isChecked();
			if (!isChecked) {
				etNewPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

			} else {
				etNewPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			mPasswordState.setChecked(!isChecked);
			break;
		case R.id.bt_update_pwd:
			submitUpdate();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 提交修改
	 */
	private void submitUpdate(){
		// The keyboard is hidden first, so it closes even when the submit is rejected for being
		// offline or for invalid input.
		View view = getWindow().peekDecorView();
		if (view != null) {
		    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		if (Network.isConnected(mContext)) {
			String oldPwd = etOldPwd.getText().toString().trim();
			String newPwd = etNewPwd.getText().toString().trim();
			// Checks run in a fixed order and only the first failing one is reported: login, old
			// password present, new password present, then the two length checks.
			if (StringUtils.isInputCorrect(mMeberId)) {
				showToastor(R.string.user_not_logged);
			} else if (StringUtils.isInputCorrect(oldPwd)) {
				showToastor(R.string.hint_input_old_pwd);
			} else if (StringUtils.isInputCorrect(newPwd)) {
				showToastor(R.string.hint_input_reset_pwd);
			} else if(oldPwd.length()<7){
				showToastor(R.string.modify_pay_pwd_old_pwd_not_enough);
			} else if(newPwd.length()<7){
				showToastor(R.string.modify_pay_pwd_new_pwd_not_enough);
			} else {
				// Only the MD5 digests of the two passwords are placed in the request, never the
				// typed text.
				oldPwd = MD5Utils.getMD5(oldPwd);
				newPwd = MD5Utils.getMD5(newPwd);
				updatePwdThread(mMeberId, oldPwd, newPwd);
			}
		} else {
			showToastor(R.string.toast_no_network_connection);
		}
	}
	
	/**
	 * 修改登录密码
	 * @param oldPwd 原密码
	 * @param newPwd 新密码
	 */
	private void updatePwdThread(String meberId,String oldPwd, String newPwd) {
		showLoadingDialog();
		SoapObject mSoapObject = CommonParameter.modifyOldPassword(
				"http://tempuri.org/", meberId, oldPwd, newPwd);
		ServerInteraction mInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
			@Override
			public void onSuccessful(String message) {
					dismissDialog();
					// The reply is parsed straight into BeltaRioJsonResult with fastjson, and a
					// null result is reported as a failed change.
					BeltaRioJsonResult mResults =JSON.parseObject(message, BeltaRioJsonResult.class) ;
					if(mResults != null){
						if (mResults.TrueOrFalse) {
							showToastor(R.string.toast_modify_success);
							// The screen closes only on a confirmed change; on a rejection it
							// stays open for a retry and shows the server's Message when one is
							// present.
							finish();
						} else {
							if(!StringUtils.isInputCorrect(mResults.Message)){
								showToastor(mResults.Message);
							}else{
								showToastor(R.string.toast_modify_failure);
							}
						}
					}else{
						showToastor(R.string.toast_modify_failure);
					}
				}
			@Override
			public void onFailure(String message) {
				LogUtils.e("---- UpdatePwd 失败-----");
				dismissDialog();
				// A transport failure shows the text from ServerInteraction and leaves the entered
				// passwords in place.
				showToastor(message);
			};
		});
		// Unlike the logistics query, this call passes the operation name as well as the SOAP
		// action.
		mInteraction.sendMessage(mSoapObject, null, "http://tempuri.org/", "Update_Member_PasswordByOldPwd", 
				"http://app.beltario.com/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/Update_Member_PasswordByOldPwd");
	}
}
