/*
 * Base activity that shares setup and helpers. onCreate sets a translucent status bar on KitKat
 * and later, then creates the toast helper and the dialog that the toast and dialog methods use;
 * those methods null-check them, so early calls do nothing. The navigation helpers copy map
 * entries into Intent extras and play enter animations, while finish plays the exit animation.
 * updateDataDisplay switches between a list and its empty-state text.
 */
package com.beltario.moms.stwy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.moms.stwy.utils.Utils;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.utils.StringUtils;
import com.beltario.utils.Toastor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity{
	public Context context;
	private Toastor mToastor;
	private NormalDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog helpers pass this field to Utils.isActivityOn, so it must be set before they
		// are called.
		context = this;
		
		// 修改状态栏为透明色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		mToastor = new Toastor(this);
		mDialog = new NormalDialog(BaseActivity.this);
	}
	
	/**
	 * 弹出Toast消息时要进行非空验证
	 * @param resStr Toast中显示的字符串资源id
	 */
	public void showToastor(int resStr){
		if(mToastor !=null)
			mToastor.showSingletonToast(resStr);
	}
	
	/**
	 * 弹出Toast消息时要进行非空验证
	 * @param resStr Toast中显示的字符串
	 */
	public void showToastor(String resStr){
		// Shows the toast only when StringUtils.isInputCorrect returns false for the text.
		if(mToastor !=null)
			if(!StringUtils.isInputCorrect(resStr))
				mToastor.showSingletonToast(resStr);
	}
	
	/**
	 * dismiss Dialog对话框
	 */
	public void dismissDialog(){
		// Does nothing when Utils.isActivityOn reports the activity is not active, and dismisses
		// only a dialog that is currently showing.
		if(Utils.isActivityOn(context)){
			if(mDialog!= null){
				if(mDialog.isShowing()){
					mDialog.dismiss();
				}
			}	
		}	
	}
	
	/**
	 * 显示加载Dialog对话框
	 */
	public void showLoadingDialog() {
		if(Utils.isActivityOn(context)){
			if(mDialog!= null)
				mDialog.showLoadingDialog();		
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Called right after super.finish so the exit animation replaces the default transition of
		// this closing activity.
		overridePendingTransition(R.anim.activity_finish_b, R.anim.activity_finish_t);
	}

	
	/**
	 * 不带返回值的跳转页面
	 * @param cls
	 * @param map
	 */
	@SuppressWarnings("rawtypes")
	public void JumpAct(Class cls,Map<String, Object> map) {
		Intent intent = new Intent(this, cls);
		if (map != null)
			for (String key : map.keySet()) {
				Object object = map.get(key);
				// String is matched first. Integer, Double and Boolean also implement
				// Serializable, so they are stored through the Serializable overload. Values of
				// any other type, and null values, add no extra.
				if (object instanceof String)
					intent.putExtra(key, (String) object);

				else if (object instanceof Serializable)
					intent.putExtra(key, (Serializable) object);

				else if (object instanceof Integer)
					intent.putExtra(key, (Integer) object);

				else if (object instanceof Double)
					intent.putExtra(key, (Double) object);

				else if (object instanceof Boolean)
					intent.putExtra(key, (Boolean) object);
			}
			// Runs whether or not map is null; a null map starts the activity with no extras.
			startActivity(intent);
			// 进入Activity时的过渡闪动动画
			overridePendingTransition(R.anim.activity_jump_b, R.anim.activity_jump_t);	
	}
	
	/**
	 * 带返回值的跳转页面
	 * @param cls
	 * @param requestCode
	 */	
	@SuppressWarnings("rawtypes")
	public void JumpAct(Class cls,int requestCode,Map<String, Object> map) {
		Intent intent = new Intent(this, cls);
		if (map != null)
			for (String key : map.keySet()) {
				Object object = map.get(key);
				// Same type order as the other JumpAct: Strings first, then every other
				// Serializable value, including boxed numbers and Booleans.
				if (object instanceof String)
					intent.putExtra(key, (String) object);

				else if (object instanceof Serializable)
					intent.putExtra(key, (Serializable) object);

				else if (object instanceof Integer)
					intent.putExtra(key, (Integer) object);

				else if (object instanceof Double)
					intent.putExtra(key, (Double) object);

				else if (object instanceof Boolean)
					intent.putExtra(key, (Boolean) object);
			}

		// The result returns to onActivityResult with this requestCode.
		startActivityForResult(intent, requestCode);
		// 进入Activity时的过渡闪动动画
		overridePendingTransition(R.anim.activity_jump_b, R.anim.activity_jump_t);
	} 


	/**
	 * 刷新列表的数据
	 * <T> 可以传入任何的数据类型
	 * @param list 刷新的数据
	 * @param listView 进行出现或者隐藏的ListView
	 * @param text 进行出现或者隐藏的TextView
	 * @param StringId listview没有数据时显示的文本资源id
	 */
	public <T> void updateDataDisplay(List<T> list, ListView listView, TextView text, int StringId){
		// Does nothing if either view is null. A null list and an empty list both hide the list
		// and show StringId; one or more items shows the list and hides the text.
		if(null != listView && null != text){
			if(list == null){
				listView.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				text.setText(StringId);
			}else if(list.size() == 0){
				listView.setVisibility(View.GONE);
				text.setVisibility(View.VISIBLE);
				text.setText(StringId);
			}else{
				listView.setVisibility(View.VISIBLE);
				text.setVisibility(View.GONE);
			}
		}
	}
}
