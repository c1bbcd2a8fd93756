/*
 * Home screen with a PagerView carousel of three fixed images, a row of dot indicators and five
 * shortcut buttons. init builds one page per drawable in ImageId and one dot per page, and the
 * carousel's selection callback moves the highlighted dot. The cycle is started in onResume and
 * pushImageCycle is called in onPause. Each shortcut first checks the stored login id and opens
 * LoginActivity instead when isInputCorrect returns true for it; otherwise it opens an order
 * screen or swaps in the query fragment.
 */
package com.beltario.moms.stwy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.ui.LoginActivity;
import com.beltario.moms.stwy.ui.OrderListActivity;
import com.beltario.moms.stwy.ui.ReturnOrderActivity;
import com.beltario.moms.stwy.ui.SubmitOrderActivity;
import com.beltario.moms.stwy.widget.PagerView;
import com.beltario.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 *   描述：首页碎片
 */
@SuppressLint("InflateParams")
public class FragmentMain extends Fragment implements View.OnClickListener {

	private BaseActivity mContext;
	private ImageView[] imageViews; // 底部点点数组
	private ImageView imageView; // 底部点点
	private LinearLayout mViewPoints; // 底部点点容器
	private ArrayList<View> pageViews;
	private PagerView mViewPager;
	
	/**
	 * The number of entries sets both the page count and the dot count, and their order is the
	 * page order.
	 */
	private int[] ImageId = {R.drawable.ic_home_show1, R.drawable.ic_home_show2, 
			R.drawable.ic_home_show3};
	private SharedPreferencesManager mSharedManager = null;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mViewPager is assigned only after onCreateView has run init.
		if(mViewPager != null){
			mViewPager.startImageCycle();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mViewPager.pushImageCycle();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for the login check done in onClick.
		mSharedManager = SharedPreferencesManager.getInstance();
		View v = inflater.inflate(R.layout.fragment_main_layout, null);
		v.findViewById(R.id.main_return_order_id).setOnClickListener(this);// 退货订单
		v.findViewById(R.id.main_shipments_id).setOnClickListener(this);// 发货订单
		v.findViewById(R.id.unfinished_order_returns).setOnClickListener(this);// 未完成的退货订单
		v.findViewById(R.id.unfinished_order_shipments).setOnClickListener(this);// 未完成的发货订单
		v.findViewById(R.id.order_query_record).setOnClickListener(this);// 查询记录(我的)
		
		init(v);
		return v;
	}
	
	private void init(View v) {
		pageViews = new ArrayList<View>();
		for (int i = 0; i < ImageId.length; i++) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.guide_item, null);
			ImageView mImageView = (ImageView) view.findViewById(R.id.guide_image_view);
			mImageView.setImageResource(ImageId[i]);
			pageViews.add(view);
		}

		mViewPoints = (LinearLayout) v.findViewById(R.id.viewGroup);
		mViewPager = (PagerView) v.findViewById(R.id.image_view_pager);
		mViewPager.setImageResources(pageViews, new PagerView.ViewCallBack() {
			
			@Override
			public void onPageSelected(int position) {
				// Example: with position 1 of 3, dot 1 gets the selected image and dots 0 and 2
				// get the normal one.
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[position].setImageResource(R.drawable.ic_pager_view_pont_p);
					if (position != i) {
						imageViews[i].setImageResource(R.drawable.ic_pager_view_pont_n);
					}
				}
			}
			
			@Override
			public void onImageClick(int position, View view){}
		});
		// The callback above reads imageViews when a page is selected, so the array is filled here
		// with one dot per page, each index matching its page position.
		imageViews = new ImageView[pageViews.size()];
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(mContext);
			// 设置每个小圆点的间距
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(18, 18);
			layoutParams.setMargins(8, 0, 8, 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			// The first dot starts highlighted to match the first page shown.
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.ic_pager_view_pont_p);
			} else {
				imageViews[i].setImageResource(R.drawable.ic_pager_view_pont_n);
			}
			mViewPoints.addView(imageViews[i]);
		}
	}

	@Override
	public void onClick(View arg0) {
		// 未登录时跳转到登录页
		boolean needLogin = StringUtils.isInputCorrect(mSharedManager.getUserLoginId(mContext));
	    if(needLogin){
			mContext.JumpAct(LoginActivity.class, null);
		}else{
			switch (arg0.getId()) {
			  case R.id.main_return_order_id: // 退货订单
				  mContext.JumpAct(ReturnOrderActivity.class, null);
				  break;
			  case R.id.main_shipments_id: // 发货订单
				  Intent sender = new Intent(getActivity(), SubmitOrderActivity.class);
					// "02" is the send-order type, as the type labels on the unfinished-order
					// buttons below show.
					sender.putExtra("mOrderType", "02");
					startActivity(sender);
				  break;
			  case R.id.unfinished_order_returns: // 未完成的退货订单
				  HashMap<String, Object> map = new HashMap<String, Object>();
				  map.put("checkOrderType", "01"); //  02-发件订单 ，01-退件订单
				  map.put("orderStatus", "T9"); // T9 未完成
				  mContext.JumpAct(OrderListActivity.class, map);
				  break;
			  case R.id.unfinished_order_shipments: // 未完成的发货订单
				  // Differs from the returns case only in checkOrderType; both use status "T9".
				  HashMap<String, Object> map1 = new HashMap<String, Object>();
				  map1.put("checkOrderType", "02"); 
				  map1.put("orderStatus", "T9"); // T9 未完成
				  mContext.JumpAct(OrderListActivity.class, map1);
				  break;
			  case R.id.order_query_record: // 查询记录 （我的）
				  // Replaces the activity frame with a new FragmentQuery and checks the matching
				  // radio button so the bottom bar agrees; executePendingTransactions then runs
				  // the commit at once instead of later.
				  FragmentManager fm = getActivity().getSupportFragmentManager();
				  FragmentTransaction ft = fm.beginTransaction();
				  ft.replace(R.id.activity_amin_frame, new FragmentQuery()).commit();
				  ((RadioButton) getActivity().findViewById(R.id.beltario_main_query)).setChecked(true);
				  fm.executePendingTransactions();
				  break;
			}
		}
		
	}

}
