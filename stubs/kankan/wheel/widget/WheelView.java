// Stand-in for the kankan wheel widget's WheelView: a small working vertical wheel. It shows the adapter's items
// around the current one; drag or fling to scroll, tap an item above or below the centre to select it.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮控件：竖直排列的选项，中间一行是当前项。
 */
public class WheelView extends View {

	/** 默认可见项数 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter mViewAdapter;
	private int mCurrentItem;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mTextPaint;
	private Paint mCenterTextPaint;
	private Paint mLinePaint;
	/** 每项的高度（像素） */
	private int mItemHeight;

	/** 拖动中的位移（像素），正数表示内容向下移 */
	private float mScrollOffset;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinFlingVelocity;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.GRAY);
		mCenterTextPaint = new Paint(mTextPaint);
		mCenterTextPaint.setColor(Color.BLACK);
		mCenterTextPaint.setFakeBoldText(true);
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(Math.max(1, textSize / 16));
		mItemHeight = (int) (textSize * 2.2f);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/**
	 * 设置数据。当前项保留，超出新数据范围时改为最后一项（不通知监听）。
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		int count = getItemsCount();
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		mScrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			mChangingListeners.add(listener);
		}
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设置当前项（超出范围时取最近的一项）；当前项变化时通知监听。没有数据时什么也不做。
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// An out-of-range index is clamped to the nearest item here, whereas the real kankan
		// wheel, when not cyclic, ignores such an index and keeps the current item.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			invalidate();
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int selected = nearestItem();
		int half = mVisibleItems / 2 + 1 + (int) Math.abs(mScrollOffset / mItemHeight);
		float textMiddle = (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
		for (int index = mCurrentItem - half; index <= mCurrentItem + half; index++) {
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + (index - mCurrentItem) * mItemHeight + mScrollOffset;
			if (y < -mItemHeight || y > getHeight() + mItemHeight) {
				continue;
			}
			CharSequence text = mViewAdapter.getItemText(index);
			if (text != null) {
				canvas.drawText(text.toString(), centerX, y - textMiddle,
						index == selected ? mCenterTextPaint : mTextPaint);
			}
		}
	}

	/** 拖动时离中线最近的一项 */
	private int nearestItem() {
		int index = mCurrentItem - Math.round(mScrollOffset / mItemHeight);
		return Math.max(0, Math.min(index, getItemsCount() - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			mDragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// 最多拖到第一项或最后一项到中线
				float max = mCurrentItem * mItemHeight;
				float min = -(getItemsCount() - 1 - mCurrentItem) * mItemHeight;
				mScrollOffset = Math.max(min, Math.min(max, mScrollOffset + y - mLastY));
				invalidate();
			}
			mLastY = y;
			break;

		case MotionEvent.ACTION_UP:
			int target;
			if (mDragging) {
				// 松手后停在最近的一项，快速滑动时按速度多滚几项
				int steps = Math.round(mScrollOffset / mItemHeight);
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocityY = mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinFlingVelocity) {
					steps += (int) (velocityY / (mItemHeight * 10));
				}
				target = mCurrentItem - steps;
			} else {
				// 点击中线上方或下方的项，选中它
				float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
				target = mCurrentItem + Math.round((y - centerY) / mItemHeight);
				performClick();
			}
			// The offset snaps back to zero and the wheel jumps straight to the target, whereas
			// the real wheel scrolls there with an animation.
			mScrollOffset = 0;
			mDragging = false;
			releaseVelocityTracker();
			invalidate();
			// Listeners hear one change per gesture here, from the old item to the one it lands
			// on, whereas the real wheel reports each item that passes the centre while it
			// scrolls.
			setCurrentItem(target);
			break;

		case MotionEvent.ACTION_CANCEL:
			mScrollOffset = 0;
			mDragging = false;
			releaseVelocityTracker();
			invalidate();
			break;

		default:
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
