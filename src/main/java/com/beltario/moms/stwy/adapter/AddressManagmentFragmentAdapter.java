package com.beltario.moms.stwy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.beltario.moms.stwy.fragment.FragmentDetailAddress;

import java.util.Arrays;
import java.util.List;

/**
 * 地址管理的Fragment的adapter
 */
public class AddressManagmentFragmentAdapter extends FragmentPagerAdapter{
	
	private List<String> mTitleList = null;		
	
	/**
	 * One flag per page, set for the current primary page, sized from the title list at
	 * construction; the page count must not grow afterwards.
	 */
	private boolean[] positionValue;
	
	public AddressManagmentFragmentAdapter(FragmentManager fm, List<String> list){
		super(fm);
		mTitleList = list;		
		positionValue = new boolean[list.size()];
	}


	@Override  
    public CharSequence getPageTitle(int position) {  
        return mTitleList.get(position); 
    }
	
	@Override
	public int getCount() {
		return mTitleList.size();
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) { }
	
	/**
	 * super.setPrimaryItem runs each time a page becomes primary; only the current page's flag is set.
	 */
	@Override  
    public void setPrimaryItem(ViewGroup container, int position, Object object) { 
        // this is the method that setups the frames. 
        // container: your ViewPager, position: the page that is shown. and object the return value from... 
        // object is from calling instantiateItem(container, position) 
		if(!positionValue[position]){
			Arrays.fill(positionValue, false);
			positionValue[position] = true;
			super.setPrimaryItem(container, position, object);  
		}
    }

	@Override
	public Fragment getItem(int position) {
		FragmentDetailAddress mFragment;
		// Position 0 uses "01"; every other position uses "02".
		switch (position) {
		case 0:
			mFragment = new FragmentDetailAddress().newPagerInstance("01");
			break;
		case 1:			
			mFragment = new FragmentDetailAddress().newPagerInstance("02");
			break;

		default:
			mFragment = new FragmentDetailAddress().newPagerInstance("02");
			break;
		}
		return mFragment;
	}
}
