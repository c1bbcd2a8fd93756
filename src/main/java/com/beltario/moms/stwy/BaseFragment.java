package com.beltario.moms.stwy;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class BaseFragment extends Fragment{
	
	/**
	 * 刷新列表的数据
	 * <T> 可以传入任何的数据类型
	 * @param list 刷新的数据
	 * @param listView ListView
	 * @param text 进行出现或者隐藏的TextView
	 * @param StringId listview没有数据时显示的文本资源id
	 */
	public <T> void updateDataDisplay(List<T> list, ListView listView, TextView text, int StringId){
		// Unlike the BaseActivity version, this never changes listView visibility; it only shows
		// or hides the empty text.
		if(null != listView && null != text){
			if(list == null){
				text.setVisibility(View.VISIBLE);
				text.setText(StringId);
			}else if(list.size() == 0){
				text.setVisibility(View.VISIBLE);
				text.setText(StringId);
			}else{
				text.setVisibility(View.GONE);
			}
		}
	}
}
