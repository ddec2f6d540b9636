/*
 * Base adapter for lists hosted only by CommonListView. For each row, getView reads the list's
 * selected position and scrolling state, passes the position and scroll state to the list's
 * gesture tracker when there is one, and lets the subclass build the row through getItemView. If
 * the row is the selected one, the list highlights it. Subclasses must supply getItemView and may
 * override getItemData and the empty select/deselect hooks.
 */
package com.elvator.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CommonListAdapter extends BaseAdapter {
	public abstract View getItemView(int position, View convertView,
                                     ViewGroup parent);
	/**
	 * The default returns null, so getItem yields null unless a subclass exposes its data here.
	 */
	public ListItem getItemData(int position) {
		return null;
	}
	@Override
	public Object getItem(int position) {
		return getItemData(position);
	}
	public void onItemSelected(Context context, int position, View view) { }
	public void onItemDeselected(View view) { }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Any other parent throws IllegalArgumentException, because selection, scroll state and
		// highlighting all come from CommonListView.
		if (!(parent instanceof CommonListView)) {
			throw new IllegalArgumentException("CommonListAdapter can only used by CommonListView!");
		}

		CommonListView listView = (CommonListView)parent;
		final boolean isSelected = (position == listView.getSelectedPosition());
		final boolean isScrolling = listView.isScrolling();

		final int viewType = this.getItemViewType(position);

		SelectionListener gestureTracker = listView.getGestureTracker();
		if (null != gestureTracker) {
			gestureTracker.onSelectionChanged(position, isScrolling);
		}

		convertView = this.getItemView(position, viewType == this.getItemViewType(position) ? convertView
				: null, parent);

		if (isSelected) {
			listView.highlightItem(convertView);
		}

		return convertView;
	}
}
