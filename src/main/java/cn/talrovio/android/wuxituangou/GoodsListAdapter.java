package cn.talrovio.android.wuxituangou;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrovio.android.goods.AppUtil;

final class GoodsListAdapter extends BaseAdapter {

	final GoodsSearchListActivity activity;
	private String[] data;
	private Context context;
	private boolean subItemStyle = false;
	private boolean highlightSelected = false;
	private LayoutInflater inflater;

	public GoodsListAdapter(GoodsSearchListActivity paramActivity,
			Context paramContext, String[] paramArrayOfString) {
		this(paramActivity, paramContext, paramArrayOfString, false, false);
	}

	/**
	 * This overload turns on selected-row highlighting with the plain row style.
	 */
	public GoodsListAdapter(GoodsSearchListActivity paramActivity,
			Context paramContext, String[] paramArrayOfString, byte paramByte) {
		this(paramActivity, paramContext, paramArrayOfString, true, false);
	}

	/**
	 * The first boolean sets highlightSelected and the second sets subItemStyle, the reverse of
	 * the field order.
	 */
	public GoodsListAdapter(GoodsSearchListActivity paramActivity,
			Context paramContext, String[] paramArrayOfString,
			boolean paramBoolean1, boolean paramBoolean2) {
		super();
		this.activity = paramActivity;
		this.data = paramArrayOfString;
		this.context = paramContext;
		this.subItemStyle = paramBoolean2;
		this.highlightSelected = paramBoolean1;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Null data shows as an empty list rather than failing.
		if (this.data == null)
			return 0;

		return this.data.length;
	}

	@Override
	public Object getItem(int paramInt) {
		return this.data[paramInt];
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Colour, padding, height and text size are set only when a row is inflated. Recycled rows
		// keep them.
		if (convertView == null) {
			convertView = this.inflater.inflate(
					android.R.layout.simple_list_item_1, null);

			convertView.setBackgroundResource(R.drawable.picker_item_bg);
			TextView localTextView = (TextView) convertView;
			localTextView.setTextColor(Color.parseColor("#333333"));
			// 10dp padding on the left and right, none on top and bottom.
			localTextView.setPadding(AppUtil.dipToPx(this.context, 10.0F), 0,
					AppUtil.dipToPx(this.context, 10.0F), 0);
			localTextView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, GoodsSearchListActivity
							.pickerRowHeight(this.context)));
			localTextView.setTextSize(17.0F);
		}

		TextView localTextView = (TextView) convertView;
		localTextView.setText(this.data[position]);

		// The background is reset on every bind because a recycled row may still carry the
		// highlight from another position.
		if (this.highlightSelected
				&& (position == this.activity.pickerIndex)) {
			convertView.setBackgroundResource(R.drawable.picker_item_down);
		} else {
			convertView
					.setBackgroundResource((this.subItemStyle) ? R.drawable.picker_item_sub_bg
							: R.drawable.picker_item_bg);
		}

		return convertView;
	}
}
