/*
 * Extends ListView with a header and footer that respond to pulls. During a gesture, finger
 * movement sets the header's visible height directly. A release past the header's full height
 * calls startRefresh; otherwise the header collapses. Upward travel at the end of the list adds up
 * in mPullUp, and on release past mPullUpDistance it calls startLoadMore, as does a tap on the
 * footer. mRefreshing and mPullLoading stay set until the owner calls stopRefresh or stopLoadMore;
 * meanwhile mRefreshing blocks header pulls and loads, and mPullLoading blocks loads.
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 可下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * The header opens as the list is pulled down from its top; released far enough, it stays open
 * and the listener's onRefresh runs until stopRefresh. The footer shows a text set by
 * setPullLoadEnable; a tap on it, or a pull up at the end of the list, runs onLoadMore until
 * stopLoadMore.
 */
public class WCListView extends ListView {

	public interface WCListViewListener {
		void onRefresh(WCListView v);

		void onLoadMore(WCListView v);
	}

	/**
	 * Header growth is finger travel divided by this; 90 px of movement opens the header by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;
	private static final int COLOR_HINT = 0xFF888888;

	private static final String TEXT_PULL = "下拉刷新";
	private static final String TEXT_READY = "松开刷新数据";
	private static final String TEXT_REFRESHING = "正在刷新...";
	private static final String TEXT_LOADING = "正在加载...";

	private WCListViewListener mListener;

	// 头部
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContainer;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintText;
	private TextView mHeaderTimeText;
	/**
	 * Full height of the header content. Opening the header past this height makes it ready to
	 * refresh.
	 */
	private int mHeaderHeight;
	private boolean mRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintText;
	/**
	 * Text the footer shows whenever no load is running.
	 */
	private String mFooterText = "";
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private int mPullUpDistance;

	/**
	 * -1 means no tracked position, so a move that arrives without a down starts from a delta of
	 * zero.
	 */
	private float mLastY = -1;
	/**
	 * Upward finger travel in px, added up while at the end of the list during the current
	 * gesture.
	 */
	private float mPullUp = 0;
	/**
	 * Set once a move has opened the header in this gesture, which decides how the release is
	 * handled.
	 */
	private boolean mPulling = false;

	public WCListView(Context context) {
		super(context);
		init(context);
	}

	public WCListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderHeight = dp(60);
		mPullUpDistance = dp(50);

