/*
 * Adapts a string array to picker rows based on simple_list_item_1. A new row is styled once when
 * it is inflated, and each bind sets the text and picks one of three backgrounds. When
 * highlightSelected is on and the position equals the activity's pickerIndex, the row uses
 * picker_item_down. Otherwise it uses picker_item_sub_bg when subItemStyle is on and
 * picker_item_bg when it is off.
 */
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

	public GoodsListAdapter(GoodsSearchListActivity activity,
			Context context, String[] data) {
		// This plain list has no highlight and the normal background.
		this(activity, context, data, false, false);
	}

	/**
	 * The byte argument is not read. This overload only sets highlightSelected to true and
	 * subItemStyle to false.
	 */
	public GoodsListAdapter(GoodsSearchListActivity activity,
			Context context, String[] data, byte highlight) {
		this(activity, context, data, true, false);
	}

	public GoodsListAdapter(GoodsSearchListActivity activity,
			Context context, String[] data,
			boolean highlightSelected, boolean subItemStyle) {
		super();
		this.activity = activity;
		this.data = data;
		this.context = context;
		this.subItemStyle = subItemStyle;
		this.highlightSelected = highlightSelected;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list shows nothing and never indexes data.
		if (this.data == null)
			return 0;

		return this.data.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the row's string itself.
		return this.data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Styling is done only for newly inflated views. Recycled views keep their text colour,
		// padding, height and size.
		if (convertView == null) {
			convertView = this.inflater.inflate(
					android.R.layout.simple_list_item_1, null);

			convertView.setBackgroundResource(R.drawable.picker_item_bg);
			TextView textView = (TextView) convertView;
			textView.setTextColor(Color.parseColor("#333333"));
			// The padding is 10dp on the left and right, converted to pixels for this context. Top
			// and bottom padding stay zero.
			textView.setPadding(AppUtil.dipToPx(this.context, 10.0F), 0,
					AppUtil.dipToPx(this.context, 10.0F), 0);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, GoodsSearchListActivity
							.pickerRowHeight(this.context)));
			textView.setTextSize(17.0F);
		}

		TextView textView = (TextView) convertView;
		// The text is set on every bind because a recycled view still shows its previous row.
		textView.setText(this.data[position]);

		// The background is chosen on every bind because a recycled view may still carry the
		// highlight from another position. For example, with pickerIndex 2 and highlighting on,
		// row 2 gets picker_item_down and the other rows get the normal background.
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
