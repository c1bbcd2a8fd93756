/*
 * Feeds a pager with one order-list fragment per title, the page count following the title list
 * size. Each page is built from the member id, page size, page number and order type given at
 * construction. Pages differ only in the last argument passed to newPagerInstance.
 */
package com.beltario.moms.stwy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.beltario.moms.stwy.fragment.FragmentOrderList;

import java.util.List;

public class OrderFragmentAdapter extends FragmentPagerAdapter {
	private List<String> mTitleList = null;

	FragmentManager mFragmentManager = null;
	public String mName = null;
	
	/**
	 * These four values are fixed for the adapter's life, so a page created later uses the same
	 * values as the first.
	 */
	private String mMeberId;
	private String mOrderType;
	private String mPageSize;
	private int mPageNumber;

	public OrderFragmentAdapter(FragmentManager fm, List<String> list, String meberId, String orderType, String pageSize, int pageNumber) {
		super(fm);
		mFragmentManager = fm;
		mTitleList = list;
		this.mMeberId = meberId;
		this.mOrderType = orderType;
		this.mPageSize = pageSize;
		this.mPageNumber = pageNumber;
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
	 * An empty body skips FragmentPagerAdapter's detach step, so pages that leave the offscreen
	 * range stay attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Position 1 passes "01", 2 passes "02" and 3 passes "03". Position 0 and any position
		// above 3 pass an empty string, so a fifth title would build a page identical to the
		// first.
		switch(position) {
		case 0:
			fragment = new FragmentOrderList().newPagerInstance(mMeberId,mPageSize,mPageNumber, mOrderType, "");
			break;
		case 1:
			fragment = new FragmentOrderList().newPagerInstance(mMeberId,mPageSize,mPageNumber, mOrderType, "01");
			break;
		case 2:
			fragment = new FragmentOrderList().newPagerInstance(mMeberId,mPageSize,mPageNumber, mOrderType, "02");
			break;
		case 3:
			fragment = new FragmentOrderList().newPagerInstance(mMeberId,mPageSize,mPageNumber, mOrderType, "03");
			break;
		default:
			fragment = new FragmentOrderList().newPagerInstance(mMeberId,mPageSize,mPageNumber, mOrderType, "");
			break;
		}
		return fragment;
	}
}
