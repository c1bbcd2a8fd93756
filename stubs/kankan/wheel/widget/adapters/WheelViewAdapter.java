// Stand-in for the kankan wheel widget's WheelViewAdapter: the items a WheelView shows, as text.
package kankan.wheel.widget.adapters;

/**
 * 滚轮的数据
 */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
