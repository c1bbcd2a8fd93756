/*
 * Lists the commodities of an order, one row per Commodity, showing its name and amount. The list
 * is held by reference, and rows are inflated once and then reused, with both text views set on
 * every call.
 */
package com.beltario.moms.stwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.Commodity;

import java.util.List;

public class OrderInfoDetailsAdapter extends BaseAdapter
{
    private Context mContext;
    private List<Commodity> commodityList;
    
	public OrderInfoDetailsAdapter(Context context, List<Commodity> commoditys)
	{
		this.mContext = context;
		this.commodityList = commoditys;
	}

	@Override
	public int getCount()
	{
		return commodityList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return commodityList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null){
			// Inflated with no parent. A reused row comes back holding the previous commodity's
			// text, which the two setText calls below replace.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_info_datail, null);
		}
		
		TextView sendName = (TextView) convertView.findViewById(R.id.commodity_item_name);
		TextView sendNumber = (TextView) convertView.findViewById(R.id.commodity_item_number);
		
		// The position is taken as valid for commodityList, since the list view asks only for
		// positions below getCount.
		Commodity commodity  = commodityList.get(position);
		
		sendName.setText(commodity.CommodityName);
		sendNumber.setText(commodity.Amount);
		
		return convertView;
	}

}
