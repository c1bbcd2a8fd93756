/*
 * Replaces the CheckBox's look with a drawn switch while keeping the inherited checked state,
 * toggling on click and change listener. onMeasure asks for 50 by 30 dp plus padding. onDraw fits
 * a 5:3 track into whatever space is left, then colours the track and places a white thumb
 * according to isChecked.
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * 开关按钮。
 * A CheckBox drawn as a toggle switch: a rounded track with a round thumb on the left (off) or the
 * right (on). A tap toggles it; setChecked tells the OnCheckedChangeListener when the state changes.
 */
public class SwitchButton extends CheckBox {

	private static final int COLOR_ON = 0xFFFE5F03;
	private static final int COLOR_OFF = 0xFFDDDDDD;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrackRect = new RectF();

	public SwitchButton(Context context) {
		super(context);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 不使用 CheckBox 自带的勾选图标
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize uses the wanted size unless the parent's spec is exact or smaller, in which
		// case the parent's size wins.
		int width = resolveSize(dp(50) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn when the padding leaves no room.
		if (availableWidth <= 0 || availableHeight <= 0) {
			return;
		}
		// 轨道宽高比 5:3，居中
		float trackHeight = Math.min(availableHeight, availableWidth * 3f / 5f);
		// Example: a 60 by 30 area gives a track min(30, 36) = 30 high and 50 wide, centred with 5
		// px on each side.
		float trackWidth = trackHeight * 5f / 3f;
		float left = getPaddingLeft() + (availableWidth - trackWidth) / 2f;
		float top = getPaddingTop() + (availableHeight - trackHeight) / 2f;
		mTrackRect.set(left, top, left + trackWidth, top + trackHeight);
		float radius = trackHeight / 2f;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

		// Gap between the thumb and the track edge: a fifteenth of the height, but at least 1 px.
		// At 30 px high the thumb radius is 15 - 2 = 13.
		float inset = Math.max(1f, trackHeight / 15f);
		float thumbRadius = radius - inset;
		// The thumb centre sits one track radius in from the end, so the thumb fills the rounded
		// end cap.
		float cx = isChecked() ? mTrackRect.right - radius : mTrackRect.left + radius;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(cx, mTrackRect.centerY(), thumbRadius, mPaint);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
