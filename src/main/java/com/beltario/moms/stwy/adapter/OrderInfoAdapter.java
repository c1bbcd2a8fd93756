/*
 * Binds a list of mixed row objects to one shared row layout, choosing per row between two model
 * types by runtime type. Each row shows a name, a phone, a joined area line and an address in the
 * same four views, whichever type it is.
 */
package com.beltario.moms.stwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.OrderInfo2;
import com.beltario.moms.stwy.model.OrderInfo3;

import java.util.List;

/**
 * Shows the consignee name, phone, area and address of each order, one order per row; for an
 * original sender (OrderInfo3) its contact name, phone, area and address.
 */
public class OrderInfoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Elements must be OrderInfo3 or OrderInfo2; any other type fails the OrderInfo2 cast in
     * getView with a ClassCastException.
     */
    private List<?> orders;

    public OrderInfoAdapter(Context context, List<?> orders) {
		mContext = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_order_info, null);
		}
		
		TextView senderName = (TextView) convertView.findViewById(R.id.order_sender_name);
		TextView senderPhone = (TextView) convertView.findViewById(R.id.order_sender_phone);
		TextView senderArea = (TextView) convertView.findViewById(R.id.order_sender_area);
		TextView senderAddress = (TextView) convertView.findViewById(R.id.order_sender_address);
		
		// The OrderInfo3 case returns early, so the OrderInfo2 cast below runs only for rows that
		// are not OrderInfo3.
		if (orders.get(position) instanceof OrderInfo3) {
			OrderInfo3 sender = (OrderInfo3) orders.get(position);
			senderName.setText(sender.ContactName);
			senderPhone.setText(sender.MobilePhone);
			// Parts are joined with hyphens by string concatenation, so a null part shows as the
			// text "null"; a missing county gives "P-C-null".
			senderArea.setText(sender.Province+"-"+sender.City+"-"+sender.County);
			senderAddress.setText(sender.Address);
			return convertView;
		}
		// Every row that is not OrderInfo3 is treated as an order and shows the consignee's
		// details rather than a sender's.
		OrderInfo2 order=(OrderInfo2) orders.get(position);
		String areaStr=order.Province+"-"+order.City+"-"+order.County;
		
		senderName.setText(order.Consignee);
		senderPhone.setText(order.ConsigneeMobilePhone);
		senderArea.setText(areaStr);
		senderAddress.setText(order.ConsigneeAddress);
		return convertView;
	}

}
