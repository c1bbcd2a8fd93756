/*
 * Hosts one scrollable child and turns vertical pulls at its edges into refresh or load requests.
 * Touch events pass through onInterceptTouchEvent and onTouchEvent, which share mInitialY,
 * mDragType and mDragOffset. Once a move passes the touch slop in an allowed direction, the child
 * shifts by half the finger travel and a bar grows at the matching edge. A release past the
 * trigger distance sets the refreshing or loading flag and calls the listener. While either flag
 * is set every touch is ignored, so the caller must clear it with setRefreshing(false) or
 * setLoading(false).
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 下拉刷新、上拉加载的容器，包裹一个 ListView。
 * Pulling down while the list is at its top starts a refresh (OnRefreshListener); pulling up while
 * the list shows its last row starts a load (OnLoadListener). Mode decides which of the two is on.
 * A coloured bar at the top or bottom edge shows the pull and the running refresh or load.
 */
public class SwipeRefreshLayout extends ViewGroup {

	public enum Mode {
		/** 只允许下拉刷新 */
		PULL_FROM_START,
		/** 只允许上拉加载 */
		PULL_FROM_END,
		/** 下拉刷新和上拉加载都允许 */
		BOTH,
		/** 都不允许 */
		DISABLED;

		/**
		 * Mode.DISABLED allows neither direction; isBusy also treats it as busy, so no touch is
		 * handled at all.
		 */
		boolean canRefresh() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canLoad() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * Fraction of finger travel applied to the child's offset; a 128 px pull moves the child 64
	 * px.
	 */
	private static final float DRAG_RATE = 0.5f;
	/**
	 * Drag state for one gesture: none until a move passes the slop, then fixed to refresh or load
	 * until the gesture ends.
	 */
	private static final int DRAG_NONE = 0;
	private static final int DRAG_REFRESH = 1;
	private static final int DRAG_LOAD = 2;
	/**
	 * Time for one full sweep of the running bar's colours across the width.
	 */
	private static final long COLOR_CYCLE_MS = 1600;

	private View mTarget;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * When false, a list too short to scroll cannot start a load.
	 */
	private boolean mLoadNoFull = false;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private OnRefreshListener mOnRefreshListener;
	private OnLoadListener mOnLoadListener;

	/**
	 * Pixel values fixed at construction from dp, so the pull needed has the same physical length
	 * on any screen density.
	 */
	private final int mTouchSlop;
	private final int mRefreshDistance;
	private final int mLoadDistance;
	private final int mBarHeight;
	/**
	 * Colours of the running bar; the pull bar uses only the first. setColor replaces all four.
	 */
	private int[] mColors = { 0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFFF4444 };
	private final Paint mPaint = new Paint();

	private int mDragType = DRAG_NONE;
	private float mInitialY;
	private float mDragOffset;
	/**
	 * Start time of the running bar animation, reset whenever the refreshing or loading flag
	 * changes.
	 */
	private long mAnimStart;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = dp(64);
		mLoadDistance = dp(40);
		mBarHeight = dp(4);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/**
	 * 设置进度条的四种颜色
	 * @param colorRes1 ~ colorRes4 颜色资源 id
	 */
	@SuppressWarnings("deprecation")
	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		// The resource ids are resolved to colours once here, and invalidate redraws any bar that
		// is showing.
		mColors = new int[] { getResources().getColor(colorRes1), getResources().getColor(colorRes2),
				getResources().getColor(colorRes3), getResources().getColor(colorRes4) };
		invalidate();
	}

