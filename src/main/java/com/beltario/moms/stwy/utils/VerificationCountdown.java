/*
 * Runs a verification-code countdown on a button: it disables the button, then shows the remaining
 * seconds once per second, then restores the button. The background thread only sleeps and
 * publishes the counter. All button changes happen in the AsyncTask callbacks, which run on the UI
 * thread. The counter is an instance field decremented in place, so each instance counts down only
 * once, as AsyncTask itself runs only once.
 */
package com.beltario.moms.stwy.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;

import com.beltario.moms.stwy.R;

public class VerificationCountdown extends AsyncTask<Integer, Integer, String>{
	private Context mContext = null;
	private Button mSendVerification = null;
	private int mCountdown = 0;

	public VerificationCountdown(Context context,Button mSendVerification, int countdown) {
		super();
		this.mContext = context;
		this.mSendVerification = mSendVerification;
		this.mCountdown = countdown;
	}

	@Override
	protected void onPreExecute() {// 在doInBackground之前调用
		super.onPreExecute();
		// Disabled before counting starts, so further taps cannot start a second countdown.
		mSendVerification
				.setClickable(false);// 设置按钮不可用
	}

	@Override
	protected String doInBackground(Integer... params) {
		// The countdown is the constructor's; the execute parameters are not read.
		// Counts from it down to 0 inclusive: 61 updates, about 61 s for 60.
		while (mCountdown >= 0) {// 循环 当秒数大于等于0的时候循环处理
			this.publishProgress(mCountdown);// 更新进度，调用update..凡是在这里调用publish..的方法都将进入onProgressUpdate方法进行进度更新
			try {
				Thread.sleep(1000);// 多线程沉睡1秒钟，也就是延迟1秒钟，单位毫秒
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mCountdown--;
		}
		// This text reaches onPostExecute and becomes the button label.
		return mContext.getResources().getString(
				R.string.toast_get_register_vCode);// 返回倒计时结束后按钮显示的文字
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		mSendVerification
				.setBackgroundResource(0);
		// With values[0] = 5 the label is "5" followed by the resource text.
		mSendVerification.setText(values[0] + mContext.getResources().getString(R.string.toast_again_get_register_vCode));
		mSendVerification.setTextColor(0xff807d7d);// 设置颜色
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mSendVerification
				.setBackgroundResource(R.drawable.bt_verification_code);// 改变背景图片
		mSendVerification
				.setClickable(true);// 按钮可用
		mSendVerification.setText(result);
		mSendVerification.setTextColor(mContext.getResources().getColor(R.color.black));// 设置黑色
	}

}
