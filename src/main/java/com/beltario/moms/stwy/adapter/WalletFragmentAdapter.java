/*
 * Feeds the wallet pager three fragment types, balance, coupon and integral, one per title. All
 * three are built from the member id, page size and page number given at construction. A
 * per-position flag array lets setPrimaryItem through only once per page, and destroyItem is left
 * empty so created fragments are not detached.
 */
package com.beltario.moms.stwy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.beltario.moms.stwy.BaseFragment;
import com.beltario.moms.stwy.fragment.FragmentWalletBalance;
import com.beltario.moms.stwy.fragment.FragmentWalletCoupon;
import com.beltario.moms.stwy.fragment.FragmentWalletIntegral;

import java.util.List;

public class WalletFragmentAdapter extends FragmentPagerAdapter {
	private List<String> mTitleList = null;

	FragmentManager mFragmentManager = null;
	public String mName = null;
	
	private String mMeberId;
	private String mPageSize;
	private int mPageNumber;
	/**
	 * Sized from the title list at construction, so positions must stay below that original size
	 * even if the list grows later.
	 */
	private boolean[] positionValue;

	public WalletFragmentAdapter(FragmentManager fm, List<String> list, String meberId, String pageSize, int pageNumber) {
		super(fm);
		mFragmentManager = fm;
		mTitleList = list;
		this.mMeberId = meberId;
		this.mPageSize = pageSize;
		this.mPageNumber = pageNumber;
		positionValue = new boolean[list.size()];
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mTitleList.get(position);
	}

    // Only passes the first primary-item call per page on to the superclass
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (!positionValue[position]) {
        	positionValue[position] = true;
            // The superclass's switch of the primary fragment, which updates menu visibility and
            // the user-visible hint, therefore happens only on the first visit to each page.
            super.setPrimaryItem(container, position, object);
        }
    }

	@Override
	public int getCount() {
		return mTitleList.size();
	}

	/**
	 * An empty body skips the superclass detach, so once a page's fragment is made it stays
	 * attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Fragment getItem(int position) {
		Log.v("WalletFragmentAdapter", "getItem:"+position);
		BaseFragment fragment = null;
		// Position 0 and any position above 2 build a balance fragment, so a fourth title would
		// repeat the first page.
		switch(position) {
		case 0:
			fragment = new FragmentWalletBalance().newPagerInstance(mMeberId, mPageSize, mPageNumber);
			break;
		case 1:
			fragment = new FragmentWalletCoupon().newPagerInstance(mMeberId, mPageSize, mPageNumber);
			break;
		case 2:
			fragment = new FragmentWalletIntegral().newPagerInstance(mMeberId, mPageSize, mPageNumber);
			break;
		default:
			fragment = new FragmentWalletBalance().newPagerInstance(mMeberId, mPageSize, mPageNumber);
			break;
		}
		return fragment;
	}
}
