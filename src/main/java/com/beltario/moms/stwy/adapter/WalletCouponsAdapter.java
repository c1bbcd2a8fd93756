/*
 * Lists wallet coupons, one row per WalletCoupons, and marks each as used, unused or not usable
 * against an order total given at construction. The vertical label's background comes from
 * CouponStatus and its text from IsUse. A minimum-amount check can then override both, while the
 * condition, value and validity end are copied straight from the record.
 */
package com.beltario.moms.stwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.WalletCoupons;

import java.util.List;

@SuppressLint("InflateParams")
public class WalletCouponsAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WalletCoupons> infos;
	/**
	 * Compared with each coupon's MinNum in getView; the value -1 switches that comparison off.
	 */
	private double mTotalAmount;

	public WalletCouponsAdapter(Context context, List<WalletCoupons> infos, double totalAmount) {
		mInflater = LayoutInflater.from(context);
		this.infos = infos;		
		this.mTotalAmount = totalAmount;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public WalletCoupons getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		MyHoler holder;
		if (convertView != null) {
			holder = (MyHoler) convertView.getTag();
		} else {
			holder = new MyHoler();
			convertView = mInflater.inflate(R.layout.list_item_wallet_coupons,
					null);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_wallet_coupons);
			holder.tv_condition = (TextView) convertView
					.findViewById(R.id.tv_wallet_condition);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_wallet_price);
			holder.tv_validity = (TextView) convertView
					.findViewById(R.id.tv_wallet_validity);
			convertView.setTag(holder);
		}

		WalletCoupons info = infos.get(position);
		// CouponStatus must be non-null, since equals is called on it. "02" selects the cash
		// background and any other value selects the coupon background.
		if(info.CouponStatus.equals("02")){
			holder.tv_type.setBackgroundResource(R.drawable.icon_wallet_cash);
		}else{
			holder.tv_type.setBackgroundResource(R.drawable.icon_wallet_coupons);
		}
		// The embedded newlines stack the label one character per line.
		if(info.IsUse){
			 holder.tv_type.setText("已\n使\n用");
		}else{
			 holder.tv_type.setText("未\n使\n用");
		}
		// -1 means no order total to check against
		if(mTotalAmount != -1 && mTotalAmount < info.MinNum){
			// This check runs last, so it wins over both earlier choices. With a total of 50 and
			// MinNum 100, the label becomes unusable, while a MinNum equal to the total passes
			// because the test is strictly less-than.
			holder.tv_type.setBackgroundResource(R.drawable.icon_wallet_coupons);
			holder.tv_type.setText("不\n能\n用");
		}
		holder.tv_condition.setText("使用条件 : 最小金额"+info.MinNum+"元");
		holder.tv_price.setText(String.valueOf(info.CpMoney));
		holder.tv_validity.setText("有效期 : "+info.ValidityEnd);

		return convertView;
	}

	class MyHoler {
		TextView tv_type;
		TextView tv_condition;
		TextView tv_price;
		TextView tv_validity;
	}

}
