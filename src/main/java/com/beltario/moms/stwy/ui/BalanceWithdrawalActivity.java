package com.beltario.moms.stwy.ui;

import android.os.Bundle;
import android.view.View;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;

/**
 * <p>Description：余额提现</p>
 * 暂时只有标题和返回：提现的服务端接口尚未提供
 */
public class BalanceWithdrawalActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_withdrawal);
	}

	/**
	 * 返回（布局中 android:onClick="bt_return"）
	 */
	public void bt_return(View v) {
		finish();
	}
}
