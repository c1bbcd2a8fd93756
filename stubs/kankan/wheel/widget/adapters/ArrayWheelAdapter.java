// Stand-in for the kankan wheel widget's ArrayWheelAdapter: an array of items shown by their toString().
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private final T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || mItems[index] == null) {
			return "";
		}
		return mItems[index].toString();
	}
}
