/*
 * Handles taps in a three-level province, city and area list backed by TreeViewAdapter's element
 * list. Tapping a leaf walks backwards to find its city and province, returns "province-city-area"
 * under "chooseAddress" to the calling activity, and finishes it. Tapping an expanded node removes
 * its descendants. Tapping a collapsed province or city inserts its children, loaded through
 * DataBaseUtil, directly below it.
 */
package com.beltario.moms.stwy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.beltario.moms.stwy.data.db.DataBaseUtil;

import java.util.ArrayList;

/**
 * 列表点击监听类
 */
class TreeViewItemClickListener implements AdapterView.OnItemClickListener {

	private Activity mContext;
	private TreeViewAdapter treeViewAdapter;
	private DataBaseUtil mCityDataUtil;

	private String cityName, areaName, proviceName;

	public TreeViewItemClickListener(Activity context) {
		this.mContext = context;
		mCityDataUtil = new DataBaseUtil(mContext);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter is taken from the first click and reused afterwards.
		if (treeViewAdapter == null) {
			treeViewAdapter = (TreeViewAdapter) parent.getAdapter();
		}

		// 具体点击行的元素
		Element element = (Element) treeViewAdapter.getItem(position);
		// 相关数据源
		ArrayList<Element> elements = treeViewAdapter.getElements();

		// 表明该项无子节点,将结果发送给上一级页面
		if (!element.isHasChildren()) {
			areaName = element.getContentText();
			// Scans upwards from the tapped row: the first level-1 row above it is its city, and
			// the first level-0 row above that is its province. This works because children are
			// always inserted right after their parent. Rows [P, C, A] with A tapped give "P-C-A".
			search: for (int i = position; i >= 0; i--) {
				if (elements.get(i).getLevel() == 1) {
					cityName = elements.get(i).getContentText();
					for (int j = i; j >= 0; j--) {
						if (elements.get(j).getLevel() == 0) {
							proviceName = elements.get(j).getContentText();
							break search;
						}
					}
				}
			}
			// 发送数据给上一级
			Intent intent = new Intent();
			String address = proviceName + "-" + cityName + "-" + areaName;
			Bundle bundle = new Bundle();
			bundle.putString("chooseAddress", address);
			intent.putExtras(bundle);
			mContext.setResult(CitiesActivity1.RESULTOK, intent); // 第一个参数时子Activity状态回传参数，第二个参数时回传数据的
			mContext.finish();

			return;
		}
		// 如果呈打开状态（该项下有子项）
		if (element.isExpanded()) {
			// 改变状态为可扩展
			element.setExpanded(false);
			// 之前要删除的子项集合
			ArrayList<Element> elementsToDel = new ArrayList<Element>();
			// 确定要删除的子项范围。从当前点击项下一条开始，直到level值小于（等于的就是平级的除外）当前项。（这样就把后续子项都过滤出来了）
			int i = position + 1;
			// Descendants form the contiguous run of rows with a greater level, so the scan stops
			// at the first row of equal or lower level.
			while (i < elements.size()) {
				if (element.getLevel() < elements.get(i).getLevel()) {
					elementsToDel.add(elements.get(i));
					i++;
				} else {
					break;
				}
			}
			// 批量删除
			elements.removeAll(elementsToDel);
			treeViewAdapter.notifyDataSetChanged();
		} else {
			// 选中的项为可扩展状态
			// 改变状态为已展开
			element.setExpanded(true);
			/**
			 * 如果点击的是省份列表
			 * */
			if (element.getLevel() == 0) {
				// 添加省份下的城市数据
				String[] data = mCityDataUtil.findCityArray(element
						.getContentText());
				// The offset starts at 1, so the children follow the parent in query order. Cities
				// are inserted at level 1 and areas at level 2.
				int i = 1;
				for (String str : data) {
					elements.add(position + i, new Element(str, 1, true, false));
					Log.v("", "添加城市数据" + i);
					i++;
				}
			} else if (element.getLevel() == 1) {
				// 添加城市下的区域数据
				String[] data = mCityDataUtil.findAreaArray(element
						.getContentText());
				int i = 1;
				for (String str : data) {
					elements.add(position + i,
							new Element(str, 2, false, false));
					Log.v("", "添加区数据" + i);
					i++;
				}
			}

			treeViewAdapter.notifyDataSetChanged();
		}
	}

}