		// The container's height is the visible part of the header; the content keeps its full
		// height and sits at the container's bottom.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// The container starts at height 0, so the header is hidden until it is pulled.
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		mHeaderContainer.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));

		mHeaderProgressBar = new ProgressBar(context);
		mHeaderProgressBar.setIndeterminate(true);
		mHeaderProgressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(dp(24), dp(24));
		progressLp.rightMargin = dp(10);
		headerContent.addView(mHeaderProgressBar, progressLp);

		LinearLayout headerTexts = new LinearLayout(context);
		headerTexts.setOrientation(LinearLayout.VERTICAL);
		headerTexts.setGravity(Gravity.CENTER);
		headerContent.addView(headerTexts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mHeaderHintText = createText(context, 14);
		mHeaderHintText.setText(TEXT_PULL);
		headerTexts.addView(mHeaderHintText);
		mHeaderTimeText = createText(context, 12);
		mHeaderTimeText.setVisibility(View.GONE);
		headerTexts.addView(mHeaderTimeText);
		// Added as not selectable, so the header row does not act like a list item.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		// The footer content stays hidden until setFooter(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap passes through the same checks as a pull in startLoadMore.
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		mFooterProgressBar = new ProgressBar(context);
		mFooterProgressBar.setIndeterminate(true);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
		mFooterHintText = createText(context, 14);
		LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		hintLp.leftMargin = dp(8);
		mFooterContent.addView(mFooterHintText, hintLp);
		addFooterView(mFooterView, null, false);
	}

	private TextView createText(Context context, int sp) {
		TextView text = new TextView(context);
		text.setTextColor(COLOR_HINT);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	public void setWCistViewListener(WCListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 是否允许加载更多
	 * @param enable 允许时底部可点击或上拉加载
	 * @param footerText 底部显示的文字
	 */
	public void setPullLoadEnable(boolean enable, String footerText) {
		mEnablePullLoad = enable;
		// A null text is stored as empty.
		mFooterText = footerText == null ? "" : footerText;
		// While a load runs, the footer keeps its loading text; stopLoadMore shows the new text
		// afterwards.
		if (!mPullLoading) {
			mFooterHintText.setText(mFooterText);
		}
		// A disabled footer takes no taps; startLoadMore also checks mEnablePullLoad.
		mFooterContent.setClickable(enable);
	}

	/** 显示或隐藏底部 */
	public void setFooter(boolean show) {
		mFooterContent.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 设置头部提示文字 */
	public void setRefreshText(String text) {
		mHeaderHintText.setText(text);
	}

	/** 头部显示刷新时间为当前时间 */
	public void setRefreshTime() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
		mHeaderTimeText.setText("最后更新：" + time);
		mHeaderTimeText.setVisibility(View.VISIBLE);
	}

	/** 隐藏头部的进度圈 */
	public void setProgressBarGone() {
		mHeaderProgressBar.setVisibility(View.GONE);
	}

	/** 结束刷新，收起头部 */
	public void stopRefresh() {
		mRefreshing = false;
		// Collapses the header to zero height.
		setHeaderVisibleHeight(0);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderHintText.setText(TEXT_PULL);
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterHintText.setText(mFooterText);
	}

	private void startRefresh() {
		mRefreshing = true;
		// Holds the header open at its full content height during the refresh, whatever height the
		// pull reached.
		setHeaderVisibleHeight(mHeaderHeight);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHintText.setText(TEXT_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	private void startLoadMore() {
		// Ignored while loading is off, while a load already runs, or during a refresh, so the
		// listener is never asked twice at once.
		if (!mEnablePullLoad || mPullLoading || mRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintText.setText(TEXT_LOADING);
		if (mListener != null) {
			mListener.onLoadMore(this);
		}
	}

	private int getHeaderVisibleHeight() {
		// Reads the last height set on the layout params, not the measured height.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Negative heights are clamped to 0, so pushing the finger up shrinks the header but never
		// below hidden.
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private boolean isAtTop() {
		// The first visible position 0 is the header row, and no further upward scroll means its
		// top is showing.
		return getFirstVisiblePosition() == 0 && !canScrollVertically(-1);
	}

	private boolean isAtEnd() {
		// getCount on a ListView includes header and footer rows, so this is true once the footer
		// row is fully reached.
		return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1 && !canScrollVertically(1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			// The delta is taken from the previous move, not from the down, because mLastY
			// advances on every move.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// This branch continues while the header is open even if the finger moves up, so the
			// header can be pushed closed. Returning true keeps ListView from scrolling on these
			// moves.
			if (!mRefreshing && isAtTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 下拉：展开头部
				mPulling = true;
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				// Once the header is open past its full height, the hint changes to the release
				// prompt.
				mHeaderHintText.setText(getHeaderVisibleHeight() > mHeaderHeight ? TEXT_READY : TEXT_PULL);
				return true;
			}
			// Only upward moves at the end add to the total; downward moves don't subtract from
			// it.
			if (mEnablePullLoad && !mPullLoading && isAtEnd() && deltaY < 0) {
				// 上拉：累计距离，松手时加载
				mPullUp -= deltaY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A cancel never starts a refresh or load.
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (mPulling) {
				mPulling = false;
				// Example: with mHeaderHeight 60 dp, about 110 dp of finger travel opens the
				// header to 61 dp and refreshes. At 59 dp the header collapses instead.
				if (release && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else if (!mRefreshing) {
					setHeaderVisibleHeight(0);
					mHeaderHintText.setText(TEXT_PULL);
				}
				// The list itself saw no movement: a cancel keeps it from taking this as a click.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			// Example: with mPullUpDistance 50 dp, 60 dp of upward travel at the end starts a load
			// on release.
			if (release && mPullUp > mPullUpDistance) {
				mPullUp = 0;
				startLoadMore();
			}
			mPullUp = 0;
			break;
		default:
			break;
		}
		// Every event that falls through is still handled by ListView for normal scrolling and
		// clicks.
		return super.onTouchEvent(ev);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
