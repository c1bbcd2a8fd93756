/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager installs mPageListener on the
 * pager and calls notifyDataSetChanged, which builds one tab per page and records the current
 * page. As pages scroll, the listener stores the page and fraction in mCurrentPosition and
 * mCurrentPositionOffset, scrolls the strip through scrollToChild and redraws. dispatchDraw reads
 * the same two fields to slide the indicator. onPageSelected moves the highlighted text colour
 * through updateTabStyles.
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标签栏。
 * setViewPager builds one tab per page from the adapter's page titles; a tap on a tab selects its
 * page, and the indicator under the tabs follows the pager's scrolling.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view. Tab i is child i, and every index lookup relies on that.
	 */
	private final LinearLayout mTabsContainer;
	private ViewPager mPager;
	private int mTabCount;
	/**
	 * Holds the page last reported by onPageScrolled; mCurrentPositionOffset gives the 0..1
	 * fraction toward the next page.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;
	/**
	 * The page whose tab gets mSelectedTextColor.
	 */
	private int mSelectedPosition;
	/**
	 * The last value passed to scrollTo, kept so that repeated calls with the same position are
	 * skipped.
	 */
	private int mLastScrollX;

	private final Paint mRectPaint = new Paint();
	private final Paint mDividerPaint = new Paint();

	private boolean mShouldExpand = false;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mDividerWidth;
	private int mTabPadding;
	/**
	 * The scroll stops this far short of a tab's left edge, so the previous tab stays partly
	 * visible.
	 */
	private int mScrollOffset;
	private int mTextSize;
	private int mTextColor = 0xFF666666;
	private int mSelectedTextColor = 0xFF666666;
	private int mTabBackgroundResId = 0;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Positions that have no tab are ignored.
			if (position < 0 || position >= mTabCount) {
				return;
			}
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			// Example: page 1 scrolled halfway, with tab 1 200 px wide, asks scrollToChild for 100
			// px past tab 1's left edge.
			scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			updateTabStyles();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && mPager != null) {
				// Once scrolling stops, the strip settles on the current page's tab with no
				// fractional offset.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
		}
	};

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab row stretch to the visible width, so that expanded tabs fill it.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mDividerPadding = dp(12);
		// Kept to at least 1 px so that dividers stay visible on low-density screens.
		mDividerWidth = Math.max(1, dp(1));
		mTabPadding = dp(20);
		mScrollOffset = dp(52);
		// Stored in px, and updateTabStyles applies it with COMPLEX_UNIT_PX.
		mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
		mDividerPaint.setAntiAlias(true);
		mDividerPaint.setStrokeWidth(mDividerWidth);
	}

	/**
	 * 关联 ViewPager，并按适配器的标题生成标签
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// Uses the pager's single-listener setter, which replaces any listener set the same way
		// before.
		pager.setOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// The tabs are rebuilt from scratch, so a later call after the adapter changes gives a
		// fresh set.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		mTabCount = adapter.getCount();
		for (int i = 0; i < mTabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty tab rather than failing.
			addTab(i, title == null ? "" : title);
		}
		mSelectedPosition = mCurrentPosition = mPager.getCurrentItem();
		mCurrentPositionOffset = 0;
		updateTabStyles();
		// Posted because the new tabs have no positions until the next layout pass; scrolling
		// right away would read zero left edges.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(mCurrentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPager != null) {
					// position is the tab's own index, captured when the tab was created.
					mPager.setCurrentItem(position);
				}
			}
		});
		mTabsContainer.addView(tab, position, tabLayoutParams());
	}

	private LinearLayout.LayoutParams tabLayoutParams() {
		if (mShouldExpand) {
			// Width 0 with weight 1 splits the row equally. Otherwise each tab is as wide as its
			// text plus padding.
			return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		}
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			View v = mTabsContainer.getChildAt(i);
			if (mTabBackgroundResId != 0) {
				v.setBackgroundResource(mTabBackgroundResId);
			}
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
				tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0 || position < 0 || position >= mTabCount) {
			return;
		}
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		// Only the first tab at rest stays flush with the edge. Any other target stops
		// mScrollOffset short. Example: tab 2 with a left edge at 400 px and offset 0 scrolls to
		// 400 px minus 52dp.
		if (position > 0 || offset > 0) {
			newScrollX -= mScrollOffset;
		}
		if (newScrollX != mLastScrollX) {
			mLastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are drawn first so that the lines below sit on top of the tabs.
		super.dispatchDraw(canvas);
		if (isInEditMode() || mTabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 底部横线
		mRectPaint.setColor(mUnderlineColor);
		// The underline spans the whole tab row, not just the visible part.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		// 指示条，在当前标签和下一个标签之间按滑动比例移动
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		if (currentTab != null) {
			float lineLeft = currentTab.getLeft();
			float lineRight = currentTab.getRight();
			// Between pages, both edges of the bar move linearly from the current tab toward the
			// next one. Example: a current tab at 0..200, a next tab at 200..350 and an offset of
			// 0.25 give a bar from 50 to 237.5.
			if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
				View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
				lineLeft += mCurrentPositionOffset * (nextTab.getLeft() - lineLeft);
				lineRight += mCurrentPositionOffset * (nextTab.getRight() - lineRight);
			}
			mRectPaint.setColor(mIndicatorColor);
			canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
		}

		// 标签之间的分割线
		mDividerPaint.setColor(mDividerColor);
		// Draws one divider at the right edge of every tab but the last, inset by mDividerPadding
		// from top and bottom.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	/** 标签是否平分整个宽度 */
	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		// Existing tabs get the new layout params too, so the change also applies after
		// setViewPager.
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
		}
		requestLayout();
	}

	/** 分割线颜色（颜色值） */
	public void setDividerColor(int color) {
		mDividerColor = color;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		mIndicatorHeight = indicatorHeightPx;
		invalidate();
	}

	/** 标签文字大小，单位 px */
	public void setTextSize(int textSizePx) {
		mTextSize = textSizePx;
		updateTabStyles();
	}

	public void setIndicatorColor(int color) {
		mIndicatorColor = color;
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setIndicatorColorResource(int resId) {
		// Resolves the colour resource with the older Resources.getColor call.
		setIndicatorColor(getResources().getColor(resId));
	}

	public void setSelectedTextColor(int color) {
		mSelectedTextColor = color;
		updateTabStyles();
	}

	@SuppressWarnings("deprecation")
	public void setSelectedTextColorResource(int resId) {
		setSelectedTextColor(getResources().getColor(resId));
	}

	/** 标签背景 drawable 资源 */
	public void setTabBackground(int resId) {
		mTabBackgroundResId = resId;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		updateTabStyles();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
