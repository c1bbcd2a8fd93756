/*
 * Decides at launch between the guide pager and the main screen, based on a first-launch flag kept
 * by SharedPreferencesManager. On the guide path, one page view is inflated per image, the pager
 * adapter binds them, and a page-change listener updates the bottom hint so that it appears only
 * on the last page.
 */
package com.beltario.moms.stwy.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.adapter.ViewPagerAdapter;
import com.beltario.moms.stwy.data.SharedPreferencesManager;
import com.beltario.moms.stwy.ui.FineMainActivity;

import java.util.ArrayList;

/**
 * 启动页：首次启动显示引导页，之后直接进入主界面
 */
@SuppressLint("InflateParams")
public class GuideActivity extends BaseActivity {

	/**
	 * 引导页图片，每张一页；点击最后一张进入主界面（见 ViewPagerAdapter）
	 */
	private int[] mImageIds = { R.drawable.guide_page_one, R.drawable.guide_page_two,
			R.drawable.guide_page_three };

	private ViewPager mViewPager;
	private TextView mPageHint;
	private ArrayList<View> mPageViews;
	private SharedPreferencesManager mSharedManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedManager = SharedPreferencesManager.getInstance();
		// getFirstLoading 为 true 表示已经显示过引导页：直接进入主界面
		if (mSharedManager.getFirstLoading(this)) {
			startActivity(new Intent(this, FineMainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_guide);
		// 标记已不是首次加载，下次启动不再显示引导页
		mSharedManager.putFirstLoading(this);
		init();
	}

	private void init() {
		mPageHint = (TextView) findViewById(R.id.guide_page_hint);
		mViewPager = (ViewPager) findViewById(R.id.guide_view_pager);

		// 每张图片一页，页面由 ViewPagerAdapter 填充图片
		LayoutInflater inflater = getLayoutInflater();
		mPageViews = new ArrayList<View>();
		for (int i = 0; i < mImageIds.length; i++) {
			// One page view per image, in the same order as mImageIds. The null parent is used
			// because the pager attaches the views itself.
			mPageViews.add(inflater.inflate(R.layout.guide_item, null));
		}
		mViewPager.setAdapter(new ViewPagerAdapter(this, mPageViews, mImageIds));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageHint(position);
			}
		});
		// onPageSelected does not fire for the starting page, so the hint for page 0 is set by
		// hand.
		showPageHint(0);
	}

	/**
	 * 最后一页提示点击进入
	 */
	private void showPageHint(int position) {
		// With three images, only position 2 gets the enter hint; every other page clears the
		// text.
		mPageHint.setText(position == mImageIds.length - 1 ? getString(R.string.guide_enter_hint) : "");
	}
}
