/*
 * Withdraws money from the member's balance. The balance arrives as the "balance" Intent extra and
 * is shown as is. onClick checks the typed amount against it and, once every check passes,
 * submitWithdrawal sends a Member_Withdraw request through ServerInteraction. On success the
 * screen returns a result to the caller and closes; any other outcome shows a toast and stays
 * open.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.Map;

/**
 * <p>Description：余额提现</p>
 */
public class BalanceWithdrawalActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	private TextView tv_balance;
	private EditText et_price;

	private String mMeberId;
	/**
	 * Kept as the caller's raw string: it is displayed verbatim and converted with
	 * Utils.stringToDouble only for the limit check.
	 */
	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_withdrawal);
		mContext = this;
		mMeberId = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
		balance = getIntent().getStringExtra("balance");
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		et_price = (EditText) findViewById(R.id.et_price);
		tv_balance.setText(balance);
		findViewById(R.id.withdrawal_money_button).setOnClickListener(this);
	}

	/**
	 * 返回（布局中 android:onClick="bt_return"）
	 */
	public void bt_return(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.withdrawal_money_button:
				// The checks run in order: empty, not positive, above balance, then offline. With
				// a balance of "50.00", typing "60" gives the exceed toast, "0" gives the error
				// toast, and "20" goes on to submit.
				String price = et_price.getText().toString();

				if (TextUtils.isEmpty(price)) {
					showToastor(R.string.balance_withdrawal_money_hint);
				} else if (Double.parseDouble(price) <= 0) {
					showToastor(R.string.balance_withdrawal_money_error);
				} else if (Double.parseDouble(price) > Utils.stringToDouble(balance)) {
					// 提现金额不能大于余额
					showToastor(R.string.balance_withdrawal_money_exceed);
				} else if (!Network.isConnected(mContext)) {
					showToastor(R.string.toast_no_network_connection);
				} else {
					// The amount is passed on exactly as typed, not reformatted.
					submitWithdrawal(mMeberId, price);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 提交提现
	 */
	private void submitWithdrawal(String meberId, String price) {
		// Only when isInputCorrect is false for the member id does the request go out; otherwise
		// the not-logged-in toast is shown.
		if (StringUtils.isInputCorrect(meberId)) {
			showToastor(R.string.user_not_logged);
		} else {
			showLoadingDialog();
			// The third argument is a fixed text sent with every withdrawal.
			Map<String, String> mMaps = CommonParameter.getUserWithdraw(meberId, price, "余额提现");

			new ServerInteraction(new ServerInteraction.OnMessageReceived() {
				@Override
				public void onSuccessful(String message) {
					LogUtils.i("提交提现:" + message);
					dismissDialog();
					// Parsed straight with fastjson; a null result falls through to the generic
					// failure toast.
					BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
					if (result != null && result.TrueOrFalse) {
						showToastor(R.string.balance_withdrawal_success);
						// 回到钱包，余额页签重新加载
						Intent intent = new Intent();
						intent.putExtra("rechargeState", true);
						// Reuses the result code declared on BalanceRechargeActivity, with
						// rechargeState set to true in the extras.
						setResult(BalanceRechargeActivity.rechargeResult, intent);
						finish();
					} else if (result != null && !StringUtils.isInputCorrect(result.Message)) {
						showToastor(result.Message);
					} else {
						showToastor(R.string.result_parameter_failure);
					}
				}

				@Override
				public void onFailure(String message) {
					// On transport failure the screen stays open, so the user can try again.
					dismissDialog();
					showToastor(message);
				}
			}).sendMessage(null, mMaps, "http://tempuri.org/",
					"Member_Withdraw", "http://app.service.example/Webservice/BaseInfoSvc.asmx",
					"http://tempuri.org/Member_Withdraw");
		}
	}
}
