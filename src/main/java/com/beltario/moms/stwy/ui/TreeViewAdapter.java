/*
 * Draws a flat list of Element rows as a tree: each row is indented by its level and, if it has
 * children, marked "+" or "-". The list is shared rather than copied, so any changes made by its
 * owner appear after notifyDataSetChanged.
 */
package com.beltario.moms.stwy.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltario.moms.stwy.R;

import java.util.ArrayList;

/**
 * 地区树列表适配器
 */
public class TreeViewAdapter extends BaseAdapter {

	/**
	 * 每一级缩进的宽度（dp）
	 */
	private static final int INDENT_DP = 20;

	private LayoutInflater mInflater;
	/**
	 * TreeViewItemClickListener inserts and removes rows in this very list and then calls
	 * notifyDataSetChanged, so it is never copied.
	 */
	private ArrayList<Element> mElements;
	private int mIndentPx;

	public TreeViewAdapter(ArrayList<Element> elements, Context context) {
		mInflater = LayoutInflater.from(context);
		mElements = elements;
		// Converts dp to pixels with rounding. At density 1.5, 20 × 1.5 + 0.5 = 30.5, which
		// truncates to 30 px.
		mIndentPx = (int) (INDENT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 返回数据源本身（不是副本）
	 */
	public ArrayList<Element> getElements() {
		return mElements;
	}

	@Override
	public int getCount() {
		return mElements.size();
	}

	@Override
	public Object getItem(int position) {
		return mElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_tree_element, parent, false);
			holder = new ViewHolder();
			holder.mark = (TextView) convertView.findViewById(R.id.tree_element_mark);
			holder.content = (TextView) convertView.findViewById(R.id.tree_element_text);
			convertView.setTag(holder);
		} else {
			// Recycled rows carry their holder in the tag, so the views are looked up only once.
			holder = (ViewHolder) convertView.getTag();
		}
		Element element = mElements.get(position);
		// 按层级缩进：省不缩进，市缩进一级，区缩进两级
		convertView.setPadding(mIndentPx * element.getLevel() + convertView.getPaddingRight(),
				convertView.getPaddingTop(), convertView.getPaddingRight(),
				convertView.getPaddingBottom());
		// 有子项的显示展开/收起标记，区（无子项）不显示
		if (element.isHasChildren()) {
			holder.mark.setVisibility(View.VISIBLE);
			holder.mark.setText(element.isExpanded() ? "-" : "+");
		} else {
			// INVISIBLE rather than GONE keeps the mark's space, so names line up with sibling
			// rows that do have a mark.
			holder.mark.setVisibility(View.INVISIBLE);
		}
		holder.content.setText(element.getContentText());
		return convertView;
	}

	class ViewHolder {
		TextView mark;
		TextView content;
	}
}
