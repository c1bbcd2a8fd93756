/*
 * Turns touch gestures over a 3x3 grid into an ordered list of cells and draws that list as
 * connected circles. Touch events go to detectAndAddHit, which maps a point to a cell with hitCell
 * and appends it through addCell. mPattern keeps the order and mDrawn mirrors it, so each cell is
 * taken only once. onTouchEvent resets both on every new press, and onDraw reads them together
 * with mDisplayMode and the last finger position. patternToString and stringToPattern turn a
 * pattern into one digit per cell and back, for storage.
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码控件。
 * The user draws a path over the nine cells; each cell joins the pattern once. The listener is told
 * when drawing starts, when a cell is added and when the finger lifts (onPatternDetected).
 */
public class LockPatternView extends View {

	/**
	 * One of the nine cells. Instances are shared (Cell.of), so patterns compare with List.equals.
	 */
	public static class Cell {
		/**
		 * Indexed [row][column] and filled by the static block below before any Cell.of call can
		 * read it.
		 */
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			// Anything outside the grid throws instead of returning null, so callers such as
			// stringToPattern must bound the index first.
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return sCells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** 图案的显示方式 */
	public enum DisplayMode {
		/** 正常或正确 */
		Correct,
		/** 演示 */
		Animate,
		/** 错误，以红色显示 */
		Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = 0x99FFFFFF;
	private static final int COLOR_CORRECT = 0xFFFE5F03;
	private static final int COLOR_WRONG = 0xFFFF3B30;

	/**
	 * Holds the cells in the order they were entered; the capacity is 9 because a cell can join
	 * only once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Indexed [row][column] and true exactly when that cell is in mPattern, which lets
	 * detectAndAddHit test membership without scanning the list.
	 */
	private final boolean[][] mDrawn = new boolean[3][3];
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	/**
	 * Read only in onTouchEvent, so turning input off leaves any drawn pattern on screen.
	 */
	private boolean mInputEnabled = true;
	/**
	 * True from the first hit until the finger lifts; while it is true, onDraw extends the line to
	 * mInProgressX and mInProgressY.
	 */
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private OnPatternListener mOnPatternListener;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mSquareWidth;
	private float mSquareHeight;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(dp(2));
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(dp(4));
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mOnPatternListener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		// Only Wrong changes the colour. The next press runs resetPattern, which sets the mode
		// back to Correct.
		mDisplayMode = displayMode;
		invalidate();
	}

