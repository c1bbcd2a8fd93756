/*
 * Changes the payment password for the logged-in member by sending the old and new passwords, each
 * at least six characters and both MD5-hashed, to the ChangePayPassword service. The member id is
 * read once in onCreate. The new-password grid enables the confirm button as it is typed, and a
 * confirm click runs checkPassword before hashing the values and calling modifyPayPassword. That
 * method shows a loading dialog that each reply callback dismisses, and only a true TrueOrFalse
 * closes the screen.
 */
package com.beltario.moms.stwy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.MD5Utils;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.utils.StringUtils;
import com.beltario.widget.gridpassword.GridPasswordView;

import java.util.Map;

/**
 * 修改支付密码
 */
public class BeltaRioPayModifyActivity extends BaseActivity implements View.OnClickListener {
    private GridPasswordView mOldPassword;
    private GridPasswordView mNewPassword;
    private CheckedTextView mShowNewPwd = null;
    private Button mConfirm = null;

    /**
     * Read from preferences once in onCreate; an empty value blocks the confirm action.
     */
    private String mMeberId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_modify_layout);
        mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(context);
        mOldPassword = (GridPasswordView) findViewById(R.id.beltario_pay_old_pwd);
        mNewPassword = (GridPasswordView) findViewById(R.id.beltario_pay_new_pwd);
        mShowNewPwd = (CheckedTextView) findViewById(R.id.show_new_pay_pwd);
        mConfirm = (Button) findViewById(R.id.beltario_pay_pwd_confirm);

        mNewPassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onMaxLength(String psw) {
            }

            @Override
            public void onChanged(String psw) {
                // The button stays disabled until the new password has at least six characters:
                // 12345 keeps it off and 123456 turns it on. The old password is not watched here,
                // so checkPassword covers it.
                if (StringUtils.isInputCorrect(psw) || psw.length() < 6) {
                    mConfirm.setEnabled(false);
                } else {
                    mConfirm.setEnabled(true);
                }
            }
        });

        mConfirm.setOnClickListener(this);
        findViewById(R.id.bt_return).setOnClickListener(this);
        findViewById(R.id.show_new_pay_pwd_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
            case R.id.show_new_pay_pwd_layout:
                // Visibility and check mark flip together from the current checked state; only the
                // new-password grid is affected.
                boolean newChecked = mShowNewPwd.isChecked();
                mNewPassword.setPasswordVisibility(!newChecked);
                mShowNewPwd.setChecked(!newChecked);
                break;
            case R.id.beltario_pay_pwd_confirm:
                // The whole confirm path runs only when Utils.isClickAllowed returns true;
                // otherwise the click is ignored.
                if (Utils.isClickAllowed()) {
                    if (TextUtils.isEmpty(mMeberId)) {
                        showToastor(R.string.user_not_logged);
                        return;
                    }
                    String oldPayPwd = mOldPassword.getPassWord();
                    String newPayPwd = mNewPassword.getPassWord();
                    // checkPassword shows its own toast for the first rule that fails, so a false
                    // result needs nothing more here. The raw values are replaced with their MD5
                    // hashes only after they pass.
                    if (checkPassword(oldPayPwd, newPayPwd)) {
                        oldPayPwd = MD5Utils.getMD5(oldPayPwd);
                        newPayPwd = MD5Utils.getMD5(newPayPwd);
                        modifyPayPassword(oldPayPwd, newPayPwd);
                    }
                }
        }
    }

    /**
     * 请求修改支付密码
     *
     * @param oldPayPwd 旧支付密码（MD5）
     * @param newPayPwd 新支付密码（MD5）
     */
    private void modifyPayPassword(String oldPayPwd, String newPayPwd) {
        // Returns before the loading dialog is shown, so no dialog is left open when offline.
        if (!Network.isConnected(context)) {
            showToastor(R.string.toast_no_network_connection);
            return;
        }
        showLoadingDialog();
        Map<String, String> maps = CommonParameter.getModifyPayPassword(mMeberId, oldPayPwd, newPayPwd);

        new ServerInteraction(new ServerInteraction.OnMessageReceived() {
            @Override
            public void onSuccessful(String message) {
                // The dialog is dismissed first in both callbacks, so it closes whatever the
                // reply.
                dismissDialog();
                LogUtils.i("修改支付密码  onSuccessful :" + message);
                BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
                if (result != null) {
                    if (result.TrueOrFalse) {
                        showToastor(R.string.toast_modify_success);
                        finish();
                    } else {
                        // A server message is preferred over the generic failure text, and a null
                        // parse result also shows that generic text.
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
                LogUtils.i("修改支付密码   onfailure :" + message);
                dismissDialog();
                showToastor(message);
            }
        }).sendMessage(null, maps, "http://tempuri.org/", "ChangePayPassword", "http://app.shop-backend.example/Webservice/CommonSvc.asmx", "http://tempuri.org/ChangePayPassword");

    }

    /**
     * Returns true only if every check passes. The checks run in order: old empty, new empty, old
     * shorter than six, new shorter than six, then equality. For old 123456 and new 123456 the
     * first four pass and the last shows the need-different toast. An old value of 12345 stops at
     * the third check, before equality is compared.
     */
    private boolean checkPassword(String oldPwd, String newPwd) {
        boolean result = false;
        if (TextUtils.isEmpty(oldPwd)) {
            showToastor(R.string.modify_pay_pwd_old_pwd_not_null);
        } else if (TextUtils.isEmpty(newPwd)) {
            showToastor(R.string.modify_pay_pwd_new_pwd_not_null);
        } else if (oldPwd.length() < 6) {
            showToastor(R.string.modify_pay_pwd_old_pwd_not_enough);
        } else if (newPwd.length() < 6) {
            showToastor(R.string.modify_pay_pwd_new_pwd_not_enough);
        } else if (oldPwd.equalsIgnoreCase(newPwd)) {
            showToastor(R.string.modify_pay_pwd_need_different);
        } else {
            result = true;
        }
        return result;
    }
}
