/*
 * Applies a choice from the picker list: calls setPickerVisibility(0), shows the chosen name,
 * stores the matching value as the activity's order and reloads the list.
 */
package cn.talrovio.android.wuxituangou;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener implements
		AdapterView.OnItemClickListener {

	/**
	 * Parallel to values, so index i of each describes one choice, and both need an entry for
	 * every list position.
	 */
	private final String[] names;
	private final String[] values;

	CategoryItemClickListener(final GoodsSearchListActivity activity,
			final String[] names, final String[] values) {
		this.activity = activity;
		this.names = names;
		this.values = values;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		activity.setPickerVisibility(0);
		activity.orderView.setText(names[position]);
		activity.order = values[position];
		activity.reloadList();
	}

	final GoodsSearchListActivity activity;
}