	/** 清除已绘制的图案 */
	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	/**
	 * 把图案转成保存用的字符串：每个格子一个数字 row * 3 + column。
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			// Example: cell (1,2) gives '0' + 5, the character '5'. A full pattern is at most nine
			// such digits.
			sb.append((char) ('0' + cell.getRow() * 3 + cell.getColumn()));
		}
		return sb.toString();
	}

	/**
	 * patternToString 的逆转换；null 或 "" 得到空列表，无效字符被忽略。
	 */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			// Characters outside '0'..'8' give an index out of range and are skipped. Repeated
			// digits are kept, so the result may list a cell twice.
			int index = string.charAt(i) - '0';
			if (index >= 0 && index < 9) {
				// Example: '7' gives index 7, which is row 7/3 = 2 and column 7%3 = 1.
				result.add(Cell.of(index / 3, index % 3));
			}
		}
		return result;
	}

	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mDrawn[i][j] = false;
			}
		}
		// Every fresh pattern starts in Correct mode, so a Wrong colour set for the last attempt
		// clears on the next press.
		mDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is 300dp, and resolveSize cuts it down to what the parent allows.
		int defaultSize = dp(300);
		int width = resolveSize(defaultSize, widthMeasureSpec);
		int height = resolveSize(defaultSize, heightMeasureSpec);
		// 正方形，取较小的一边
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = Math.min(width, height);
		}
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			width = Math.min(width, height);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Padding is left out, and each of the three columns and rows gets one third of what
		// remains. Every centre and radius below is derived from these two values.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	private float radius() {
		// Example: squares of 100 by 120 px give a drawn radius of 30 px.
		return Math.min(mSquareWidth, mSquareHeight) * 0.3f;
	}

	/** The cell whose circle contains (x, y), or null. */
	private Cell hitCell(float x, float y) {
		// A hit reaches past the drawn circle. With 100 px squares, a touch within 40 px of a
		// centre counts, while the ring is drawn at 30 px.
		float hitRadius = Math.min(mSquareWidth, mSquareHeight) * 0.4f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column);
				float dy = y - centerY(row);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	/** Adds the cell under (x, y), and first a skipped middle cell on the line from the last one. */
	private void detectAndAddHit(float x, float y) {
		Cell cell = hitCell(x, y);
		// Points that miss every circle, and cells already in the pattern, are ignored, which
		// keeps each cell unique.
		if (cell == null || mDrawn[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// True only when the two cells are two apart along a row, a column or a diagonal, so
			// that exactly one cell lies between them. Example: last (0,0) and new (2,2) give dRow
			// 2, dColumn 2 and middle (1,1). A jump such as (0,0) to (1,2) fails the test and adds
			// no middle. Both values being zero cannot occur, because the same cell was already
			// rejected above.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
				// A middle cell that is already used is passed over, so the line may cross it
				// without adding it again.
				if (!mDrawn[middle.getRow()][middle.getColumn()]) {
					addCell(middle);
				}
			}
		} else {
			// Only the first cell of a gesture sets the in-progress flag and fires onPatternStart,
			// which runs before the first onPatternCellAdded.
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
		addCell(cell);
	}

	private void addCell(Cell cell) {
		mDrawn[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The listener gets a copy, so keeping or changing it does not touch mPattern.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed, so the view receives no more events from
		// this gesture.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// onPatternCleared fires only when a previous pattern is actually thrown away.
			boolean hadPattern = !mPattern.isEmpty();
			resetPattern();
			if (hadPattern && mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			detectAndAddHit(x, y);
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Batched intermediate points are checked in order, so a fast swipe still picks up
			// every cell it passed through.
			for (int i = 0; i < event.getHistorySize(); i++) {
				detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			detectAndAddHit(x, y);
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			detectAndAddHit(x, y);
			// A tap that hit no cell reports nothing. Clearing the flag makes onDraw stop the line
			// at the last cell.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!mPattern.isEmpty()) {
				resetPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
			}
			invalidate();
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only Wrong changes the colour; Correct and Animate both draw in the accent colour.
		int activeColor = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = radius();

		// 连线
		if (!mPattern.isEmpty()) {
			mPath.reset();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				if (i == 0) {
					mPath.moveTo(centerX(cell.getColumn()), centerY(cell.getRow()));
				} else {
					mPath.lineTo(centerX(cell.getColumn()), centerY(cell.getRow()));
				}
			}
			if (mPatternInProgress) {
				// While the finger is down, the line runs on from the last cell to the current
				// touch point.
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(activeColor);
			// The alpha is set after the colour, so it replaces the alpha of activeColor and the
			// line is drawn partly transparent.
			mPathPaint.setAlpha(160);
			canvas.drawPath(mPath, mPathPaint);
		}

		// 九个圆圈，选中的画实心圆点
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = centerX(column);
				float cy = centerY(row);
				if (mDrawn[row][column]) {
					mCirclePaint.setColor(activeColor);
					// The style is set again for every circle because selected cells switch the
					// shared paint to FILL for the dot.
					mCirclePaint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(cx, cy, radius, mCirclePaint);
					mCirclePaint.setStyle(Paint.Style.FILL);
					// A selected cell gets the ring plus a solid dot one third of the radius.
					canvas.drawCircle(cx, cy, radius / 3f, mCirclePaint);
				} else {
					mCirclePaint.setColor(COLOR_NORMAL);
					mCirclePaint.setStyle(Paint.Style.STROKE);
					canvas.drawCircle(cx, cy, radius, mCirclePaint);
				}
			}
		}
	}

	private int dp(float value) {
		// The pixel count is truncated to an int.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
