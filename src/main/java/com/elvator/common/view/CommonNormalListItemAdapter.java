/*
 * Binds CommonListItem objects to rows of a CommonNormalListView in the same way as
 * CommonListItemAdapter. It chooses one of five layouts from the item's optional parts and fills
 * title, descriptions and icon with per-item or default styling. It differs by using the
 * normal-list layouts for types 0–3, by setting a row height only for second-description rows, and
 * by having no selection font handling.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.DrawableIds;
import com.elvator.common.LayoutIds;

import java.util.List;

public final class CommonNormalListItemAdapter extends CommonNormalListAdapter {
	/**
	 * Indexed by getItemViewType; type 4 uses the same second-description layout as
	 * CommonListItemAdapter.
	 */
	protected static final int[] layouts = {LayoutIds.normalListItem, LayoutIds.normalListItemIcon,
			LayoutIds.normalListItemDescription, LayoutIds.normalListItemIconDescription,
			LayoutIds.listItemDescription2};

	protected List items = null;

	protected LayoutInflater inflater = null;
	private Context context = null;

	public CommonNormalListItemAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Sets the font's pixel size and color and returns the previous ones; callers in this class
	 * ignore the result, and a null argument makes it a no-op.
	 */
	private static TextFont applyFont(TextView view, TextFont font) {
		if (null == view || null == font) {
			return null;
		}

		float size = view.getTextSize();
		int color = view.getTextColors().getDefaultColor();

		TextFont backup = new TextFont(size, color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, font.size);
		view.setTextColor(font.color);

		return backup;
	}

	@Override
	public final View getItemView(int position, View convertView,
                                  ViewGroup parent) {
		// Out-of-range positions return the recycled view untouched.
		if (this.getCount() <= position) {
			return convertView;
		}

		ViewWrapper viewWrapper = null;
		CommonListItem item = (CommonListItem) items.get(position);
		boolean needView = true;
		int listType = getItemViewType(position);
		// The tag of a recycled view is the ViewWrapper set below; its stored type decides whether
		// the layout can be reused.
		if (convertView != null) {
			viewWrapper = (ViewWrapper) convertView.getTag();
			if (viewWrapper.getTag() == listType) {
				needView = false;
			}
		}

		if (needView) {
			convertView = inflater.inflate(layouts[listType], parent, false);
			viewWrapper = new ViewWrapper(convertView);
			viewWrapper.setTag(listType);
			convertView.setTag(viewWrapper);
		}

		// set background, if its bkg is null, use default background
		Drawable bkg = item.getBackground(context);
		convertView.setBackgroundDrawable(bkg == null ? CommonListItem
				.getDefBackground(context) : bkg);

		// set title, font
		String title = item.getTransFormedCommonTitle().toString();
		viewWrapper.getTitleView().setText(title);
		TextFont titleFont = item.getTitleFont(context);
		applyFont(viewWrapper.getTitleView(), titleFont == null ? CommonListItem
				.getDefTitleFont(context) : titleFont);

		// set description2, font
		if (listType == 4) {
			// set height
			convertView.getLayoutParams().height = item
					.getItemHeight2(context);
			listType--;
			title = item.getCommonDescription2().toString();
			viewWrapper.getDescription2View().setText(title);
			TextFont descFont = item.getDesFont(context);
			applyFont(viewWrapper.getDescription2View(),
					descFont == null ? CommonListItem.getDefDesFont(context)
							: descFont);
		}

		// set desc, font
		if (listType - 2 >= 0) {
			listType -= 2;
			// A null description, possible for type 4, is shown as empty text.
			String description = item.getCommonDescription() == null ? "" : item.getCommonDescription().toString();
			viewWrapper.getDescriptionView().setText(description);
			TextFont descFont = item.getDesFont(context);
			applyFont(viewWrapper.getDescriptionView(),
					descFont == null ? CommonListItem.getDefDesFont(context)
							: descFont);
		}

		// set icon, size
		if (listType - 1 >= 0) {
			listType--;
			ImageView view = viewWrapper.getIconView();
			Drawable icon;
			// The multi-selection drawable takes priority over the item's own icon.
			if (item.isMultiSelected()){
				icon = context.getResources().getDrawable(DrawableIds.multiSelected);
			} else {
				icon = item.getCommonIcon(context);
			}

			// This falls back to the resource id. If it is not found, the icon view is cleared.
			if (icon == null) {
				try {
					icon = context.getResources().getDrawable(
                            item.getCommonIconId());
				} catch (Resources.NotFoundException e) {

				}
			}

			view.setImageDrawable(icon);

			// Falls back to the shared default size; only the Rect's width and height matter.
			Rect iconSize = item.getIconSize(context);
			iconSize = iconSize == null ? CommonListItem.getDefIconSize(context)
					: iconSize;
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = iconSize.width();
			layoutParams.height = iconSize.height();
		}

		return convertView;
	}

	@Override
	public final ListItem getItemData(int position) {
		// No bounds check; an out-of-range position throws from List.get.
		return (ListItem) items.get(position);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		return getItemData(position);
	}

	@Override
	public final long getItemId(int position) {
		// Returns -1 past the end or for a null entry, otherwise the item's itemId field.
		return getCount() <= position
				|| items.get(position) == null ? -1
				:((CommonListItem)items.get(position)).itemId;
	}

	/* 控制可用布局的类型数量。如果在调用充气膨胀前返回布局
	 * 类型的防范是 i 或 int 到 i...n，getViewTypeCount() 方法
	 * 应该返回 n-i+1。
	 *
	 * */
	@Override
	public final int getItemViewType(int position) {
		// For example, an item with no second description, a set icon id and an empty description
		// gives type 1.
		CommonListItem item = (CommonListItem) items.get(position);
		int listType = 0;
		if (item.getCommonDescription2() != null && item.getCommonDescription2().toString().length() != 0) {
			listType = 4;
		} else {
			listType += (item.getCommonIcon(context) != null || item
					.getCommonIconId() != CommonListItem.ICON_ID_NOT_SET) ? 1 : 0;
			listType += (item.getCommonDescription() != null && item
					.getCommonDescription().toString().length() != 0) ? 2 : 0;
		}
		return listType;
	}

	/* 返回布局数据类型 5 */
	@Override
	public final int getViewTypeCount() {
		return layouts.length;
	}
}
