/*
 * Fills a list of evaluations in one of two modes chosen by flag at construction. In courier mode
 * (0) position 0 is a header with the overall score and rating count, so counts, item lookups and
 * row bindings shift by one, and two view types keep recycled header and item rows apart. In the
 * other mode every row is an item. Each row's views are cached in a MyHoler tag, and notfiy or
 * lodMore swap or extend the list before a redraw.
 */
package com.beltario.moms.stwy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.model.ExaluationInfo;

import java.util.List;

/**
 * 评论列表的数据填充
 */
@SuppressLint("InflateParams")
public class EvaluationAdapter extends BaseAdapter {

	public static final int EVALUATION_OF_COURIER = 0;
	public static final int EVALUATION_OF_MINE = 1;

	private LayoutInflater mInflater;
	private List<ExaluationInfo> infos;
	/**
	 * Scratch state that each getView call overwrites; it does not mark a selected item.
	 */
	private ExaluationInfo info;
	private int flag;// 标示：0为快递员评论详情 1为我的评论
	private float Lever;// 总体评分
	private int LeverNum;// 评分数量

	public EvaluationAdapter(Context context, List<ExaluationInfo> infos, int flag, double lever, int leverNum) {
		mInflater = LayoutInflater.from(context);
		this.infos = infos;
		this.flag = flag;
		// Narrowed to float for RatingBar and for the header text, which concatenates the float,
		// so 4.5 shows as 4.5 and 4 as 4.0.
		this.Lever = (float) lever;
		this.LeverNum = leverNum;
	}

	@Override
	public int getCount() {
		if (flag == EVALUATION_OF_COURIER) {
			return infos.size() + 1;
		}
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		if (flag == EVALUATION_OF_COURIER) {
			return infos.get(position - 1);
		}
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (flag == EVALUATION_OF_COURIER) {
			if (position == 0) {
				return 0;
			}
			return 1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		if (flag == EVALUATION_OF_COURIER) {
			return 2;
		}
		return super.getViewTypeCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (flag == EVALUATION_OF_COURIER) {
			MyHoler mHolder;
			// A recycled view always matches this position's layout because getItemViewType
			// separates the header from the items, so its tag holds the right fields.
			if (convertView != null) {
				mHolder = (MyHoler) convertView.getTag();
			} else {
				mHolder = new MyHoler();
				if (position == 0) {
					convertView = mInflater.inflate(R.layout.list_item_evaluation_header, null);
					mHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
					mHolder.tv_number_people = (TextView) convertView.findViewById(R.id.tv_number_people);
					mHolder.rb_take_speed = (RatingBar) convertView.findViewById(R.id.rb_take_speed);
				} else {
					convertView = mInflater.inflate(R.layout.list_item_evaluation, null);

					mHolder.name = (TextView) convertView.findViewById(R.id.name);
					mHolder.time = (TextView) convertView.findViewById(R.id.time);
					mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
					mHolder.score = (RatingBar) convertView.findViewById(R.id.score);
				}
				convertView.setTag(mHolder);
			}
			if (position == 0) {
				mHolder.tv_score.setText("" + Lever);
				mHolder.tv_number_people.setText("(" + LeverNum + "人)");
				mHolder.rb_take_speed.setRating(Lever);
			} else {
				info = infos.get(position - 1);
				// Courier mode hides the name through the Anonymity flag, while the other mode
				// shows 匿名 only when AcMemberName is empty.
				if (info.Anonymity) {
					mHolder.name.setText("匿名");
				} else {
					mHolder.name.setText(info.EvaluateMemberName);
				}
				mHolder.time.setText(info.EvaluateDate);
				mHolder.tv_content.setText(info.Memo);
				mHolder.score.setRating(info.Score);
			}
		} else {
			MyHoler mHolder;
			if (convertView != null) {
				mHolder = (MyHoler) convertView.getTag();
			} else {
				mHolder = new MyHoler();
				convertView = mInflater.inflate(R.layout.list_item_evaluation_two, null);

				mHolder.name = (TextView) convertView.findViewById(R.id.name);
				mHolder.time = (TextView) convertView.findViewById(R.id.time);
				mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				mHolder.score = (RatingBar) convertView.findViewById(R.id.score);

				convertView.setTag(mHolder);
			}

			info = infos.get(position);

			if (TextUtils.isEmpty(info.AcMemberName)) {
				mHolder.name.setText("匿名");
			} else {
				mHolder.name.setText(info.AcMemberName);
			}
			mHolder.time.setText(info.EvaluateDate);
			mHolder.tv_content.setText(info.Memo);
			mHolder.score.setRating(info.Score);
		}
		return convertView;
	}

	/**
	 * 刷新界面
	 * 
	 * @param infos
	 */
	public void notfiy(List<ExaluationInfo> infos) {
		// Replaces the list reference outright, so later lodMore calls append to this new list.
		this.infos = infos;
		notifyDataSetChanged();
	}
	
	/**
	 * 加载更多
	 * 
	 * @param infos
	 */
	public void lodMore(List<ExaluationInfo> infos) {
		// Appends into the list currently held, which is the caller's own list, so the caller sees
		// the added items too.
		this.infos.addAll(infos);
		notifyDataSetChanged();
	}

	class MyHoler {
		TextView name;
		TextView time;
		TextView tv_score;
		TextView tv_number_people;
		TextView tv_content;
		RatingBar rb_take_speed;
		RatingBar score;
	}
}
