/*
 * Lets a logged-in member set a payment password. The grid input enables the confirm button once
 * the entry is acceptable. The confirm click hashes the entry with MD5Utils.getMD5, and
 * OpenPayFunction sends it to the ChangePayPassword SOAP method through ServerInteraction. The
 * member id is read once in onCreate from SharedPreferencesManager and is reused by both the click
 * handler and the request. On a successful reply the activity records that a pay password exists,
 * returns RESULT_OK to its caller and closes.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;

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
import com.beltario.widget.gridpassword.GridPasswordView;

import java.util.Map;

/**
 * 开通新密码界面
 */
public class BeltaRioPayNewActivity extends BaseActivity implements View.OnClickListener {
	private Button mConfirm = null;
	private Context mContext;
	/**
	 * Read only once, in onCreate, so a login made while this screen is open is not seen until the
	 * activity is created again.
	 */
	private String mMerberId = null;
	private GridPasswordView mPasswordView;
	private CheckedTextView mShowPayPwd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forces the soft keyboard open as soon as the screen shows, so the grid can be typed into
		// at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setContentView(R.layout.activity_pay_new_layout);
		mContext = this;
		mMerberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
		mPasswordView = (GridPasswordView) findViewById(R.id.beltario_pay_new_pwd);
		mShowPayPwd = (CheckedTextView) findViewById(R.id.show_new_pay_pwd);
		mConfirm = (Button) findViewById(R.id.beltario_pay_pwd_confirm);
		mPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onMaxLength(String psw) {
				LogUtils.i("-- onMaxLength --");
			}
			@Override
			public void onChanged(String psw) {
				// The button stays disabled while isInputCorrect returns true or fewer than six
				// characters are entered. For example, five digits keep it off, and a sixth digit
				// that isInputCorrect accepts turns it on.
				if (StringUtils.isInputCorrect(psw) || psw.length() < 6) {
					mConfirm.setEnabled(false);
				}else{
					mConfirm.setEnabled(true);
				}
			}

		});
		findViewById(R.id.show_new_pay_pwd_layout).setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		findViewById(R.id.bt_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			finish();
			break;
		case R.id.show_new_pay_pwd_layout:
			// The check mark and the password visibility are flipped together. An unchecked box
			// means hidden digits, and a click on the row reveals them and checks the box.
			boolean checked = mShowPayPwd.isChecked();
			mPasswordView.setPasswordVisibility(!checked);
			mShowPayPwd.setChecked(checked ? false : true);
			break;
		case R.id.beltario_pay_pwd_confirm:
			String pwdStr = mPasswordView.getPassWord();
			// The same isInputCorrect test is applied at click time, first to the password and
			// then to the stored member id, before anything is hashed or sent.
			if (StringUtils.isInputCorrect(pwdStr)) {
				showToastor(R.string.toast_input_pwd_error);
			}else if (StringUtils.isInputCorrect(mMerberId)) {
				showToastor(R.string.user_not_logged);
			}else {
				// Only the hash is passed on; the plain digits never reach OpenPayFunction.
				String newPwd = MD5Utils.getMD5(pwdStr);
				OpenPayFunction(mMerberId, newPwd);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开通操作
	 */
	private void OpenPayFunction(String merberId, String payPwd) {
		final String namespace = "http://tempuri.org/";
		final String url = "http://app.service.example/Webservice/CommonSvc.asmx";
		final String methodName = "ChangePayPassword";
		final String soapAction = namespace + methodName;
		if (!Network.isConnected(mContext)) {
			showToastor(R.string.toast_no_network_connection);
		} else if (StringUtils.isInputCorrect(mMerberId)) {
			showToastor(R.string.user_not_logged);
		} else {
			// The middle argument is passed as an empty string; the request parameters are built
			// from the member id and the hashed password.
			Map<String, String> maps = CommonParameter.getModifyPayPassword(merberId, "", payPwd);
			showLoadingDialog();
			// Both callbacks first dismiss the loading dialog shown just before. A reply that
			// parses to null closes the dialog without any toast.
			ServerInteraction thread = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String message) {
					dismissDialog();
					BeltaRioJsonResult JsonResult = BeltaRioJsonResult.parseObject(message);
					if (JsonResult != null) {
						if (JsonResult.TrueOrFalse) {
							showToastor(R.string.beltario_pay_open_success);
							// 表示用户已经设置了支付密码
							SharedPreferencesManager.getInstance().putIsSetPayPassword(mContext, true);
							// The result is set before finish so the caller receives RESULT_OK;
							// without it the caller would see the default cancelled result.
							setResult(RESULT_OK, new Intent());
							finish();
						} else {
							// A server Message that passes the isInputCorrect test is shown as it
							// is; otherwise a generic failure string is shown.
							if (!StringUtils.isInputCorrect(JsonResult.Message)) {
								LogUtils.i("--- 编辑地址失败 ---"+message);
								showToastor(JsonResult.Message);
							}else{
								showToastor(R.string.result_parameter_failure);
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
			thread.sendMessage(null, maps, namespace, methodName, url, soapAction);
		}
	}
}
