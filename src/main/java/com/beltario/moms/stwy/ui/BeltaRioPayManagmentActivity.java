/*
 * Hub screen for payment-password tasks: it routes to the modify, forget and first-time-set
 * screens, and hides the set-password entry once a payment password is known to exist. That state
 * is read from SharedPreferencesManager on create and written back when the set screen returns
 * RESULT_OK.
 */
package com.beltario.moms.stwy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.SharedPreferencesManager;

/**
 * 支付管理
 *
 */
public class BeltaRioPayManagmentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The set-password entry and its divider line, which are always hidden together.
     */
    private TextView beltario_pay_password_new, beltario_pay_password_new_line;
    /**
     * Request code passed when opening the set screen, so onActivityResult can recognise its
     * reply.
     */
    public static final int REQUEST_PAY_PWDSET = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_managment_layout);
        beltario_pay_password_new = (TextView) findViewById(R.id.beltario_pay_password_new);
        beltario_pay_password_new_line = (TextView) findViewById(R.id.beltario_pay_password_new_line);
        beltario_pay_password_new.setOnClickListener(this);
        findViewById(R.id.beltario_pay_password_modify).setOnClickListener(this);
        findViewById(R.id.beltario_pay_password_forget).setOnClickListener(this);
        findViewById(R.id.bt_return).setOnClickListener(this);

        boolean isSetPayPassword = SharedPreferencesManager.getInstance().getIsSetPayPassword(this);

        // A member who already has a payment password sees only the modify and forget entries.
        if (isSetPayPassword){
            beltario_pay_password_new_line.setVisibility(View.GONE);
            beltario_pay_password_new.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
            case R.id.beltario_pay_password_modify:
                JumpAct(BeltaRioPayModifyActivity.class, null);
                break;
            case R.id.beltario_pay_password_forget:
                JumpAct(BeltaRioPayForgetActivity.class, null);
                break;
            case R.id.beltario_pay_password_new:
                // Only this screen is started for a result; modify and forget report nothing back
                // here.
                JumpAct(BeltaRioPayNewActivity.class,REQUEST_PAY_PWDSET, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful set, the flag is stored first so later visits start with the entry
        // hidden, and then the entry is hidden on this screen too.
        if (requestCode == REQUEST_PAY_PWDSET && resultCode == RESULT_OK) {
            SharedPreferencesManager.getInstance().putIsSetPayPassword(this,true);
            beltario_pay_password_new_line.setVisibility(View.GONE);
            beltario_pay_password_new.setVisibility(View.GONE);
        }
    }
}
