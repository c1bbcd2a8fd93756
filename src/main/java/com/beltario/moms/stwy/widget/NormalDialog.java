/*
 * Builds three layouts in code and shows each of them in this one Dialog: a loading box, a
 * two-button confirm card and a pay-password card. Each show method assembles its views, sets the
 * cancel rules and keyboard mode, then calls showWithWidth. That method shows the window only if
 * it is not already up, then sizes it. The two cards share createCard, addTitle and addButtons.
 * Cancel simply dismisses, and the calling show method wires the OK button to a listener stored in
 * a field. The listener read at click time is whichever one was set last.
 */
package com.beltario.moms.stwy.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltario.widget.gridpassword.GridPasswordView;

import java.text.DecimalFormat;

/**
 * One dialog instance with three faces: a loading spinner, a two-button confirm dialog and the
 * pay-password dialog. Each show* call replaces the content of this same dialog, so callers close
 * any of them with isShowing()/dismiss(). The views are built in code.
 */
public class NormalDialog extends Dialog {

	/** 确定按钮的回调 */
	public interface OnButtonOkListener {
		void onClick();
	}

	/** 支付密码输入完成后点击确定的回调，text 为输入的密码 */
	public interface OnButtonCityOkListener {
		void onClick(String text);
	}

	private static final int PAY_PASSWORD_LENGTH = 6;
	private static final int COLOR_TEXT = 0xFF333333;
	private static final int COLOR_HINT = 0xFF888888;
	private static final int COLOR_LINE = 0xFFDDDDDD;
	private static final int COLOR_ACCENT = 0xFFFE5F03;

	/**
	 * This context supplies all resources and display metrics, so dp and cardWidth follow it.
	 */
	private Context mContext;
	// Listeners are read when a button is clicked: every caller sets them after the show call.
	private OnButtonOkListener mOnButtonOkListener;
	private OnButtonCityOkListener mOnButtonCityOkListener;

	public NormalDialog(Context context) {
		super(context);
		mContext = context;
		// Has to run before any content is set. That holds here, since every setContentView call
		// comes later in a show method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window is transparent so that only the rounded box or card drawable shows, corners
		// included.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnButtonOkListener(OnButtonOkListener listener) {
		mOnButtonOkListener = listener;
	}

	public void setOnButtonCityOkListener(OnButtonCityOkListener listener) {
		mOnButtonCityOkListener = listener;
	}

	/**
	 * 显示加载对话框
	 */
	public void showLoadingDialog() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = dp(20);
		layout.setPadding(padding, padding, padding, padding);
		layout.setMinimumWidth(dp(120));
		// Draws semi-transparent black with 8dp corners behind the spinner and text.
		layout.setBackground(roundRect(0xCC000000));

		ProgressBar progressBar = new ProgressBar(mContext);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

		TextView text = new TextView(mContext);
		text.setId(com.beltario.R.id.dialog_content);
		text.setText("加载中...");
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(10);
		layout.addView(text, lp);

