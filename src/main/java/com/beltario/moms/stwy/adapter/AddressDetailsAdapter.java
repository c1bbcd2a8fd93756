/*
 * Fills address-book rows from a list of ContactAddress entries and acts on them. A row's checkbox
 * asks the server to make that entry the default. The delete button asks for confirmation, then
 * sends a request that removes the entry. The edit button opens EditAddressActivity through the
 * fragment with request code 17. EditAddressInfo sends requests through ServerInteraction and, on
 * success, changes the shared list in place. Results reach the UI as messages to handler, which
 * refreshes the rows on what 17 and shows a toast on what 18.
 */
package com.beltario.moms.stwy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.ContactAddress;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.ui.EditAddressActivity;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.moms.stwy.widget.NormalDialog.OnButtonOkListener;
import com.beltario.thread.ServerInteraction;

import java.util.List;
import java.util.Map;

/**
 * 地址簿详情
 */
public class AddressDetailsAdapter extends BaseAdapter{
	private Context mContext;
	private Fragment mFragment;
	/**
	 * Same reference the caller passed in, so the edits and removals made by EditAddressInfo are
	 * visible to the caller too.
	 */
	private List<ContactAddress> mList;
	
	public AddressDetailsAdapter(Fragment fragment, Context context, List<ContactAddress> list){
		mFragment = fragment;
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflated with a null parent. Child views are looked up again on every call, recycled
			// rows included.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_address, null);
		}
		
		TextView mContactName = (TextView)convertView.findViewById(R.id.lits_address_contact_name);
		TextView mContactPhone = (TextView)convertView.findViewById(R.id.lits_address_contact_phone);
		TextView mContactArae = (TextView)convertView.findViewById(R.id.lits_address_contact_area);
		TextView mContactAddress = (TextView)convertView.findViewById(R.id.lits_address_contact_address);
		
		CheckBox mAddressFlag = (CheckBox)convertView.findViewById(R.id.lits_address_default_state);
		
		TextView mEditorAddress = (TextView)convertView.findViewById(R.id.lits_address_editor);
		TextView mDeleteAddress = (TextView)convertView.findViewById(R.id.lits_address_delete);
		
		final ContactAddress info = mList.get(position);
		String name = info.ContactName;
		String phone = info.MobilePhone;
		String area = info.Province+"-"+info.City+"-"+info.County;
		final String state = info.DefaultFlag;
		
		mContactName.setText(name);
		mContactPhone.setText(phone);
		mContactArae.setText(area);
		mContactAddress.setText(Utils.getShowAddress(info.Address));
		
		// DefaultFlag must be non-null here or equals throws. The current default shows checked
		// and disabled so it cannot be unchecked, while other rows stay enabled for choosing.
		if(state.equals("Y")){
			mAddressFlag.setEnabled(false);
			mAddressFlag.setChecked(true);
		}else{
			mAddressFlag.setEnabled(true);
			mAddressFlag.setChecked(false);
		}
		
		/**
		 * 默认地址状态
		 */
		mAddressFlag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the flag captured when the row was bound; notifyDataSetChanged rebinds it
				// after a successful change, so clicking the current default sends nothing.
				if(!state.equals("Y")){
					if(Network.isConnected(mContext)){
						Map<String, String> mMaps = CommonParameter.editUserAddress(info.ContactID, null);
						String space = "http://tempuri.org/";
						String method = "DefaultContact";
						String url = "http://service.example/Webservice/CommonSvc.asmx";
						String soap = "http://tempuri.org/DefaultContact";
						
						// editState 0 makes this entry the default once the server agrees.
						EditAddressInfo(mMaps, info, space, method, url, soap, 0);
					}else{
						Toast.makeText(mContext, R.string.toast_no_network_connection, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		/**
		 * 编辑地址
		 */
		mEditorAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditAddressActivity.class);
				intent.putExtra("addType", info.AddressType);
				intent.putExtra("contact_address", info);
				// Started through the fragment, so the fragment's onActivityResult receives
				// request code 17.
				mFragment.startActivityForResult(intent, 17);
			}
		});
		
		/**
		 * 删除地址簿
		 */
		mDeleteAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Network.isConnected(mContext)){
					// The request is sent only from the OK listener below, after the user
					// confirms.
					NormalDialog dialog = new NormalDialog(mContext);
					dialog.showNormalDialog(mContext.getResources().getString(R.string.dialog_prompt_title),
							mContext.getResources().getString(R.string.delete_address_content),
							mContext.getResources().getString(R.string.confirm_button),
							mContext.getResources().getString(R.string.cancel_button));
					dialog.setOnButtonOkListener(new OnButtonOkListener() {
						@Override
						public void onClick() {			
							Map<String, String> mMaps = CommonParameter.editUserAddress(info.ContactID, "I");
							String space = "http://tempuri.org/";
							String method = "CU_Member_Contact";
							String url = "http://service.example/Webservice/CommonSvc.asmx";
							String soap = "http://tempuri.org/CU_Member_Contact";
							
							// editState 1 removes this entry from the list once the server
							// confirms.
							EditAddressInfo(mMaps, info, space, method, url, soap, 1);								
						}
					});
				}else{
					Toast.makeText(mContext, R.string.toast_no_network_connection, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * 编辑地址簿信息
	 * @param maps
	 * @param info
	 * @param space
	 * @param method
	 * @param url
	 * @param soap
	 * @param editState 0设为默认地址，1删除地址
	 */
	private void EditAddressInfo(Map<String, String> maps, final ContactAddress info, String space, String method, String url, String soap, final int editState){
		new ServerInteraction(new ServerInteraction.OnMessageReceived() {	
			@Override
			public void onSuccessful(String message) {
				BeltaRioJsonResult result = JSON.parseObject(message, BeltaRioJsonResult.class);
				if(result != null){
					// The list changes only when the response parses and TrueOrFalse is true. A
					// null parse result, a false flag or onFailure only show the failure toast.
					if(result.TrueOrFalse){
						 sendHandlerMsg(R.string.toast_modify_success);
						 switch (editState) {
							case 0:
								// Clears every entry's flag before setting this one, so exactly
								// one entry ends up holding Y.
								for(ContactAddress item : mList){
									item.DefaultFlag = "N";
								}
								info.DefaultFlag = "Y";
								handler.sendEmptyMessage(17);
								break;
							case 1:
								// Removes the same object that was bound to the row; the what 17
								// message then rebuilds the visible rows.
								mList.remove(info);				
								handler.sendEmptyMessage(17);
								break;
							default:
								break;
						}
					}else{
						 sendHandlerMsg(R.string.toast_modify_failure);
					}
				}else{
					 sendHandlerMsg(R.string.toast_modify_failure);
				}
			}
			
			@Override
			public void onFailure(String message) {
				sendHandlerMsg(R.string.toast_modify_failure);
			}
		}).sendMessage(null, maps, space, method, url, soap);
	}
	
	
	/**
	 * 发送Handler消息的方法
	 * @param resId
	 */
	private void sendHandlerMsg(int resId) {
		// Packs the resolved string under the key "string" with what 18; handleMessage reads it
		// back for the toast.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		String info = mContext.getResources().getString(resId);
		bundle.putString("string", info);
		msg.setData(bundle);
		msg.what = 18;
		handler.sendMessage(msg);
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that constructs
	 * the adapter, and handleMessage runs there.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				//刷新列表
		        notifyDataSetChanged();		
				break;
					
			case 18:
				Bundle data = msg.getData();
                String info = data.getString("string");
                Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
                break;
			default:
				break;
			}
			
		}
	};
}
