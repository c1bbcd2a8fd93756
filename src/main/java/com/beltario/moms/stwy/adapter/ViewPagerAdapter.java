/*
 * Pages through a guide's pre-built views, placing the image at the same index of mImages into
 * each page's ImageView. Tapping the image on the last page starts FineMainActivity and finishes
 * the guide activity, which ends the guide flow.
 */
package com.beltario.moms.stwy.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.guide.GuideActivity;
import com.beltario.moms.stwy.ui.FineMainActivity;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	/**
	 * Indexed in step with views, so it needs at least as many entries as views has; getCount
	 * follows views, not this array.
	 */
	private int[] mImages;

	private GuideActivity mContext;

	public ViewPagerAdapter(GuideActivity context, ArrayList<View> views, int[] images) {
		this.views = views;
		mImages = images;
		mContext = context;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = views.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.guide_image_view);
		img.setImageResource(mImages[position]);
		((ViewPager) container).addView(view);
		// The listener goes on the page whose index is the last of mImages. If views were longer
		// than mImages, that page would not be the final one.
		if (position == mImages.length - 1) {
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent loding = new Intent(mContext, FineMainActivity.class);
					mContext.startActivity(loding);
					mContext.finish();
				}
			});
		}
		// Returning the page view itself is what lets isViewFromObject match pages by identity.
		return views.get(position);
	}

	@Override
	public int getCount() {
		if (views != null) {
			return views.size();
		}
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}


}
