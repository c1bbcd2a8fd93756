/*
 * Edits the member's nickname. onCreate builds one ServerInteraction whose callbacks serve every
 * submit, prefills the field from SharedPreferencesManager and wires the two buttons. A submit
 * checks the member id, the trimmed nickname and connectivity before replaceNickName sends the
 * map-based request. On success the new name is stored in preferences, broadcast and returned as
 * the activity result before the screen closes. All outcome messages pass through handler, so the
 * toast is shown on the activity's thread.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.utils.Toastor;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.utils.StringUtils;

import java.util.Map;

/**
 * 修改用户昵称
 */
public class ModifyUserNickName extends BaseActivity implements View.OnClickListener{
	/**
	 * Hides Activity.RESULT_OK inside this class, so setResult below passes 3, and a caller must
	 * compare the result code with this constant.
	 */
	public static final int RESULT_OK = 3;
	private Context mContext;
	private EditText mNickName;
	private SharedPreferencesManager mSharedPreferencesManager;
	private Toastor mToastor = null;
	/**
	 * Created once in onCreate and reused for each submit, so its callbacks always act on this
	 * activity's fields.
	 */
	private ServerInteraction mInteraction = null;
	private NormalDialog mDialog = null;
	private String memberId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick_name_layout);
		mContext = this;
		mToastor = new Toastor(mContext);
		mDialog = new NormalDialog(mContext);
		mSharedPreferencesManager = SharedPreferencesManager.getInstance();
		//初始化
		mInteraction = new ServerInteraction(new ServerInteraction.OnMessageReceived() {
			@Override
			public void onSuccessful(String message) {
				// The dialog is dismissed only if it is currently showing.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				BeltaRioJsonResult mResults =JSON.parseObject(message, BeltaRioJsonResult.class) ;
				if(mResults != null){
					if(mResults.TrueOrFalse){
						sendHandlerMsg(R.string.modify_nick_name_successful);
						// The saved nickname is read again from the field when the reply arrives
						// rather than carried over from the request.
						String nickName = mNickName.getText().toString().trim();
						// 将昵称保存到SharedPrefrence
						mSharedPreferencesManager.putUserLoginNickName(mContext, nickName);
						// One Intent serves both as the refresh.nickname broadcast, carrying the
						// name under nickName, and as the result data returned to the caller.
						Intent in = new Intent();
						in.setAction("com.beltario.moms.stwy.refresh.nickname");
						in.putExtra("nickName", nickName);
						sendBroadcast(in);
						setResult(RESULT_OK, in);
						ModifyUserNickName.this.finish();
					}else{
						sendHandlerMsg(R.string.modify_nick_name_failure);
					}
				}else{
					sendHandlerMsg(R.string.modify_nick_name_failure);
				}
			}
			@Override
			public void onFailure(String message) {
				sendHandlerMsg(R.string.modify_nick_name_failure);
				LogUtils.e("---- ModifyUserNickName 失败-----");
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			};
		});
		mNickName = (EditText) findViewById(R.id.nick_name_editText);
		String nickName = mSharedPreferencesManager.getUserLoginNickName(mContext);
		memberId = mSharedPreferencesManager.getUserLoginMember(mContext);
		// The stored nickname is prefilled only when the check accepts it; otherwise the field is
		// left empty.
		if(!StringUtils.isInputCorrect(nickName)){
			mNickName.setText(nickName);
		}
		findViewById(R.id.bt_nick_comple).setOnClickListener(this);
		findViewById(R.id.return_nick2).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.return_nick2:
				finish();
				break;
			case R.id.bt_nick_comple:
				// A missing member id blocks the request before the nickname or the network is
				// checked.
				if(StringUtils.isInputCorrect(memberId)){
					showToastMsg(R.string.hint_can_not_modify_nick_name);
					return;
				}
				String nickName = mNickName.getText().toString().trim();
				if(StringUtils.isInputCorrect(nickName)){
					showToastMsg(R.string.hint_nick_name_error);
					return;
				}
				if (Network.isConnected(mContext)) {
					replaceNickName(memberId, nickName);
				} else {
					showToastMsg(R.string.toast_no_network_connection);
				}
				break;
		}
	}
	
	/**
	 * 提交修改昵称请求
	 */
	private void replaceNickName(String memberId,String nickName){
		Map<String, String> mMaps = CommonParameter.modifyUserNickName(memberId,nickName);
		// Parameters travel in the map argument with the SoapObject argument null, the reverse of
		// the password screen.
		mInteraction.sendMessage(null, mMaps, "http://tempuri.org/", "CU_MM_Member", 
				"http://app.beltario.com/Webservice/BaseInfoSvc.asmx", "http://tempuri.org/CU_MM_Member");
	}
	
	/**
	 * Created on the thread that builds the activity, so messages posted from the server callbacks
	 * are handled there; only what 18 is acted on, and any other message is dropped.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 18:
					String info = msg.getData().getString("string");
					showToastMsg(info);
					break;
			}
		};
	};
	
	/**
	 * The resource is resolved to text here and carried in the Bundle under the key string, with
	 * what set to 18 so the handler shows it.
	 */
	private void sendHandlerMsg(int stringId){
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		String info = mContext.getResources().getString(stringId);
		bundle.putString("string", info);
		msg.setData(bundle);
		msg.what = 18;
		handler.sendMessage(msg);
	}
	
	/**
	 * Both overloads do nothing when mToastor is null.
	 */
	private void showToastMsg(int resId){
		if(mToastor != null){
			mToastor.showSingletonToast(resId);
		}
	}
	
	private void showToastMsg(String info){
		if(mToastor != null){
			mToastor.showSingletonToast(info);
		}
	}
}
