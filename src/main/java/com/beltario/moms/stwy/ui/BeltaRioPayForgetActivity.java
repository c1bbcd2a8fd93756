/*
 * Lets a logged-in member reset the payment password by proving identity with the login password
 * and an SMS verification code. onCreate reads the stored member id, binds the views and starts a
 * member lookup whose reply fills the phone field and reveals the send-code button. It also
 * registers an SMS receiver tied to the code field, which onDestroy unregisters. The send-code
 * button asks the server to text that phone; the confirm button checks both password inputs,
 * MD5-hashes them and submits them with the phone, device IMEI and typed code. Every request goes
 * through ServerInteraction, and each reply is parsed as BeltaRioJsonResult, whose TrueOrFalse
 * flag decides success.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.beltario.moms.stwy.widget.SubstitutionTextView;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.MD5Utils;
import com.beltario.utils.SmsReceiver;
import com.beltario.utils.StringUtils;
import com.beltario.utils.TelephoneUtil;
import com.beltario.widget.gridpassword.GridPasswordView;

import java.util.List;
import java.util.Map;

/***
 * 忘记支付密码
 *
 */
public class BeltaRioPayForgetActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Shows the member's phone. The number stored here with setPhoneText is read back through
     * getSubstitutionText by both the SMS request and the reset request, so those requests depend
     * on the member lookup having succeeded.
     */
    private SubstitutionTextView mUserPhone;
    private Button mSendVcode;
    private EditText mVCode;
    private GridPasswordView mPasswordView;
    private CheckedTextView mShowNewPwd = null;
    private Button mConfirm = null;
    private EditText mLoginPwd = null;
    /**
     * Member id from shared preferences, read once in onCreate and used only for the lookup;
     * modifyPayPassword reads it from preferences again at submit time.
     */
    private String mMeberId;
    /**
     * Kept so onDestroy can unregister the receiver that onCreate registered.
     */
    private SmsReceiver smsReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_forget_layout);
        mContext = this;
        mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
        mUserPhone = (SubstitutionTextView) findViewById(R.id.beltario_pay_forget_phone);
        mVCode = (EditText) findViewById(R.id.beltario_pay_forget_vcode);
        mLoginPwd = (EditText) findViewById(R.id.beltario_pay_forget_input_pwd);
        mSendVcode = (Button) findViewById(R.id.beltario_pay_forget_send_vcode);
        mPasswordView = (GridPasswordView) findViewById(R.id.beltario_pay_forget_new_pwd);
        mShowNewPwd = (CheckedTextView) findViewById(R.id.show_new_pay_pwd);
        mConfirm = (Button) findViewById(R.id.beltario_pay_pwd_confirm);

        mPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onMaxLength(String psw) {
            }

            @Override
            public void onChanged(String psw) {
                // Enables confirm only for a non-empty password of at least six characters: 12345
                // leaves it disabled and 123456 enables it. The code treats a true isInputCorrect
                // result as an empty value, here and throughout.
                if (StringUtils.isInputCorrect(psw)) {
                    mConfirm.setEnabled(false);
                } else {
                    mConfirm.setEnabled(psw.length() >= 6);
                }
            }
        });

        mConfirm.setOnClickListener(this);
        mSendVcode.setOnClickListener(this);
        findViewById(R.id.bt_return).setOnClickListener(this);
        findViewById(R.id.show_new_pay_pwd_layout).setOnClickListener(this);
        // Runs after the views are bound because the reply writes into mUserPhone and mSendVcode.
        getUserInfoData(mMeberId);
        //注册短信监听
        smsReceiver = new SmsReceiver(mVCode, "10690");
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity; it is handed the code field and a fixed sender string.
        smsReceiver.registerSmsReceiver(mContext);
    }

    /**
     * 查询用户信息
     */
    private void getUserInfoData(String meberId) {
        // Checks connectivity first and then the member id; with no id it shows the not-logged-in
        // toast and sends nothing.
        if (Utils.verifyNetwork(mContext)) {
            //判断ID是否为空
            if (Utils.isInputCorrect(meberId)) {
                showToastor(R.string.user_not_logged);
                return;
            }
            Map<String, String> mMaps = CommonParameter.getBeltaRioUserInfo(meberId);
            new ServerInteraction(new ServerInteraction.OnMessageReceived() {
                @Override
                public void onSuccessful(String message) {
                    // A null parse result falls through with no toast, while a false TrueOrFalse
                    // and a missing DataTabular both show the same parameter-failure toast.
                    BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
                    if (result != null) {
                        if (result.TrueOrFalse) {
                            if (result.DataTabular != null) {
                                // User rows come from the NewDataSet_0 table inside DataTabular.
                                List<BeltaRioUser> lists = result.getObjectListData(result.DataTabular, BeltaRioUser.class, "NewDataSet_0");
                                if (lists != null) {
                                    // 获取会员信息的JSON
                                    for (BeltaRioUser info : lists) {
                                        // Rows without a phone are skipped. The first row that has
                                        // one fills the field and reveals the send-code button,
                                        // then the loop stops. If no row has a phone, the field
                                        // stays unset and the button is left as it was.
                                        if (StringUtils.isInputCorrect(info.MobilePhone)) {
                                            continue;
                                        }
                                        // 会员信息
                                        mUserPhone.setPhoneText(info.MobilePhone);
                                        mSendVcode.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                            } else {
                                showToastor(R.string.result_parameter_failure);
                            }
                        } else {
                            showToastor(R.string.result_parameter_failure);
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    LogUtils.e("---- RegisterAc 失败-----");
                    showToastor(message);
                }
            }).sendMessage(null, mMaps, "http://tempuri.org/", "Find_AppMemberByID", "http://app.shop-backend.example/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/Find_AppMemberByID");
        } else {
            showToastor(R.string.toast_no_network_connection);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
            case R.id.beltario_pay_forget_send_vcode:
                // The SMS request needs a network connection and a device IMEI. Without the IMEI
                // it shows an error toast, and it neither starts the countdown nor sends.
                if (!Network.isConnected(mContext)) {
                    showToastor(R.string.toast_no_network_connection);
                } else {
                    // 获取手机IMEI
                    String mIMEI = TelephoneUtil.getIMEI(mContext);
                    if (!StringUtils.isInputCorrect(mIMEI)) {
                        //开启获取验证码倒计时
                        new VerificationCountdown(mContext, mSendVcode, 60).execute(60);
                        // Sends the phone filled in by the member lookup together with the IMEI
                        // and the fixed type string "02".
                        Map<String, String> mMaps = CommonParameter.verifyUserPhone(mUserPhone.getSubstitutionText(), TelephoneUtil.getIMEI(mContext), "02");
                        //联网请求
                        new ServerInteraction(new ServerInteraction.OnMessageReceived() {
                            @Override
                            public void onSuccessful(String message) {
                                BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
                                if (result != null) {
                                    if (result.TrueOrFalse) {
                                        showToastor(R.string.send_verification_code_successful);
                                    } else {
                                        // Prefers the server's own message when there is one and
                                        // falls back to the generic failure text; a null parse
                                        // result shows nothing.
                                        if (!StringUtils.isInputCorrect(result.Message)) {
                                            showToastor(result.Message);
                                        } else {
                                            showToastor(R.string.send_verification_code_failure);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                showToastor(message);
                            }
                        }).sendMessage(null, mMaps, "http://tempuri.org/", "SendSMS", "http://app.shop-backend.example/Webservice/CommonSvc.asmx", "http://tempuri.org/SendSMS");
                    } else {
                        showToastor(R.string.toast_input_imei_error);
                    }
                }
                break;
            case R.id.show_new_pay_pwd_layout:
                // Flips password visibility and the check mark together from the current checked
                // state, so the two stay in step: an unchecked mark becomes checked with the
                // password shown, and a second tap reverses both.
                boolean newChecked = mShowNewPwd.isChecked();
                mPasswordView.setPasswordVisibility(!newChecked);
                mShowNewPwd.setChecked(!newChecked);
                break;
            case R.id.beltario_pay_pwd_confirm:
                // The login password is trimmed before the empty check, but the pay password from
                // the grid is taken as entered. Each empty field stops the submit with its own
                // toast.
                String pwd = mLoginPwd.getText().toString().trim();
                if (StringUtils.isInputCorrect(pwd)) {
                    showToastor(R.string.beltario_pay_forget_input_pwd);
                    return;
                }
                String payPwd = mPasswordView.getPassWord();
                if (StringUtils.isInputCorrect(payPwd)) {
                    showToastor(R.string.modify_pay_pwd_new_pwd_not_null);
                    return;
                }
                modifyPayPassword(pwd, payPwd);
                break;
        }
    }

    /**
     * 忘记支付密码
     * @param loginPwd 登录密码
     * @param payPwd 支付密码
     */
    private void modifyPayPassword(String loginPwd, String payPwd) {
        if (!Network.isConnected(mContext)) {
            showToastor(R.string.toast_no_network_connection);
        } else {
            // The member id is re-read from preferences here rather than taken from mMeberId; an
            // empty id stops with the not-logged-in toast.
            String meberId = SharedPreferencesManager.getInstance().getUserLoginMember(this);
            if (StringUtils.isInputCorrect(meberId)) {
                showToastor(R.string.user_not_logged);
                return;
            }
            // Both passwords are MD5-hashed, so only the hashes go into the request map.
            String orignPwd = MD5Utils.getMD5(loginPwd);
            String newPwd = MD5Utils.getMD5(payPwd);
            // The verification code is taken from its field and trimmed, then sent with the phone
            // from the lookup and the device IMEI.
            Map<String, String> mMaps = CommonParameter.retrievePayPassword(meberId, TelephoneUtil.getIMEI(mContext), mUserPhone.getSubstitutionText(), orignPwd, newPwd, mVCode.getText().toString().trim());
            new ServerInteraction(new ServerInteraction.OnMessageReceived() {
                @Override
                public void onSuccessful(String message) {
                    BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
                    if (result != null) {
                        // Only a true TrueOrFalse closes the screen. A server message, if present,
                        // is shown instead of the generic failure text, and a null parse result
                        // also counts as failure.
                        if (result.TrueOrFalse) {
                            showToastor(R.string.toast_modify_success);
                            finish();
                        } else {
                            if (!StringUtils.isInputCorrect(result.Message)) {
                                showToastor(result.Message);
                            } else {
                                showToastor(R.string.toast_modify_failure);
                            }
                        }
                    } else {
                        showToastor(R.string.toast_modify_failure);
                    }
                }

                @Override
                public void onFailure(String message) {
                    showToastor(message);
                }
            }).sendMessage(null, mMaps, "http://tempuri.org/", "SubmitRetrievePayPassword", "http://app.shop-backend.example/Webservice/CommonSvc.asmx", "http://tempuri.org/SubmitRetrievePayPassword");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers the case where onCreate ended before the receiver was created.
        if (smsReceiver != null) {
            smsReceiver.unRegisterSmsReceiver(mContext);
        }
    }
}
