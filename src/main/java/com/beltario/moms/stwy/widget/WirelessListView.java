/*
 * A ListView measured tall enough to show all its rows at once, for nesting inside another
 * scrolling view.
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在列表项中的 ListView：按全部内容展开高度，自身不滚动。
 */
public class WirelessListView extends ListView {

	public WirelessListView(Context context) {
		super(context);
	}

	public WirelessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WirelessListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ListView measures every row under an AT_MOST spec this large and reports their total
		// height. The shift by 2 keeps the size clear of the two mode bits in a MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
