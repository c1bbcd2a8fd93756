/*
 * Fills the pick-an-address list from ContactAddress entries. Tapping a row's main area returns
 * that entry to the hosting activity as a result and finishes the activity. The edit icon opens
 * EditAddressActivity through the fragment with request code 17.
 */
package com.beltario.moms.stwy.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.ContactAddress;
import com.beltario.moms.stwy.ui.EditAddressActivity;
import com.beltario.moms.stwy.utils.Utils;

import java.util.List;

/**
 * 选择地址列表的adapter
 */
public class ChooseAddressAdapter extends BaseAdapter {
	private FragmentActivity mContext;
	private Fragment mFragment;
	private List<ContactAddress> mList;

	public ChooseAddressAdapter(FragmentActivity context, Fragment fragment, List<ContactAddress> list) {
		mContext = context;
		mFragment = fragment;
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
		// Reuses a recycled row when one is given, but looks up its child views on every call.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_choose_address, null);
		}
		
		LinearLayout main = (LinearLayout)convertView.findViewById(R.id.choose_address_main);
		TextView mContactName = (TextView)convertView.findViewById(R.id.choose_contact_name);
		TextView mContactPhone = (TextView)convertView.findViewById(R.id.choose_contact_phone);
		TextView mContactAddress = (TextView)convertView.findViewById(R.id.choose_contact_address);
		ImageView mEditorAddress = (ImageView)convertView.findViewById(R.id.choose_address_edit);
		
		final ContactAddress info = mList.get(position);
		String name = info.ContactName;
		String phone = info.MobilePhone;
		// Joins province, city, county and the shown address with hyphens into one line.
		String address = info.Province+"-"+info.City+"-"+info.County+"-"+Utils.getShowAddress(info.Address);
				
		mContactName.setText(name);
		mContactPhone.setText(phone);
		mContactAddress.setText(address);
		
		/**
		 * 编辑地址簿
		 */
		mEditorAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditAddressActivity.class);
				intent.putExtra("addType", info.AddressType);
				intent.putExtra("contact_address", info);
				// Started through the fragment, so the fragment's onActivityResult gets code 17.
				mFragment.startActivityForResult(intent, 17);
			}
		});
		
		main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result carries only the chosen entry under "contact_address", with
				// EditAddressActivity.contactAddressResult as the result code. finish then closes
				// the activity so the caller receives it.
				Intent data = new Intent();
				data.putExtra("contact_address", info);
				mContext.setResult(EditAddressActivity.contactAddressResult, data);
				mContext.finish();
			}
		});
		
		return convertView;
	}
	

}
