/*
 * Wraps a ViewPager that shows a given list of views and advances it by one page every three
 * seconds. setImageResources hands the list to ImagePagerAdapter and wires the click callbacks and
 * the page listener. startImageCycle and pushImageCycle set mCycling, and scheduleNext keeps at
 * most one pending mCycleRunnable on the main-thread handler. Dragging, detaching and reattaching
 * pause and resume that timer while mCycling keeps its value.
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 自动轮播的广告栏，内部是一个 ViewPager。
 * setImageResources gives the pages; startImageCycle/pushImageCycle start and stop the timed
 * advance. The callback hears page changes and taps on a page.
 */
public class PagerView extends FrameLayout {

	public interface ViewCallBack {
		void onPageSelected(int position);

		void onImageClick(int position, View view);
	}

	/** 轮播间隔 */
	private static final long CYCLE_DELAY = 3000;

	private final ViewPager mViewPager;
	/**
	 * The adapter reads this same list object, so its size is the page count the cycle uses.
	 */
	private ArrayList<View> mPageViews = new ArrayList<View>();
	private ViewCallBack mViewCallBack;
	private boolean mCycling = false;
	/**
	 * Bound to the main looper, so the runnable runs on the UI thread, where the pager may be
	 * changed.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mCycleRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mPageViews.size();
			if (count > 1) {
				// Example: with 3 pages and page 2 showing, next is 0, and the jump back to the
				// first page is made without animation.
				int next = (mViewPager.getCurrentItem() + 1) % count;
				mViewPager.setCurrentItem(next, next != 0);
			}
			// Reschedules itself even with one page or none, so the cycle keeps ticking until it
			// is stopped.
			scheduleNext();
		}
	};

	public PagerView(Context context) {
		this(context, null);
	}

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置轮播的页面
	 * @param pageViews 每一页的 View
	 * @param callBack 页面切换和点击的回调；本方法执行期间不会回调 onPageSelected
	 */
	public void setImageResources(ArrayList<View> pageViews, ViewCallBack callBack) {
		mPageViews = pageViews == null ? new ArrayList<View>() : pageViews;
		mViewCallBack = callBack;
		// The listener is removed while the adapter changes, so no page is reported as selected
		// during this call.
		mViewPager.setOnPageChangeListener(null);
		for (int i = 0; i < mPageViews.size(); i++) {
			final int position = i;
			// Each page's click reports its own index, captured here.
			mPageViews.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewCallBack != null) {
						mViewCallBack.onImageClick(position, v);
					}
				}
			});
		}
		mViewPager.setAdapter(new ImagePagerAdapter(mPageViews));
		mViewPager.setCurrentItem(0, false);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mViewCallBack != null && position >= 0 && position < mPageViews.size()) {
					mViewCallBack.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 手指拖动时暂停轮播，松开后重新计时
				if (!mCycling) {
					return;
				}
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// A drag cancels the pending advance. Once the pager settles, a full delay
					// starts again.
					mHandler.removeCallbacks(mCycleRunnable);
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					scheduleNext();
				}
			}
		});
	}

	/** 开始轮播 */
	public void startImageCycle() {
		mCycling = true;
		scheduleNext();
	}

	/** 暂停轮播 */
	public void pushImageCycle() {
		mCycling = false;
		mHandler.removeCallbacks(mCycleRunnable);
	}

	private void scheduleNext() {
		// Removing first means repeated calls never stack up runnables.
		mHandler.removeCallbacks(mCycleRunnable);
		if (mCycling) {
			mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mCycleRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the cycle after reattachment only if it had been started.
		scheduleNext();
	}

	private static class ImagePagerAdapter extends PagerAdapter {
		private final ArrayList<View> mViews;

		ImagePagerAdapter(ArrayList<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view is itself the key that instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			// A View can have only one parent, so it is detached from any earlier container before
			// being added here.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
