/*
 * Shows the wallet balance transaction list, one row per WalletBalance, and caches each row's
 * views in a holder stored as the row's tag. Each row gets a platform icon from
 * Utils.getTradingPlatform, plus the description and time. The record's TAStatus then decides the
 * amount text, its colour, the description text and whether tv_site is visible.
 */
package com.beltario.moms.stwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltario.moms.stwy.BeltarioApplication;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.WalletBalance;
import com.beltario.moms.stwy.utils.Utils;

import java.util.List;

/**
 * 钱包-余额-交易记录
 */
@SuppressLint({ "InflateParams", "ResourceAsColor" })
public class WalletBalanceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WalletBalance> infos;

	public WalletBalanceAdapter(Context context, List<WalletBalance> infos) {
		mInflater = LayoutInflater.from(context);
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public WalletBalance getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// The tag is set only on freshly inflated rows, so every reused convertView already
		// carries a MyHoler from an earlier call.
		MyHoler holder;
		if (convertView != null) {
			holder = (MyHoler) convertView.getTag();
		} else {
			holder = new MyHoler();
			convertView = mInflater.inflate(R.layout.list_item_wallet_trading_record, null);
			holder.mRecordPlatform = (ImageView) convertView.findViewById(R.id.trading_record_item_platform);
			holder.mRecordContent = (TextView) convertView.findViewById(R.id.trading_record_item_content);
			holder.mRecordTime = (TextView) convertView.findViewById(R.id.trading_record_item_date);
			holder.mRecordPrice = (TextView) convertView.findViewById(R.id.trading_record_item_price);
			holder.tv_site = (TextView) convertView.findViewById(R.id.tv_site);
			convertView.setTag(holder);
		}

		WalletBalance info = infos.get(position);

		holder.mRecordPlatform.setImageResource(Utils.getTradingPlatform(info.TAAccountType));
		// The full description is set on every call, so the truncation done for frozen records
		// never carries over to a reused row.
		holder.mRecordContent.setText(info.TADescription);
		holder.mRecordTime.setText(info.TADateTime);
		// TAStatus must be non-null, since it is the receiver of each equals test below.
		double price = info.TAMoney;
		// 判断交易状态：01=冻结，02正常，03解冻。
		// 冻结
		if (info.TAStatus.equals("01")) {
			holder.mRecordPrice.setTextColor(Color.parseColor("#7e7e7e"));
			// Frozen amounts show without a sign through Math.abs and in gray. The description
			// keeps only the text before the first full-width comma "，", so "X，Y" becomes "X",
			// while a description without one stays whole.
			holder.mRecordPrice.setText(BeltarioApplication.mDecimalFormat.format(Math.abs(price)));
			holder.mRecordContent.setText(info.TADescription.split("，")[0]);
			holder.tv_site.setVisibility(View.VISIBLE);
		}
        else if (info.TAStatus.equals("03")){
            // 解冻
            holder.mRecordPrice.setTextColor(Color.parseColor("#7e7e7e"));
            // Unfrozen amounts are also unsigned and gray, but tv_site is hidden and the full
            // description is kept.
            holder.mRecordPrice.setText(BeltarioApplication.mDecimalFormat.format(Math.abs(price)));
            holder.tv_site.setVisibility(View.GONE);

        }
        else if (info.TAStatus.equals("02")) {
            // Hidden here as well, so tv_site shows only for frozen rows. A status outside the
            // three tested values sets neither the price nor tv_site, leaving what the view
            // already held.
            holder.tv_site.setVisibility(View.GONE);
			// A positive amount gets an explicit "+" and orange. Zero and negative amounts fall to
			// the green branch, where any minus sign comes from mDecimalFormat.
			if (price > 0) {
				holder.mRecordPrice.setTextColor(Color.parseColor("#FF8600"));
				holder.mRecordPrice.setText("+"+BeltarioApplication.mDecimalFormat.format(price));
			} else {
				holder.mRecordPrice.setTextColor(Color.parseColor("#1B8A1D"));
				holder.mRecordPrice.setText(BeltarioApplication.mDecimalFormat.format(price));
			}

		}

		return convertView;
	}

	// Holds the five views found once per inflated row, so reuse skips the findViewById lookups.
	class MyHoler {

		ImageView mRecordPlatform;
		TextView mRecordContent;
		TextView mRecordTime;
		TextView mRecordPrice;
		TextView tv_site;

	}

}
