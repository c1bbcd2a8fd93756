/*
 * Renders one row per tracking event of a shipment, drawing each row from a LogisticsInfo in the
 * held list. getView inflates or reuses a row. It then colours the first row green with one state
 * icon and every later row gray with another, and splits the event's TrackTime across two text
 * views. The list passed to the constructor is held by reference, so the caller's later changes
 * show once the adapter is refreshed.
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

import java.util.List;

public class LogisticsDetailsAdapter extends BaseAdapter 
{
    private Context mContext;
    private List<LogisticsInfo> mList;

    public LogisticsDetailsAdapter(Context context, List<LogisticsInfo> list)
    {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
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
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_logistics_details_item, null);
        }
        
        // No holder is kept, so all four views are looked up again on every call.
        TextView mTime = (TextView) convertView.findViewById(R.id.express_state_time);
        TextView mDate = (TextView) convertView.findViewById(R.id.express_state_date);
        ImageView mState = (ImageView) convertView.findViewById(R.id.express_state_image);
        TextView mAddress = (TextView) convertView.findViewById(R.id.express_state_address);
        
        LogisticsInfo details = mList.get(position);

        // Both branches set every colour and the icon, because a reused row that was once position
        // 0 would otherwise keep its green highlight.
        if (position==0) 
        {
            mTime.setTextColor(mContext.getResources().getColor(R.color.mediumseagreen));
            mDate.setTextColor(mContext.getResources().getColor(R.color.mediumseagreen));
            mAddress.setTextColor(mContext.getResources().getColor(R.color.mediumseagreen));
            mState.setImageResource(R.drawable.icon_express_state);
        }else 
        {
            mTime.setTextColor(mContext.getResources().getColor(R.color.gray02));
            mDate.setTextColor(mContext.getResources().getColor(R.color.gray02));
            mAddress.setTextColor(mContext.getResources().getColor(R.color.gray02));
            mState.setImageResource(R.drawable.icon_express_state1);
        }

        // TrackTime must contain at least one space: "A B" puts "A" in the time view and "B" in
        // the date view. A value with no space gives a one-element array, so data[1] throws, and
        // any parts after the second are dropped.
        String[] data = details.TrackTime.split(" ");
        mTime.setText(data[0]);
        mDate.setText(data[1]);
        mAddress.setText(details.Memo);
        
        return convertView;
    }
}
