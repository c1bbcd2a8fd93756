/*
 * Records a new unlock pattern in two draws. A first draw of four or more cells is kept in
 * choosePattern, and the view is cleared for a second draw. If the second draw is equal, it is
 * saved as the lock key through LockPatternView.patternToString and the activity returns
 * RESULT_OK. A different second draw shows an error and reveals tv_restart, which drops
 * choosePattern so the user can start over.
 */
package com.beltario.moms.stwy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.widget.LockPatternView;
import com.beltario.moms.stwy.widget.LockPatternView.Cell;
import com.beltario.moms.stwy.widget.LockPatternView.DisplayMode;
import com.beltario.moms.stwy.widget.LockPatternView.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义手势锁
 * 
 */
public class LockSettingActivity extends BaseActivity implements OnPatternListener {
	private static final String TAG = "LockSettingActivity";
	private LockPatternView lockPatternView;
	private TextView tv_content;
	private TextView tv_restart;
	/**
	 * Null while waiting for the first draw; set while waiting for the confirming draw.
	 */
	private List<Cell> choosePattern;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.activity_setting_lock);		
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_restart = (TextView) findViewById(R.id.tv_restart);
		lockPatternView.setOnPatternListener(this);
		tv_content.setText("绘制解锁图案");
		setEnableInput();
		tv_restart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePattern = null;
				setEnableInput();
				tv_content.setTextColor(Color.WHITE);
				tv_content.setText("绘制解锁图案");
				// INVISIBLE keeps the link's space in the layout.
				tv_restart.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * 设置下次图案输入
	 */
	private void setEnableInput() {
		// Clearing before enabling leaves an empty grid ready for the next draw.
		lockPatternView.clearPattern();
		lockPatternView.enableInput();
	}
	
	private void setOK() {
		//保存当前图案以供下次解锁用
		SharedPreferencesManager.getInstance().putLockKey(this, LockPatternView.patternToString(choosePattern));
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	
	/**
	 * 点击返回按钮
	 * @param v
	 */
	public void bt_return(View v){
		// Closes without saving anything, so the caller gets RESULT_CANCELED.
		finish();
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
		
		// Applies to both draws: a 3-cell draw is marked wrong, and choosePattern keeps whatever
		// it already held.
		if(pattern.size() < 4) {
			Toast.makeText(this, R.string.lockpattern_recording_incorrect_too_short, Toast.LENGTH_LONG).show();
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
		} else {
			if (choosePattern == null) {
				// Copied into a new list so later changes to the list the view passed in can't
				// alter the saved first draw.
				choosePattern = new ArrayList<Cell>(pattern);
				setEnableInput();
				tv_content.setText("再次绘制解锁图案");
			} else {
				// A mismatch keeps choosePattern, so further draws are still compared against the
				// first until tv_restart is tapped.
				if (choosePattern.equals(pattern)){
					setOK();
				} else {
					lockPatternView.setDisplayMode(DisplayMode.Wrong);
					tv_content.setTextColor(Color.RED);
					tv_content.setText("与上次绘制不一致，请重新绘制");
					shake();
					tv_restart.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	 private void shake() {
	        tv_content.startAnimation(AnimationUtils.loadAnimation(LockSettingActivity.this,
	                R.anim.shake));
	    }
}
