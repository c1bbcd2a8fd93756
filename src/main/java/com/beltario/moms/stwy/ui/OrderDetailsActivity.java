/*
 * Displays one order passed in the "sendOrder" Serializable extra: its status and number, the
 * recipient and sender contacts, and a three-step progress of create, audit and dispatch dates.
 * The activity closes at once when the intent has no extras. init must run after setContentView
 * because it looks up every view in that layout. All text is filled from the order object once, in
 * onCreate.
 */
package com.beltario.moms.stwy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.BeltaRioOrderInfo;

public class OrderDetailsActivity extends BaseActivity {
	private BeltaRioOrderInfo mOrder = null;  // 当前订单对象
	private TextView mOrderState = null;  // 订单状态
	private TextView mRecipientName = null;  // 收件人姓名
	private TextView mRecipientPhone = null;  // 收件人手机号码
	private TextView mRecipientArea = null;  // 收件人区域(省-市-区)
	private TextView mRecipientAddress = null;  // 收件人的详细地址
	private TextView mSenderName = null;  // 发件人姓名
	private TextView mSenderPhone = null;  // 发件人手机号码
	private TextView mSenderArea = null;  // 发件人区域(省-市-区)
	private TextView mSenderAddress = null;  // 发件人的详细地址
	private TextView mOrderNumber = null;  // 订单号
	private TextView mCreateDate = null;  // 创建时间
	private TextView mAuditDate = null;  // 审核时间
	private ImageView im_create,im_audit,im_dispatch;
	private TextView mDispatchDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getIntent().getExtras() == null){
			finish();
			return;
		}
		setContentView(R.layout.activity_order_details_layout);
		
		mOrder = (BeltaRioOrderInfo) getIntent().getSerializableExtra("sendOrder");
		init();
		
		mOrderState.setText(mOrder.OrderStatusName);
		mOrderNumber.setText(mOrder.AppOrderNo);
		
		mRecipientName.setText(mOrder.C_Name);
		mRecipientPhone.setText(mOrder.C_Mobile);
		mRecipientAddress.setText(mOrder.C_Address);
		
		mSenderName.setText(mOrder.S_Name);
		mSenderPhone.setText(mOrder.S_Mobile);
		mSenderAddress.setText(mOrder.S_Address);
		
		// Each date that is present disables its own icon and re-enables the one before it, so
		// these checks must run in this order. With all three dates, create is disabled and then
		// re-enabled by the audit step, and audit is re-enabled by the dispatch step, leaving only
		// the dispatch icon disabled. With a create date and a dispatch date but no audit date,
		// both the create icon and the dispatch icon end disabled.
		if(!TextUtils.isEmpty(mOrder.CreateDate)){
			mCreateDate.setText(mOrder.CreateDate);
			im_create.setEnabled(false);
		}
		if(!TextUtils.isEmpty(mOrder.AuditDate)){
			mAuditDate.setText(mOrder.AuditDate);
			im_create.setEnabled(true);
			im_audit.setEnabled(false);
		}
		if(!TextUtils.isEmpty(mOrder.DispatchDate)){
			mDispatchDate.setText(mOrder.DispatchDate);
			im_audit.setEnabled(true);
			im_dispatch.setEnabled(false);
		}
		
		// Joins province, city and county with hyphens, so parts P, C and D give "P-C-D". The
		// sender area below is built the same way.
		String recipientArea = new StringBuilder().append(mOrder.C_Province).append("-")
				.append(mOrder.C_City).append("-")
				.append(mOrder.C_County).toString();
		mRecipientArea.setText(recipientArea);
		
		String senderArea = new StringBuilder().append(mOrder.S_Province).append("-")
				.append(mOrder.S_City).append("-")
				.append(mOrder.S_County).toString();
		mSenderArea.setText(senderArea);
	}

	/**
	 * 初始化控件
	 */
	private void init(){
		mOrderState = (TextView)findViewById(R.id.order_state);
		mRecipientName = (TextView)findViewById(R.id.order_recipient_name);
		mRecipientPhone = (TextView)findViewById(R.id.order_recipient_phone);
		mRecipientArea = (TextView)findViewById(R.id.order_recipient_area);
		mRecipientAddress = (TextView)findViewById(R.id.order_recipient_address);
		mDispatchDate = (TextView) findViewById(R.id.order_dispatch_date);
		
		mSenderName = (TextView)findViewById(R.id.order_sender_name);
		mSenderPhone = (TextView)findViewById(R.id.order_sender_phone);
		mSenderArea = (TextView)findViewById(R.id.order_sender_area);
		mSenderAddress = (TextView)findViewById(R.id.order_sender_address);
		
		mOrderNumber = (TextView)findViewById(R.id.order_number);
		mCreateDate = (TextView)findViewById(R.id.order_create_date);
		mAuditDate = (TextView)findViewById(R.id.order_audit_date);
		im_create = (ImageView) findViewById(R.id.im_create);
		im_audit = (ImageView) findViewById(R.id.im_audit);
		im_dispatch = (ImageView) findViewById(R.id.im_dispatch);
		
		// The back button only finishes the activity and returns no result to the caller.
		findViewById(R.id.bt_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