	public void setMode(Mode mode) {
		// A null mode is stored as DISABLED, which makes isBusy true and turns off all pulling.
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	/**
	 * @param loadNoFull 列表内容不满一屏时是否也允许上拉加载
	 */
	public void setLoadNoFull(boolean loadNoFull) {
		mLoadNoFull = loadNoFull;
	}

	public void setRefreshing(boolean refreshing) {
		// Only a real change resets the animation start, so repeated calls don't restart the
		// colour sweep.
		if (mRefreshing != refreshing) {
			mRefreshing = refreshing;
			mAnimStart = SystemClock.uptimeMillis();
			invalidate();
		}
	}

	public void setLoading(boolean loading) {
		if (mLoading != loading) {
			mLoading = loading;
			mAnimStart = SystemClock.uptimeMillis();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Each child fills the padded area; Math.max keeps the size non-negative when the padding
		// exceeds the view.
		int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				// All children sit at the same padded top-left corner; only the target is moved,
				// by its translation during a drag.
				child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
						getPaddingTop() + child.getMeasuredHeight());
			}
		}
	}

	/**
	 * The list being pulled: the first AbsListView below this layout, else its first child.
	 */
	private View getTarget() {
		// The cached target is looked up again once it has no parent, so a list that was removed
		// and replaced is found on the next call.
		if (mTarget == null || mTarget.getParent() == null) {
			mTarget = findList(this);
			if (mTarget == null && getChildCount() > 0) {
				mTarget = getChildAt(0);
			}
		}
		return mTarget;
	}

	/**
	 * Depth-first search in child order that returns the first AbsListView found, or null.
	 */
	private static View findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AbsListView) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findList((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The list is at its top and can be pulled down. */
	private boolean canPullDown() {
		View target = getTarget();
		// canScrollVertically(-1) false means the content cannot move further down, so the list is
		// at its top.
		return target != null && mMode.canRefresh() && !target.canScrollVertically(-1);
	}

	/** The list shows its end and can be pulled up. */
	private boolean canPullUp() {
		View target = getTarget();
		if (target == null || !mMode.canLoad() || target.canScrollVertically(1)) {
			return false;
		}
		// An empty list never starts a load, even when mLoadNoFull is set.
		if (target instanceof AbsListView && ((AbsListView) target).getCount() == 0) {
			return false;
		}
		// 内容不满一屏时列表既不能上滚也不能下滚
		return mLoadNoFull || target.canScrollVertically(-1);
	}

	/**
	 * Decides the drag type once per gesture. The finger must travel past the slop from the down
	 * point: with a slop of 8, a move to +9 px at the top starts a refresh drag. mInitialY then
	 * moves to this point so the offset starts from zero instead of jumping by the slop.
	 */
	private boolean startDragIfNeeded(float y) {
		if (mDragType != DRAG_NONE) {
			return true;
		}
		float dy = y - mInitialY;
		if (dy > mTouchSlop && canPullDown()) {
			mDragType = DRAG_REFRESH;
			mInitialY = y;
		} else if (dy < -mTouchSlop && canPullUp()) {
			mDragType = DRAG_LOAD;
			mInitialY = y;
		}
		return mDragType != DRAG_NONE;
	}

	private boolean isBusy() {
		// True while a refresh or load runs, the view is disabled, or the mode is DISABLED.
		return !isEnabled() || mRefreshing || mLoading || mMode == Mode.DISABLED;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While busy the layout neither intercepts nor consumes touches, so the list scrolls
		// normally during a refresh or load.
		if (isBusy()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mDragType = DRAG_NONE;
			mDragOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfNeeded(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragType = DRAG_NONE;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child; later moves then arrive in
		// onTouchEvent.
		return mDragType != DRAG_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isBusy()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the touch (e.g. an empty list): the pull is tracked here.
			mInitialY = ev.getY();
			mDragType = DRAG_NONE;
			mDragOffset = 0;
			// Consuming the down keeps the following moves coming to this layout.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfNeeded(ev.getY())) {
				// The offset is measured from the point where the drag started. With mInitialY 100
				// and y 260 it is 80. The clamps below stop a refresh drag from going negative,
				// and a load drag from going positive, if the finger moves back past the start.
				float offset = (ev.getY() - mInitialY) * DRAG_RATE;
				if (mDragType == DRAG_REFRESH) {
					setDragOffset(Math.max(0, offset));
				} else {
					setDragOffset(Math.min(0, offset));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A release can trigger a refresh or load; a cancel only snaps the child back.
			finishDrag(true);
			return true;
		case MotionEvent.ACTION_CANCEL:
			finishDrag(false);
			return true;
		default:
			return true;
		}
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// A ListView asks for this as soon as it scrolls; the layout still has to see the moment
		// the list reaches its top or end during that gesture. The request is passed on upwards.
		if (getTarget() instanceof AbsListView) {
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
			}
		} else {
			// Other targets get the usual ViewGroup handling of the request.
			super.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
	}

	/**
	 * Moves the target by the offset and redraws so the edge bar follows.
	 */
	private void setDragOffset(float offset) {
		mDragOffset = offset;
		View target = getTarget();
		if (target != null) {
			target.setTranslationY(offset);
		}
		invalidate();
	}

	private void finishDrag(boolean release) {
		// Type and offset are read before they are reset, because the trigger check below still
		// needs them.
		int dragType = mDragType;
		float offset = mDragOffset;
		mDragType = DRAG_NONE;
		View target = getTarget();
		if (target != null && target.getTranslationY() != 0) {
			// Animates back only when the target is shifted, so a drag that never moved starts no
			// animation.
			target.animate().translationY(0).setDuration(200).start();
		}
		mDragOffset = 0;
		invalidate();
		if (!release) {
			return;
		}
		// Example: with mRefreshDistance 64 dp, 128 dp of finger travel gives an offset of 64 dp
		// and triggers. From then on isBusy blocks all touches until setRefreshing(false).
		if (dragType == DRAG_REFRESH && offset >= mRefreshDistance) {
			setRefreshing(true);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh();
			}
		} else if (dragType == DRAG_LOAD && -offset >= mLoadDistance) {
			setLoading(true);
			if (mOnLoadListener != null) {
				mOnLoadListener.onLoad();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The bars are drawn after the children so they sit on top of the list.
		super.dispatchDraw(canvas);
		int width = getWidth();
		if (width <= 0) {
			return;
		}
		if (mRefreshing) {
			drawRunningBar(canvas, 0, width);
		} else if (mDragType == DRAG_REFRESH && mDragOffset > 0) {
			drawPullBar(canvas, 0, width, mDragOffset / mRefreshDistance);
		}
		// Top of the bottom bar, which lies along the layout's lower edge.
		int bottom = getHeight() - mBarHeight;
		if (mLoading) {
			drawRunningBar(canvas, bottom, width);
		} else if (mDragType == DRAG_LOAD && mDragOffset < 0) {
			drawPullBar(canvas, bottom, width, -mDragOffset / mLoadDistance);
		}
	}

	/** A bar growing from the centre as the pull nears the trigger distance. */
	private void drawPullBar(Canvas canvas, int top, int width, float progress) {
		// Progress is capped at 1, so the bar is never wider than the view. At half the trigger
		// distance it spans the middle half.
		progress = Math.min(1f, progress);
		float half = width * progress / 2f;
		mPaint.setColor(mColors[0]);
		canvas.drawRect(width / 2f - half, top, width / 2f + half, top + mBarHeight, mPaint);
	}

	/** The four colours sliding across the bar while a refresh or load runs. */
	private void drawRunningBar(Canvas canvas, int top, int width) {
		long elapsed = SystemClock.uptimeMillis() - mAnimStart;
		// Example: 2000 ms elapsed gives 2000 % 1600 = 400, so the phase is 0.25 and each segment
		// is shifted by a quarter of the width.
		float phase = (elapsed % COLOR_CYCLE_MS) / (float) COLOR_CYCLE_MS;
		float segment = width / (float) mColors.length;
		float shift = phase * width;
		for (int i = 0; i < mColors.length; i++) {
			// Left edges wrap modulo the width. With four colours, width 400 and phase 0.25, the
			// segments start at 100, 200, 300 and 0.
			float left = (i * segment + shift) % width;
			mPaint.setColor(mColors[i]);
			canvas.drawRect(left, top, left + segment, top + mBarHeight, mPaint);
			if (left + segment > width) {
				// 超出右边的部分从左边接上
				canvas.drawRect(left - width, top, left + segment - width, top + mBarHeight, mPaint);
			}
		}
		// Schedules the next frame. The sweep keeps animating for as long as dispatchDraw calls
		// this, that is while a flag is set.
		postInvalidateOnAnimation();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
