/*
 * Binds quote entries to rows showing a carrier's icon, name, route, delivery time and price. One
 * group code gets fixed text and placeholders. For every other entry, ExpressUtils maps the group
 * code to an icon and a name, and Utils turns ValidTime from hours into a day string.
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
import com.beltario.moms.stwy.model.ExpressQuote;
import com.beltario.moms.stwy.utils.Utils;
import com.beltario.utils.ExpressUtils;

import java.util.List;

/**
 * 报价列表填充
 */
public class ExpressQuoteAdapter extends BaseAdapter {

	private Context mContext;
	private List<ExpressQuote> mList;

	public ExpressQuoteAdapter(Context mContext, List<ExpressQuote> data) {
		this.mContext = mContext;
		this.mList = data;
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
		// Rows are reused once inflated, and the child views are looked up on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_express_quote, null);
		}
		ImageView mExpressIcon = (ImageView) convertView.findViewById(R.id.express_quote_icon);
		TextView mExpressName = (TextView) convertView.findViewById(R.id.express_quote_name);
		TextView tv_from_to = (TextView) convertView.findViewById(R.id.tv_from_to);
		TextView mExpressTime = (TextView) convertView.findViewById(R.id.express_quote_time);
		TextView mExpressPrice = (TextView) convertView.findViewById(R.id.express_quote_price);
		// TransGroupCode is compared with equals and no null check, so every quote must carry a
		// group code.
		ExpressQuote info = mList.get(position);

		/*
		 * 调度平台
		 */
		if (info.TransGroupCode.equals("BeltaRioST")) {
			// The BeltaRioST entry has no route, time or price of its own, so it shows fixed text,
			// the launcher icon and "--" placeholders.
			mExpressName.setText("速捷调度");
			tv_from_to.setText("我们为您调度合适的快递");
			mExpressIcon.setImageResource(R.drawable.ic_launcher);
			mExpressTime.setText("--");
			mExpressPrice.setText("--");
		} else {
			mExpressIcon.setImageResource(ExpressUtils.getExpressImageForExpressCode(info.TransGroupCode));
			mExpressName.setText(ExpressUtils.getExpressName(info.TransGroupCode));
			// The route text joins DciCityName and RciCityName with a dash, e.g. A and B give A-B.
			tv_from_to.setText(info.DciCityName + "-" + info.RciCityName);
			mExpressTime.setText(Utils.hoursToDays(info.ValidTime));
			// Amout is passed to setText as it stands, with no currency or number formatting
			// added.
			mExpressPrice.setText(info.Amout);
		}
		return convertView;
	}
}