		setContentView(layout);
		// Back dismisses the loading box, but a touch outside does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// This box wraps its content, while the cards take a fixed share of the screen width.
		showWithWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 显示带确定、取消两个按钮的提示对话框
	 */
	public void showNormalDialog(String title, String content, String okText, String cancelText) {
		LinearLayout layout = createCard();
		// An empty or null title hides the title row.
		addTitle(layout, title);

		TextView contentView = new TextView(mContext);
		contentView.setId(com.beltario.R.id.content_text);
		contentView.setText(content);
		contentView.setTextColor(COLOR_HINT);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentView.setGravity(Gravity.CENTER);
		// The minimum height keeps the card's shape when the message is short.
		contentView.setMinHeight(dp(60));
		contentView.setPadding(dp(20), dp(10), dp(20), dp(16));
		layout.addView(contentView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView okButton = addButtons(layout, okText, cancelText);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, while the dialog is still showing. With no
				// listener set, the button still dismisses.
				if (mOnButtonOkListener != null) {
					mOnButtonOkListener.onClick();
				}
				dismiss();
			}
		});

		setContentView(layout);
		setCancelable(true);
		// Both back and a touch outside cancel this card, and neither one calls
		// mOnButtonOkListener.
		setCanceledOnTouchOutside(true);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		showWithWidth(cardWidth());
	}

	/**
	 * 显示余额支付的支付密码对话框
	 * @param title 标题，为空时显示默认标题
	 * @param content 说明文字，为空时不显示
	 * @param amount 支付金额
	 */
	public void showBeltaRioPayDialog(String title, String content, String amount) {
		LinearLayout layout = createCard();
		// A null or empty title falls back to the default prompt.
		addTitle(layout, TextUtils.isEmpty(title) ? "请输入支付密码" : title);

		if (!TextUtils.isEmpty(content)) {
			TextView contentView = new TextView(mContext);
			contentView.setId(com.beltario.R.id.content_text);
			contentView.setText(content);
			contentView.setTextColor(COLOR_HINT);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			contentView.setGravity(Gravity.CENTER);
			layout.addView(contentView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TextView amountView = new TextView(mContext);
		// Example: "12.5" shows as ¥12.50, null shows only the currency sign, and text that cannot
		// be parsed is shown as given.
		amountView.setText("¥" + formatAmount(amount));
		amountView.setTextColor(COLOR_TEXT);
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		amountView.setGravity(Gravity.CENTER);
		amountView.setPadding(0, dp(6), 0, dp(10));
		layout.addView(amountView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		final GridPasswordView passwordView = new GridPasswordView(mContext);
		LinearLayout.LayoutParams pwdLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dp(46));
		pwdLp.leftMargin = dp(16);
		pwdLp.rightMargin = dp(16);
		pwdLp.bottomMargin = dp(16);
		layout.addView(passwordView, pwdLp);

		final TextView okButton = addButtons(layout, "确定", "取消");
		// OK starts disabled and greyed out until six digits are entered.
		okButton.setEnabled(false);
		okButton.setTextColor(COLOR_LINE);
		passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onChanged(String psw) {
				// Runs on every change, so deleting a digit disables OK again.
				boolean full = psw.length() >= PAY_PASSWORD_LENGTH;
				okButton.setEnabled(full);
				okButton.setTextColor(full ? COLOR_ACCENT : COLOR_LINE);
			}

			@Override
			public void onMaxLength(String psw) {
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordView.getPassWord();
				// The length is checked again at click time; a short password does nothing and the
				// dialog stays open.
				if (password.length() < PAY_PASSWORD_LENGTH) {
					return;
				}
				// The dialog is dismissed first, and then the listener receives the password; with
				// no listener set, the entry is dropped.
				dismiss();
				if (mOnButtonCityOkListener != null) {
					mOnButtonCityOkListener.onClick(password);
				}
			}
		});

		setContentView(layout);
		setCancelable(true);
		// Outside touches are ignored so that a stray tap does not lose the entry, but back still
		// cancels.
		setCanceledOnTouchOutside(false);
		// Asks for the soft keyboard to open together with the dialog.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		showWithWidth(cardWidth());
		// Focus is requested after show so that the password field takes input once the window
		// exists.
		passwordView.requestFocus();
	}

	private LinearLayout createCard() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackground(roundRect(Color.WHITE));
		return layout;
	}

	private void addTitle(LinearLayout layout, String title) {
		TextView titleView = new TextView(mContext);
		titleView.setId(com.beltario.R.id.title_text);
		titleView.setText(title);
		titleView.setTextColor(COLOR_TEXT);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(dp(16), dp(16), dp(16), dp(10));
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		}
		layout.addView(titleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds a divider and the button row (cancel on the left, OK on the right). Cancel dismisses;
	 * the OK button is returned for the caller to wire.
	 */
	private TextView addButtons(LinearLayout layout, String okText, String cancelText) {
		View line = new View(mContext);
		line.setBackgroundColor(COLOR_LINE);
		// A 1 px full-width line separates the body from the buttons.
		layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		TextView cancelButton = createButton(cancelText, COLOR_HINT);
		cancelButton.setId(com.beltario.R.id.button2_text);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Cancel and OK each get width 0 and weight 1, so they split the row equally around the 1
		// px divider.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		View divider = new View(mContext);
		divider.setBackgroundColor(COLOR_LINE);
		buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));

		TextView okButton = createButton(okText, COLOR_ACCENT);
		okButton.setId(com.beltario.R.id.button1_text);
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return okButton;
	}

	private TextView createButton(String text, int color) {
		TextView button = new TextView(mContext);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setGravity(Gravity.CENTER);
		// Lets a plain TextView respond to presses like a button.
		button.setClickable(true);
		return button;
	}

	private void showWithWidth(int width) {
		// When the dialog is already up, a show method only swaps the content and resizes, without
		// calling show again.
		if (!isShowing()) {
			show();
		}
		// Applied after show so that the window exists. The height always wraps the content.
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int cardWidth() {
		// Example: a screen 1080 px wide gives an 864 px card.
		return (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
	}

	private GradientDrawable roundRect(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(dp(8));
		return drawable;
	}

	private static String formatAmount(String amount) {
		if (amount == null) {
			return "";
		}
		try {
			return new DecimalFormat("0.00").format(Double.parseDouble(amount));
		} catch (NumberFormatException e) {
			// Text that is not a number is returned unchanged.
			return amount;
		}
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}
}
