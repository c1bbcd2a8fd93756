/*
 * Pager adapter that creates one FragmentChooseAddress per page, with code 01 for the first page
 * and 02 for every other. positionValue, sized from the title list, tracks which pages have
 * already been primary.
 */
package com.beltario.moms.stwy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.beltario.moms.stwy.fragment.FragmentChooseAddress;

import java.util.List;

/**
 * 选择地址的Fragment的adapter
 */
public class ChooseAddressFragmentAdapter extends FragmentPagerAdapter{
	
	private List<String> mTitleList = null;		
	
	/**
	 * One flag per page, sized once in the constructor. The title list must not grow past its
	 * initial size, or setPrimaryItem indexes out of range.
	 */
	private boolean[] positionValue;
	
	public ChooseAddressFragmentAdapter(FragmentManager fm, List<String> list){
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
	
	/**
	 * Left empty, so fragments are not detached when they leave the pager's range.
	 */
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) { }
	
	@Override  
    public void setPrimaryItem(ViewGroup container, int position, Object object) { 
        // this is the method that setups the frames. 
        // container: your ViewPager, position: the page that is shown. and object the return value from... 
        // object is from calling instantiateItem(container, position) 
		if(!positionValue[position]){
			positionValue[position] = true;
			super.setPrimaryItem(container, position, object);  
		}
    }

	@Override
	public Fragment getItem(int position) {
		FragmentChooseAddress mFragment;
		switch (position) {
		case 0:
			mFragment = new FragmentChooseAddress().newPagerInstance("01");
			break;
		case 1:			
			mFragment = new FragmentChooseAddress().newPagerInstance("02");
			break;

		default:
			mFragment = new FragmentChooseAddress().newPagerInstance("02");
			break;
		}
		return mFragment;
	}
}
