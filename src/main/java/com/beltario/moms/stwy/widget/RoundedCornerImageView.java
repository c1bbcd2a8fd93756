/*
 * Clips the image drawing to a rounded rectangle built from the padded content area. onSizeChanged
 * rebuilds the clip path, and onDraw applies it around the normal ImageView drawing.
 */
package com.beltario.moms.stwy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角（头像）图片控件。
 * The image is clipped to a rounded rectangle whose corner radius is half the shorter side, so a
 * square view shows a round head image.
 */
public class RoundedCornerImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public RoundedCornerImageView(Context context) {
		super(context);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The rectangle leaves out the padding, so the rounding follows the content area. At 100
		// by 60 with no padding the radius is 30, which gives a pill shape.
		mRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
		float radius = Math.min(mRect.width(), mRect.height()) / 2f;
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before the first size change, or when the content area has no size, the path holds
		// nothing. The image then draws unclipped instead of being clipped away.
		if (getDrawable() == null || mRect.isEmpty()) {
			super.onDraw(canvas);
			return;
		}
		// Save and restore keep the clip from reaching anything the view draws after its content.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
