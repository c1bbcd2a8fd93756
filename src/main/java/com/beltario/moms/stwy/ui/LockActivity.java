/*
 * Asks the user to redraw the unlock pattern saved through SharedPreferencesManager and compares
 * it with the stored one. On a match, it opens MyWalletActivity when the launching intent carries
 * a non-empty "FragmentUser" extra; otherwise it returns RESULT_OK. The screen closes in both
 * cases. Wrong draws count down errnumber and shake the message, and once it reaches zero, input
 * is disabled. A separate button opens a dialog that logs the account out.
 */
package com.beltario.moms.stwy.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.widget.LockPatternView;
import com.beltario.moms.stwy.widget.LockPatternView.Cell;
import com.beltario.moms.stwy.widget.LockPatternView.DisplayMode;
import com.beltario.moms.stwy.widget.LockPatternView.OnPatternListener;

import java.util.List;

/**
 * 图案锁验证页面
 * 
 */
public class LockActivity extends BaseActivity implements OnPatternListener {
	private static final String TAG = "LockActivity";
	
	private LockPatternView lockPatternView;	
	private TextView tv_content;
	private List<Cell> lockPattern;
	private Dialog mDialog;
	/**
	 * Wrong draws left before lockout. The message shows the value before it is decremented, so
	 * five wrong draws read 5, 4, 3, 2, 1 and the sixth disables input.
	 */
	private int errnumber = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取保存的图案密码
		SharedPreferencesManager.getInstance().getLockKey(this);
		String patternString = SharedPreferencesManager.getInstance().getLockKey(this);
		
		// finish() only schedules the close; onCreate carries on and still sets up the layout
		// below.
		if(TextUtils.isEmpty(patternString)){
			finish();
		}
		lockPattern = LockPatternView.stringToPattern(patternString);
		setContentView(R.layout.activity_lock);
		
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.lv_pwd_maniger).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The dialog is built on the first tap and reused afterwards.
				if(mDialog == null){
					initDialog();
				}
				mDialog.show();
			}
		});
		lockPatternView.setOnPatternListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		
		// List.equals compares the cells position by position, so the same cells drawn in another
		// order don't match.
		if(pattern.equals(lockPattern)){
			 if(!TextUtils.isEmpty(getIntent().getStringExtra("FragmentUser"))){
				 JumpAct(MyWalletActivity.class,null);
			 }else{
				 // The caller gets RESULT_OK only on this path; leaving any other way reports
				 // RESULT_CANCELED.
				 setResult(RESULT_OK,new Intent());
			 }
			finish();
		}else{
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			if(errnumber > 0){
				tv_content.setTextColor(Color.RED);
				tv_content.setText("输入错误，您还有" + errnumber-- + "次输入机会");
				shake();
			}else{
				// errnumber is 0 here, so the pattern view stops taking input for the rest of this
				// activity; a new instance starts again at 5.
				tv_content.setText("您的输入错误太多,请下次再试");
				lockPatternView.disableInput();
			}		
		}
	}	
/**
 *取消用户登陆 
 */
	public void initDialog(){
		// Confirming logs out. It clears the login id, broadcasts
		// "com.beltario.moms.stwy.cancellation" and sets the lock key to null, so the pattern is not
		// asked of the next account.
		mDialog = new AlertDialog.Builder(this)
         .setTitle("提示")
         .setMessage("确认退出此账号登录？")
         .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                    	 SharedPreferencesManager.getInstance().clearUserLogingId(LockActivity.this);
                    	 Intent intent = new Intent();
                    	 intent.setAction("com.beltario.moms.stwy.cancellation");
                    	 sendBroadcast(intent);
                    	 SharedPreferencesManager.getInstance().putLockKey(LockActivity.this, null);
                         finish();                         
                     }
         })
         .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) { 
                    	 mDialog.dismiss();
                     }
         })
         .create();
	}
/**
 * 点击返回按钮
 * @param v
 */
	public void bt_return(View v){
		// Closes without setting a result.
		finish();
	}
	
	 /**
	  * Plays R.anim.shake on the message after each counted wrong draw.
	  */
	 private void shake() {
	        tv_content.startAnimation(AnimationUtils.loadAnimation(LockActivity.this,
	                R.anim.shake));
	    }
}
