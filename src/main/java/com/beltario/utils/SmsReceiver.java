/*
 * A BroadcastReceiver registered at runtime for incoming SMS. For each message part whose sender
 * starts with mFilterPhone, it takes the first standalone run of 4 to 6 digits and writes it into
 * the given EditText. isRegistered is tracked so that unregistering twice, or before registering,
 * does nothing.
 */
package com.beltario.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动填写: 只读取发送号码以指定前缀开头的短信
 */
public class SmsReceiver extends BroadcastReceiver {

	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * The lookarounds forbid a digit on either side, so "code 12345678" matches nothing, while
	 * "code 1234." yields "1234".
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private EditText mCodeEdit;
	private String mFilterPhone;
	private boolean isRegistered = false;

	public SmsReceiver(EditText codeEdit, String filterPhone) {
		mCodeEdit = codeEdit;
		mFilterPhone = filterPhone;
	}

	public void registerSmsReceiver(Context context) {
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		// Raises this receiver's priority among ordered receivers of the same broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		context.registerReceiver(this, filter);
		isRegistered = true;
	}

	public void unRegisterSmsReceiver(Context context) {
		if (isRegistered) {
			context.unregisterReceiver(this);
			isRegistered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (!SMS_RECEIVED.equals(intent.getAction()) || bundle == null) {
			return;
		}
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null) {
			return;
		}
		for (Object pdu : pdus) {
			// Each pdu is decoded on its own, so a message that arrives in parts is matched part
			// by part, and a later matching part overwrites the text set by an earlier one.
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, bundle.getString("format"));
			String address = message.getOriginatingAddress();
			// mFilterPhone must not be null, since startsWith(null) throws.
			if (address != null && address.startsWith(mFilterPhone)) {
				Matcher matcher = CODE.matcher(message.getMessageBody());
				if (matcher.find()) {
					// A receiver registered without a Handler gets onReceive on the main thread,
					// so setting the EditText text here is on the UI thread.
					mCodeEdit.setText(matcher.group());
				}
			}
		}
	}
}
