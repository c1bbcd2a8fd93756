/*
 * Shows the trade number, price and pay platform handed over in the intent, and closes when the
 * return button is pressed.
 */
package com.beltario.moms.stwy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.utils.StringUtils;

/**
 * 用于显示公众号支付的异常信息
 */
public class PayConfirmException extends BaseActivity implements View.OnClickListener {
	private String price = null;
	private String rPlatform = null;
	private String playTradeNo = null;

	private TextView mPrice = null;
	private TextView mTradeNo = null;
	private TextView mPlatform = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pay_confirm_exception_layout);

		// The views are looked up before the extras are read, so they exist whichever branch
		// follows.
		mTradeNo = (TextView) findViewById(R.id.pay_confirm_exception_orderId);
		mPlatform = (TextView) findViewById(R.id.pay_confirm_exception_platform);
		mPrice = (TextView) findViewById(R.id.pay_confirm_exception_price);

		// Without extras, all three values stay null and the layout's own texts remain.
		if (getIntent().getExtras() != null) {
			playTradeNo = getIntent().getStringExtra("playTradeNo");
			rPlatform = getIntent().getStringExtra("rPlatform");
			price = getIntent().getStringExtra("price");
		}
		// A value is shown only when StringUtils.isInputCorrect returns false for it. The platform
		// code is first turned into display text by Utils.getPayPlatform.
		if (!StringUtils.isInputCorrect(playTradeNo)) {
			mTradeNo.setText(playTradeNo);
		}
		if (!StringUtils.isInputCorrect(price)) {
			mPrice.setText(price);
		}
		if (!StringUtils.isInputCorrect(rPlatform)) {
			mPlatform.setText(Utils.getPayPlatform(rPlatform));
		}
		findViewById(R.id.return_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_button:
			finish();
			break;

		default:
			break;
		}
	}

}
