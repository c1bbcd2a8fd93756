/*
 * Every edit in the hidden EditText flows through afterTextChanged to onPasswordChanged.
 * onPasswordChanged redraws all boxes from the EditText's text and then notifies the listener. The
 * password length is fixed in init, where it sizes both the LengthFilter and the box array, so it
 * cannot change after construction. The text itself lives only in the EditText; the boxes and the
 * visibility flag just decide how it is drawn.
 */
package com.beltario.widget.gridpassword;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.R;

/**
 * A boxed PIN input. A transparent EditText (id inputView) fills the view and takes the touches
 * and the keyboard input; a row of boxes drawn above it shows one character per box, masked
 * unless the password is made visible.
 */
public class GridPasswordView extends FrameLayout {

	public interface OnPasswordChangedListener {
		/** Called on every edit. */
		void onChanged(String psw);

		/** Called when the input reaches the password length. */
		void onMaxLength(String psw);
	}

	private static final int DEFAULT_PASSWORD_LENGTH = 6;
	private static final String DEFAULT_TRANSFORMATION = "●";

	private int mTextColor = 0xFF333333;
	private int mTextSize = 18; // sp, unless set in px from attributes
	/**
	 * Picks the unit used in setTextSize; it is true once textSize came from attributes, which
	 * getDimensionPixelSize returns in pixels.
	 */
	private boolean mTextSizePx = false;
	private int mLineColor = 0xFFCCCCCC;
	private int mGridColor = Color.WHITE;
	/**
	 * Width in pixels of the outer stroke and of each divider between boxes.
	 */
	private int mLineWidth;
	private int mPasswordLength = DEFAULT_PASSWORD_LENGTH;
	private String mPasswordTransformation = DEFAULT_TRANSFORMATION;
	private boolean mPasswordVisible = false;

	private EditText mInputView;
	private TextView[] mBoxViews;
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context) {
		super(context);
		init(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// dp(1) truncates to 0 on screens below 1x density, so the default line is kept at least 1
		// pixel; an attribute value replaces it without that floor.
		mLineWidth = Math.max(1, dp(1));
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
			mTextColor = a.getColor(R.styleable.gridPasswordView_textColor, mTextColor);
			if (a.hasValue(R.styleable.gridPasswordView_textSize)) {
				// hasValue has already excluded the absent case, so mTextSize here is the
				// attribute converted to pixels.
				mTextSize = a.getDimensionPixelSize(R.styleable.gridPasswordView_textSize, mTextSize);
				mTextSizePx = true;
			}
			mLineColor = a.getColor(R.styleable.gridPasswordView_lineColor, mLineColor);
			mGridColor = a.getColor(R.styleable.gridPasswordView_gridColor, mGridColor);
			mLineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth, mLineWidth);
			mPasswordLength = a.getInt(R.styleable.gridPasswordView_passwordLength, mPasswordLength);
			String transformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
			// An empty transformation is ignored, so masked boxes never render blank.
			if (!TextUtils.isEmpty(transformation)) {
				mPasswordTransformation = transformation;
			}
			a.recycle();
		}
		// A zero or negative length from attributes falls back to the default, because it sizes
		// the box array and the LengthFilter.
		if (mPasswordLength <= 0) {
			mPasswordLength = DEFAULT_PASSWORD_LENGTH;
		}

		// 外框
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(mGridColor);
		frame.setStroke(mLineWidth, mLineColor);
		// The fill and stroke form the outer border; the inner borders are the divider views added
		// between boxes.
		setBackground(frame);

		// 真正接收输入的 EditText，文字透明，只负责键盘输入
		mInputView = new EditText(context);
		mInputView.setId(R.id.inputView);
		mInputView.setBackground(null);
		mInputView.setTextColor(Color.TRANSPARENT);
		mInputView.setCursorVisible(false);
		mInputView.setLongClickable(false);
		mInputView.setSingleLine(true);
		// Numeric password input asks for a digit keyboard; the characters the user sees come only
		// from the boxes.
		mInputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Input stops at mPasswordLength characters, so the password never has more characters
		// than there are boxes.
		mInputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mPasswordLength) });
		mInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs for every change, including setText from code, so the listener also hears
				// programmatic edits.
				onPasswordChanged();
			}
		});
		addView(mInputView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 显示密码的格子，不可点击，触摸落到下面的 EditText 上
		LinearLayout boxes = new LinearLayout(context);
		boxes.setOrientation(LinearLayout.HORIZONTAL);
		mBoxViews = new TextView[mPasswordLength];
		for (int i = 0; i < mPasswordLength; i++) {
			if (i > 0) {
				View divider = new View(context);
				divider.setBackgroundColor(mLineColor);
				// Dividers go before every box except the first, so n boxes get n-1 dividers, each
				// mLineWidth wide.
				boxes.addView(divider, new LinearLayout.LayoutParams(mLineWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			TextView box = new TextView(context);
			box.setGravity(Gravity.CENTER);
			box.setTextColor(mTextColor);
			box.setTextSize(mTextSizePx ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, mTextSize);
			// Width 0 with weight 1 splits the width left after the dividers equally among the
			// boxes.
			boxes.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mBoxViews[i] = box;
		}
		// Added after the EditText, so the boxes draw above it.
		addView(boxes, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an exact height the boxes get a default height of 48dp.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = dp(48);
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				// Under AT_MOST the 48dp default is capped by the parent's limit, e.g. a 40dp
				// limit gives 40dp; UNSPECIFIED keeps 48dp.
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			// Forcing EXACTLY lets both MATCH_PARENT children take exactly this height.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void onPasswordChanged() {
		refreshBoxes();
		String password = getPassWord();
		if (mListener != null) {
			mListener.onChanged(password);
			// onMaxLength comes after onChanged for the same text and fires on each edit that
			// leaves the text at full length; neither is called without a listener.
			if (password.length() == mPasswordLength) {
				mListener.onMaxLength(password);
			}
		}
	}

	private void refreshBoxes() {
		String password = getPassWord();
		for (int i = 0; i < mBoxViews.length; i++) {
			if (i < password.length()) {
				// Example: with "123" typed and length 6, boxes 0 to 2 show the mask, or 1, 2 and
				// 3 when visible, and boxes 3 to 5 are cleared.
				mBoxViews[i].setText(mPasswordVisible ? String.valueOf(password.charAt(i)) : mPasswordTransformation);
			} else {
				mBoxViews[i].setText("");
			}
		}
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 设置密码是否明文显示
	 */
	public void setPasswordVisibility(boolean visible) {
		mPasswordVisible = visible;
		// Only redraws the boxes; the listener is not called because the text is unchanged.
		refreshBoxes();
	}

	/**
	 * 获取输入的密码，未输入时返回 ""
	 */
	public String getPassWord() {
		Editable text = mInputView.getText();
		// Never returns null, so callers can use length() directly.
		return text == null ? "" : text.toString();
	}

	private int dp(float value) {
		// Truncates rather than rounds, e.g. at 1.5x density 1dp gives 1 pixel and 48dp gives 72.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
