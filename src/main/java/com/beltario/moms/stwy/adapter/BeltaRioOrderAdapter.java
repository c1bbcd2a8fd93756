/*
 * Binds each order in the list held by OrderListActivity to a collapsible card row and wires that
 * row's buttons. getView fills the title and body from the order and sets the operation button's
 * label and visibility from OrderStatus, PayStatus, IsCanPay, PayType and Evaluate. It also
 * attaches click handlers that toggle the body through showMainLayoutState, open the payment,
 * evaluation or detail screen through the activity's JumpAct, or confirm and send a cancel
 * request. CancelOrderInfo sends that request through ServerInteraction. On success it rewrites
 * the order's status in place and calls notifyDataSetChanged, so the next getView pass redraws the
 * row under the same button rules.
 */
package com.beltario.moms.stwy.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.json.CommonParameter;
import com.beltario.moms.stwy.model.BeltaRioJsonResult;
import com.beltario.moms.stwy.model.BeltaRioOrderInfo;
import com.beltario.moms.stwy.model.BeltaRioWaybillInfo;
import com.beltario.moms.stwy.ui.CourierEvaluationActivity;
import com.beltario.moms.stwy.ui.OrderDetailsActivity;
import com.beltario.moms.stwy.ui.OrderListActivity;
import com.beltario.moms.stwy.ui.OrderPaymentActivity;
import com.beltario.moms.stwy.widget.NormalDialog;
import com.beltario.moms.stwy.widget.WirelessListView;
import com.beltario.thread.ServerInteraction;
import com.beltario.utils.LogUtils;
import com.beltario.moms.stwy.assist.Network;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeltaRioOrderAdapter extends BaseAdapter {

	/** 商品or手续 true 寄件 false 商品 */
	private boolean isSends;

	/**
	 * Typed as OrderListActivity rather than a plain Context because the handlers call its
	 * showToastor and JumpAct; it also serves as the Context for inflation, resources and
	 * animations.
	 */
	private OrderListActivity mContext;

	/**
	 * The caller's list itself is kept, not a copy, so the caller can change it and then call
	 * notifyDataSetChanged; CancelOrderInfo also changes its elements in place.
	 */
	private List<BeltaRioOrderInfo> mOrders;

	public BeltaRioOrderAdapter(OrderListActivity context, List<BeltaRioOrderInfo> orders) {
		this.mOrders = orders;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated only when no recycled view is offered; every child view below is
			// looked up again on each bind because no holder is cached.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_beltario_order, null);
		}
		// 标题部分
		final LinearLayout mTitle = (LinearLayout) convertView.findViewById(R.id.list_order_title);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.list_order_checkBox);// 订单创建时间
		final TextView date = (TextView) convertView.findViewById(R.id.list_order_date);
		final TextView status = (TextView) convertView.findViewById(R.id.list_order_status);
		final TextView pay_status = (TextView) convertView.findViewById(R.id.list_order_pay_status);
		final LinearLayout mDetailsLayout = (LinearLayout) convertView.findViewById(R.id.list_order_details);
		// 主体部分
		final LinearLayout mMainLayout = (LinearLayout) convertView.findViewById(R.id.list_order_main);
		TextView number = (TextView) convertView.findViewById(R.id.list_order_number);
		TextView name = (TextView) convertView.findViewById(R.id.list_order_name);
		TextView phone = (TextView) convertView.findViewById(R.id.list_order_phone);
		TextView mArae = (TextView) convertView.findViewById(R.id.list_order_area);
		TextView address = (TextView) convertView.findViewById(R.id.list_order_address);
		Button operation = (Button) convertView.findViewById(R.id.list_order_operation);
		WirelessListView listView = (WirelessListView) convertView.findViewById(R.id.waybill_listView);
		final TextView mOrderNumber = (TextView) convertView.findViewById(R.id.list_order_id);
		final TextView mOrderPrice = (TextView) convertView.findViewById(R.id.list_order_price);
		final TextView mOrderWeight = (TextView) convertView.findViewById(R.id.list_order_weight);
		final TextView mOrderMemo = (TextView) convertView.findViewById(R.id.list_order_memo);

		final BeltaRioOrderInfo order = mOrders.get(position);
		final String payStatus = order.PayStatus;
		String type = order.AppOrderType;
		// Only AppOrderType 02 marks a send order; an empty or any other value is treated as a
		// product order, which chooses the date label here and the cancel prompt text later.
		if (!TextUtils.isEmpty(type) && type.equals("02")) {
			isSends = true;
		} else {
			isSends = false;
		}
		// isSends is one field that every bound row overwrites, so the click handler captures this
		// row's value in rowSends; reading the field at click time would give whichever row was
		// bound last.
		final boolean rowSends = isSends;
		if (isSends) {
			checkBox.setText(R.string.action_send_order_date);
		} else {
			checkBox.setText(R.string.action_product_order_date);
		}
		String province = order.C_Province;
		String city = order.C_City;
		String county = order.C_County;
		// Any part for which StringUtils.isInputCorrect returns true is shown as *, so the area
		// text always has three dash-joined parts, e.g. *-B-C when only the province is replaced.
		if (StringUtils.isInputCorrect(province)) {
			province = "*";
		}
		if (StringUtils.isInputCorrect(city)) {
			city = "*";
		}
		if (StringUtils.isInputCorrect(county)) {
			county = "*";
		}
		String area = province + "-" + city + "-" + county;
		date.setText(order.CreateDate);
		status.setText(order.OrderStatusName);
		number.setText(order.AppOrderNo);
		name.setText(order.C_Name);
		phone.setText(order.C_Mobile);
		mArae.setText(area);

		String addressTemp = order.C_Address;
		if (!TextUtils.isEmpty(addressTemp)) {
			// The @ characters are stripped from the model itself, not just from the displayed
			// text, so the cleaned C_Address and S_Address travel with the same object handed to
			// the payment and detail screens.
			order.C_Address = addressTemp.replace("@", "");
		}

		if (!TextUtils.isEmpty(order.S_Address)) {
			order.S_Address = order.S_Address.replace("@", "");
		}

		address.setText(order.C_Address);

		List<BeltaRioWaybillInfo> mItemWaybills = order.mWaybiilList;
		// A row with no waybills still gets a fresh adapter over an empty list, which replaces the
		// adapter left by whichever order this recycled row showed before.
		if (mItemWaybills != null && mItemWaybills.size() > 0) {
			WaybillInfoAdapter adapter = new WaybillInfoAdapter(mContext, mItemWaybills);
			listView.setAdapter(adapter);
		} else {
			List<BeltaRioWaybillInfo> mItemWaybills1 = new ArrayList<BeltaRioWaybillInfo>();
			mItemWaybills1.clear();
			WaybillInfoAdapter adapter = new WaybillInfoAdapter(mContext, mItemWaybills1);
			listView.setAdapter(adapter);
		}

		final String state = order.OrderStatus;// 订单状态
		String payType = order.PayType;// 支付类型
		// "S01000,S02000,S03000,S04000"为可以取消状态
		if (state.equals("S01000") || state.equals("S02000") || state.equals("S03000") || state.equals("S04000")) {
			// OrderStatus is read with equals and no null check, so every order must carry a
			// status; in these four states the button starts with the order_status_item_1000
			// label, and the payment branch below may relabel or hide it.
			operation.setVisibility(View.VISIBLE);
			operation.setText(R.string.order_status_item_1000);
			// Payment status applies only when it is present and IsCanPay is set. 01 relabels the
			// button to pay, 02 hides it, 03 relabels it to pay again, and any other value hides
			// it. Each value shows PayStatusName.
			if (!TextUtils.isEmpty(payStatus) && order.IsCanPay) {
				pay_status.setVisibility(View.VISIBLE);
				if (payStatus.equals("01")) {
					pay_status.setText(order.PayStatusName);
					operation.setText(R.string.order_item_operation_pay);
				} else if (payStatus.equals("02")) {
					pay_status.setText(order.PayStatusName);
					operation.setVisibility(View.GONE);
				} else if (payStatus.equals("03")) {
					pay_status.setText(order.PayStatusName);
					operation.setText(R.string.order_again_pay);
				} else {
					pay_status.setText(order.PayStatusName);
					operation.setVisibility(View.GONE);
				}
			} else if ("02".equals(payType)) {
				// Without a payable status, a PayType of 02 still fills the pay-status slot with
				// the order_pay_type_face text, and the button keeps its first label.
				pay_status.setVisibility(View.VISIBLE);
				pay_status.setText(R.string.order_pay_type_face);
			} else {
				pay_status.setVisibility(View.GONE);
			}
		} else {
			pay_status.setVisibility(View.GONE);
			// In finished states the button offers evaluation only while Evaluate is 01. An empty
			// or other value hides it. A withdrawn order (S99800) shows that status on the button;
			// a cancelled (S99900) or unknown state hides the button.
			if (state.equals("S05000") || state.equals("S06000") || state.equals("S07000") || state.equals("S08000") || state.equals("S11000")) {
				String evaluateStatus = order.Evaluate;
				if (!TextUtils.isEmpty(evaluateStatus)) {
					if (evaluateStatus.equals("01")) {
						operation.setText(R.string.order_item_operation_evaluationl);
						operation.setVisibility(View.VISIBLE);
					} else {
						operation.setVisibility(View.GONE);
					}
				} else {
					operation.setVisibility(View.GONE);
				}

			} else if (state.equals("S99800")) {
				operation.setVisibility(View.VISIBLE);
				operation.setText(R.string.order_status_item_99800);
			} else {
				operation.setVisibility(View.GONE);
			}
		}

		if (!TextUtils.isEmpty(order.AppOrderNo)) {
			mOrderNumber.setText(order.AppOrderNo);
		} else {
			mOrderNumber.setText("");
		}
		if (!TextUtils.isEmpty(payType)) {
			// Only PayType 01 shows the numeric OrderAmount; a missing or any other pay type shows
			// the order_pay_type_face text in place of a price.
			if (payType.equals("01")) {
				mOrderPrice.setText(String.valueOf(order.OrderAmount));
			} else {
				mOrderPrice.setText(R.string.order_pay_type_face);
			}
		} else {
			mOrderPrice.setText(R.string.order_pay_type_face);
		}

		mOrderWeight.setText(String.valueOf(order.Weight));
		if (!TextUtils.isEmpty(order.CustomerMemo)) {
			mOrderMemo.setText(order.CustomerMemo);
		} else {
			mOrderMemo.setText("");
		}

		// 当点击标题部分时触发
		mTitle.setOnClickListener(new View.OnClickListener() {

			// Tapping the title does not toggle the checkbox, so the handler flips it and passes
			// the new state; e.g. an unchecked box becomes checked and the body is shown.
			@Override
			public void onClick(View v) {
				boolean isShow = checkBox.isChecked();
				checkBox.setChecked(!isShow);
				showMainLayoutState(mTitle, mMainLayout, !isShow);
			}
		});
		// 当点击自选框是触发
		checkBox.setOnClickListener(new View.OnClickListener() {

			// A click on the checkbox has already flipped its checked state when this runs, so the
			// current value is passed on unchanged.
			@Override
			public void onClick(View v) {
				boolean isShow = checkBox.isChecked();
				showMainLayoutState(mTitle, mMainLayout, isShow);
			}
		});

		// 当点击操作按钮时触发
		operation.setOnClickListener(new View.OnClickListener() {

			// The network check comes first. A payable row with PayStatus 01 or 03 opens
			// OrderPaymentActivity and returns, while 02 falls through. The captured state then
			// decides: the four cancellable states open a confirm dialog, finished states with
			// Evaluate 01 open the evaluation screen, and any other state, S99800 included, only
			// logs.
			@Override
			public void onClick(View v) {

				if (!Network.isConnected(mContext)) {
					mContext.showToastor(R.string.toast_no_network_connection);
				} else {
					// 如果没有支付,跳转到支付页面
					if (!StringUtils.isInputCorrect(payStatus) && order.IsCanPay) {
						if (payStatus.equals("01") || payStatus.equals("03")) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("sendOrder", order);
							mContext.JumpAct(OrderPaymentActivity.class, map);
							return;
						} else if (payStatus.equals("02")) {

						}
					}
					String msg = null;
					if (rowSends) {
						msg = mContext.getResources().getString(R.string.dialog_submit_send_order_content);
					} else {
						msg = mContext.getResources().getString(R.string.dialog_submit_product_order_content);
					}
					LogUtils.i("取消按钮的状态:" + state);
					if (state.equals("S01000") || state.equals("S02000") || state.equals("S03000") || state.equals("S04000")) {
						NormalDialog dialog = new NormalDialog(mContext);
						dialog.showNormalDialog(mContext.getResources().getString(R.string.dialog_prompt_title), msg, mContext
								.getResources().getString(R.string.confirm_button), mContext.getResources().getString(
								R.string.cancel_button));
						dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {

							// Runs only when the user confirms; it builds the cancel parameters
							// from the logged-in member ID and this order's AppOrderID and passes
							// the state captured at bind time, which CancelOrderInfo uses to pick
							// the new status.
							@Override
							public void onClick() {
								// 调用取消订单的接口
								String MemberID = SharedPreferencesManager.getInstance().getUserLoginMember(mContext);
								Map<String, String> mMaps = CommonParameter.cancelOrderFormat(MemberID, order.AppOrderID);
								String space = "http://tempuri.org/";
								String method = "CancelAppOrder";
								String url = "http://app.orders.example/Webservice/OrderSvc.asmx";
								String action = "http://tempuri.org/CancelAppOrder";
								CancelOrderInfo(mMaps, space, method, url, action, order, state);
							}
						});
					} else if (state.equals("S05000") || state.equals("S06000") || state.equals("S07000") || state.equals("S08000")
							|| state.equals("S11000")) {
						String evaluateStatus = order.Evaluate;
						if (!TextUtils.isEmpty(evaluateStatus)) {
							if (evaluateStatus.equals("01")) {
								String orderId = order.AppOrderID;
								String acMemberID = order.DispatchCourierID;
								// Navigation needs both the order ID and the dispatching courier's
								// ID; if either is empty the click does nothing, and an empty
								// Evaluate also does nothing.
								if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(acMemberID)) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("appOrderID", orderId);
									map.put("acMemberID", acMemberID);
									mContext.JumpAct(CourierEvaluationActivity.class, map);
								}
							} else {
								mContext.showToastor(R.string.order_item_repeat_evaluationl);
							}
						}
					} else {
						LogUtils.i("取消按钮无反应,状态" + state + "**");
					}
				}
			}
		});
		// 点击每一条订单详情时触发
		mDetailsLayout.setOnClickListener(new View.OnClickListener() {

			// The whole order object goes to OrderDetailsActivity under the sendOrder key, the
			// same key the payment screen receives.
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("sendOrder", order);
				mContext.JumpAct(OrderDetailsActivity.class, map);
			}
		});
		return convertView;
	}

	/**
	 * 主体视图的动画显示
	 * 
	 * @param title
	 * @param main_Layout
	 * @param show
	 */
	protected void showMainLayoutState(LinearLayout title, LinearLayout main_Layout, boolean show) {
		// Both animations are loaded and the show flag picks which one to attach; setAnimation
		// makes it play as the body's visibility changes, and the title background marks the
		// expanded or collapsed state.
		Animation anim_in = AnimationUtils.loadAnimation(mContext, R.anim.scale_in);
		Animation anim_out = AnimationUtils.loadAnimation(mContext, R.anim.scale_out);
		if (show) {
			main_Layout.setAnimation(anim_in);
			main_Layout.setVisibility(View.VISIBLE);
			title.setBackgroundResource(R.drawable.ic_order_title_head);
		} else {
			main_Layout.setAnimation(anim_out);
			main_Layout.setVisibility(View.GONE);
			title.setBackgroundResource(R.drawable.order_single_normal);
		}
	}

	/**
	 * 取消订单
	 * 
	 * @param maps
	 * @param space
	 * @param method
	 * @param url
	 * @param soap
	 * @param mOrder
	 * @param mCurrentState
	 */
	private void CancelOrderInfo(Map<String, String> maps, String space, String method, String url, String soap,
			final BeltaRioOrderInfo mOrder, final String mCurrentState) {
		new ServerInteraction(new ServerInteraction.OnMessageReceived() {

			@Override
			public void onSuccessful(String message) {
				// 返回的结果
				Log.v("CancelOrderInfo", message);
				BeltaRioJsonResult result = null;
				try {
					// A malformed reply makes parseObject throw; the exception is only printed and
					// result stays null, which leads to the generic failure toast.
					result = JSON.parseObject(message, BeltaRioJsonResult.class);
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
				if (result != null) {
					if (result.TrueOrFalse) {
						// The new status follows the state captured when the dialog was built:
						// S01000 becomes S99900, and S02000 to S04000 become S99800, each with its
						// localized name; the object is the one held in mOrders, so the change
						// stays in the list.
						if (mCurrentState.equals("S01000")) {// 未提交状态
							// 取消成功，更改订单状态
							mOrder.OrderStatus = "S99900";
							String msg = mContext.getResources().getString(R.string.order_status_item_99900);
							mOrder.OrderStatusName = msg;
						} else if (mCurrentState.equals("S02000") || mCurrentState.equals("S03000") || mCurrentState.equals("S04000")) {// 已提交状态
							// 取消成功，更改订单状态
							mOrder.OrderStatus = "S99800";
							String msg = mContext.getResources().getString(R.string.order_status_item_99800);
							mOrder.OrderStatusName = msg;
						}
						// Rebinding redraws the row: in getView S99800 shows a visible button with
						// that status, while S99900 hides the button.
						notifyDataSetChanged();
					} else {
						// When the server refuses the request, its Message is shown if present;
						// otherwise the generic failure string is shown.
						if (!TextUtils.isEmpty(result.Message)) {
							mContext.showToastor(result.Message);
						} else {
							mContext.showToastor(R.string.order_submit_failure);
						}
					}
				} else {
					mContext.showToastor(R.string.order_submit_failure);
				}
			}

			@Override
			public void onFailure(String message) {
				mContext.showToastor(message);
			}
		}).sendMessage(null, maps, space, method, url, soap);
	}

}
