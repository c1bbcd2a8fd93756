/*
 * Fills a company picker list with one icon-and-name row per Express entry. The list it is given
 * is kept as is, so row count and content always follow that list. Taps are handled by the caller,
 * which gets the row's Express back through getItem.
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
import com.beltario.utils.Express;

import java.util.List;

/**
 * 快递公司选择列表（单号查询）：每行显示快递公司图标和名称
 */
public class ExpressCompanyAdapter1 extends BaseAdapter {

	private Context mContext;
	private List<Express> mList;

	public ExpressCompanyAdapter1(Context context, List<Express> data) {
		this.mContext = context;
		this.mList = data;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * 返回 Express，点击时调用方据此取图标、名称和编码
	 */
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and both views are looked up again on every call because
		// no holder is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_express_company1, parent, false);
		}
		ImageView mExpressIcon = (ImageView) convertView.findViewById(R.id.express_company1_icon);
		TextView mExpressName = (TextView) convertView.findViewById(R.id.express_company1_name);
		Express info = mList.get(position);
		// ExpressImage 是 com.beltario.R 中的图片资源 id
		mExpressIcon.setImageResource(info.ExpressImage);
		mExpressName.setText(info.ExpressName);
		return convertView;
	}
}
