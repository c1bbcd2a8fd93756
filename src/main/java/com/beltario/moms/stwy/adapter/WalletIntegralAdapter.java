/*
 * Lists wallet integral records, one row per BeltarioIntegral, showing the explanation, the
 * creation date and a signed, coloured score. Rows cache their views in a holder tag. Callers can
 * also insert into, remove from or replace the backing list, but only the remove and replace
 * methods refresh the view themselves.
 */
package com.beltario.moms.stwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.BeltarioIntegral;

import java.util.List;

/**
 * 钱包-积分-积分明细
 */
@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class WalletIntegralAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BeltarioIntegral> infos;
	// Reassigned to the current row on every getView call, so it holds no state between rows.
	private BeltarioIntegral info;

	public WalletIntegralAdapter(Context context, List<BeltarioIntegral> infos) {
		mInflater = LayoutInflater.from(context);
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public BeltarioIntegral getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHoler holder;
		if (convertView != null) {
			holder = (MyHoler) convertView.getTag();
		} else {
			holder = new MyHoler();
			convertView = mInflater.inflate(R.layout.list_item_wallet_integral, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_list_wallet_content);
			holder.tv_time    = (TextView) convertView.findViewById(R.id.tv_list_wallet_time);
			holder.tv_price   = (TextView) convertView.findViewById(R.id.tv_list_wallet_price);
			convertView.setTag(holder);
		}
		info = infos.get(position);
		holder.tv_content.setText(info.getSocreExplain());
		holder.tv_time.setText(info.getCreateDate());
		int price = info.getSocre();
		// Zero counts as non-negative, so a score of 0 shows as "+0" in orange. A score of -5
		// shows "-5" in green, with the minus coming from the int itself.
		if (price >= 0) {
			holder.tv_price.setTextColor(Color.parseColor("#FF8600"));
			holder.tv_price.setText("+" + price);
		} else {
			holder.tv_price.setTextColor(Color.parseColor("#5BAE00"));
			holder.tv_price.setText(""+price);
		}
		return convertView;
	}

	public void addItem(int location, BeltarioIntegral item) {
		// Inserts into the same list the caller passed in but does not call notifyDataSetChanged,
		// so the caller must refresh before the new row shows. The location must lie between 0 and
		// the list size inclusive.
		infos.add(location, item);
	}
	public void removeItem(int location) {
		// remove(int) resolves to the index overload, so location is a position, not an element.
		infos.remove(location);
		notifyDataSetChanged();
	}
	public void notfiy(List<BeltarioIntegral> infos) {
		// Replaces the reference instead of copying, so later changes to the given list show after
		// the next refresh.
		this.infos = infos;
		notifyDataSetChanged();
	}
	class MyHoler {
		TextView tv_content;
		TextView tv_time;
		TextView tv_price;
	}

}
