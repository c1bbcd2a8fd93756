/*
 * Fills one list row per logistics record from a LogisticsInfo, showing memo, carrier number and
 * track time. It also shows a courier name and icon that ExpressUtils derives from the record's
 * TransGroupCode. Rows are inflated once and reused, but their views are looked up again on every
 * call.
 */
package com.beltario.moms.stwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.LogisticsInfo;
import com.beltario.utils.ExpressUtils;

import java.util.List;

public class LogisticsRecordAdapter extends BaseAdapter 
{
	private Context mContext;
	private List<LogisticsInfo> mDataList;
	
	public LogisticsRecordAdapter(Context context, List<LogisticsInfo> lists)
	{
		this.mContext = context;
		this.mDataList = lists;
	}

	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) 
		{
			// A reused row still holds an earlier record's values, so all five views below must be
			// set on every call or stale text and icons would show.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_logistics_record, null);
		}
		ImageView mIcon = (ImageView) convertView.findViewById(R.id.logistics_record_icon);
		TextView mNumber = (TextView) convertView.findViewById(R.id.logistics_record_number);
		TextView mName = (TextView) convertView.findViewById(R.id.logistics_record_name);
		TextView mMemo = (TextView) convertView.findViewById(R.id.logistics_record_memo);
		TextView mDate = (TextView) convertView.findViewById(R.id.logistics_record_date);
		
		LogisticsInfo info = mDataList.get(position);
		mMemo.setText(info.Memo);
		mNumber.setText(info.CarryNo);
		mDate.setText(info.TrackTime);
		// Name and icon both come from the same TransGroupCode, so the two describe the same
		// courier as far as ExpressUtils maps them.
		mName.setText(ExpressUtils.getExpressName(info.TransGroupCode));
		mIcon.setImageResource(ExpressUtils.getExpressImageForExpressCode(info.TransGroupCode));

		return convertView;
	}
	
	
}
