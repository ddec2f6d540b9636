/*
 * Holds the data of one list row (id, title, two descriptions, icon id or drawable, multi-select
 * flag) and supplies the background, fonts, icon size and heights used to draw it. The default
 * background, fonts and icon size are built lazily from the Context resources and cached in static
 * fields shared by every item, with colors chosen by ListTouchFormActivity.currentTheme.
 * resetDefBackground drops the cached background and fonts so the next request rebuilds them under
 * the current theme. The instance getters delegate to these static defaults, so a subclass that
 * overrides them changes one item's look without touching the shared cache.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.elvator.common.ColorRes;
import com.elvator.common.view.DimenRes;
import com.elvator.common.view.IconRes;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.StringIds;
import com.elvator.common.handler.ItemActionListener;

/**
 *  通用列表项，包含标题、描述和图标。
 */
public class CommonListItem extends ListItem {
  public final static int    ICON_ID_NOT_SET = -1;
  public final static int    ICON_ID_DEFAULT = IconRes.default_icon;
  public final static int    ID_NOT_SET      = -1;

  /**
   * Shared by all items; stays null until the first getDefBackground call that finds a known
   * theme.
   */
  private static Drawable    def_bg           = null;

  private static TextFont def_title_font = null;

  private static TextFont def_des_font = null;

  /**
   * resetDefBackground does not clear this, so it keeps the size read on the first call.
   */
  private static Rect def_icon_size = null;

  public int                 itemId          = ID_NOT_SET;

  /**
   * Never null once set through setCommonTitle, but the no-argument constructor leaves it null.
   */
  private Object             title           = null;

  private Object             description     = null;

  private Object             description2     = null;

  /**
   * ICON_ID_NOT_SET (-1) means no resource id was given; the icon drawable is tracked separately.
   */
  private int                iconId          = ICON_ID_NOT_SET;

  private Drawable           icon            = null;

  private boolean            isMultiSelected = false;

  public CommonListItem() {
  }

  /**
   * Chains to the six-argument constructor with no description, no icon id, no drawable and no
   * launch listener.
   */
  public CommonListItem(int itemId, Object title) {
    this(itemId, title, null, ICON_ID_NOT_SET, null, null);
  }

  public CommonListItem(int itemId,
      Object title,
      Object description,
      int iconId,
      Drawable icon) {
    this(itemId,
        title,
        description,
        iconId,
        icon,
        null);
  }

  /**
   * The title goes through setCommonTitle, so a null title is stored as an empty string;
   * description and icon are kept exactly as passed.
   */
  public CommonListItem(int itemId,
      Object title,
      Object description,
      int iconId,
      Drawable icon,
      ItemActionListener launchHandler) {
    super(launchHandler);
    this.itemId = itemId;
    setCommonTitle(title);
    this.description = description;
    this.iconId = iconId;
    this.icon = icon;
  }

  /**
   * Sets the same fields as the six-argument constructor plus description2, but does not chain to
   * it.
   */
  public CommonListItem(int itemId,
                        Object title,
                        Object description,
                        Object description2,
                        int iconId,
                        Drawable icon,
                        ItemActionListener launchHandler) {
    super(launchHandler);
    this.itemId = itemId;
    setCommonTitle(title);
    this.description = description;
    this.description2 = description2;
    this.iconId = iconId;
    this.icon = icon;
  }

  /**
   * Built only while def_bg is null. If currentTheme matches neither THEME_DEFAULT nor THEME_ALT,
   * nothing is built, null is returned and the next call tries again.
   */
  public static Drawable getDefBackground(Context context) {
    if (def_bg == null) {
      if (ListTouchFormActivity.currentTheme == ListTouchFormActivity.THEME_DEFAULT) {
        def_bg = new ColorDrawable(context.getResources().getColor(ColorRes.item_bg_default));
      } else if (ListTouchFormActivity.currentTheme == ListTouchFormActivity.THEME_ALT) {
        def_bg = new ColorDrawable(context.getResources().getColor(ColorRes.item_bg_alt));
      }
    }
    return def_bg;
  }

  /**
   * Same lazy pattern as the background: the size is read in whole pixels and widened to float,
   * and the color depends on the theme.
   */
  public static TextFont getDefDesFont(Context context) {
    if (def_des_font == null) {
      if (ListTouchFormActivity.currentTheme == ListTouchFormActivity.THEME_DEFAULT) {
        float size = context.getResources().getDimensionPixelSize(DimenRes.des_font_size);
        int color = context.getResources().getColor(ColorRes.item_des_default);
        def_des_font = new TextFont(size, color);
      } else if (ListTouchFormActivity.currentTheme == ListTouchFormActivity.THEME_ALT) {
        float size = context.getResources().getDimensionPixelSize(DimenRes.des_font_size);
        int color = context.getResources().getColor(ColorRes.item_des_alt);
        def_des_font = new TextFont(size, color);
      }
    }
    return def_des_font;
  }

  /**
   * Builds a square at the origin whose side is the icon_size dimension; for example, 48 px gives
   * Rect(0, 0, 48, 48).
   */
  public static Rect getDefIconSize(Context context) {
    if (def_icon_size == null) {
      int size = context.getResources().getDimensionPixelSize(DimenRes.icon_size);
      def_icon_size = new Rect(0, 0, size, size);
    }
    return def_icon_size;
  }

  /**
   * Not cached, so the dimension is read from resources on every call.
   */
  public static int getDefItemHeight(Context context) {
    return context.getResources().getDimensionPixelSize(DimenRes.item_height);
  }

  public static TextFont getDefTitleFont(Context context) {
    if (def_title_font == null) {
      if (ListTouchFormActivity.currentTheme == ListTouchFormActivity.THEME_DEFAULT) {
        float size = context.getResources().getDimensionPixelSize(DimenRes.title_font_size);
        int color = context.getResources().getColor(ColorRes.item_title_default);
        def_title_font = new TextFont(size, color);
      } else if (ListTouchFormActivity.currentTheme == ListTouchFormActivity.THEME_ALT) {
        float size = context.getResources().getDimensionPixelSize(DimenRes.title_font_size);
        int color = context.getResources().getColor(ColorRes.item_title_alt);
        def_title_font = new TextFont(size, color);
      }
    }
    return def_title_font;
  }

  /**
   * Call this after changing currentTheme so the next getDefBackground, getDefDesFont and
   * getDefTitleFont calls rebuild with the new theme's colors.
   */
  public static void resetDefBackground() {
    def_bg = null;
    def_des_font = null;
    def_title_font = null;
  }

  public Drawable getBackground(Context context) {
    return getDefBackground(context);
  }

  public Object getCommonDescription() {
    return description;
  }

  public Object getCommonDescription2() {
    return description2;
  }

  public Drawable getCommonIcon(Context context) {
    return icon;
  }
  public int getCommonIconId() {
    return iconId;
  }


  public Object getCommonTitle() {
    return title;
  }

  public TextFont getDesFont(Context context) {
    return getDefDesFont(context);
  }

  /**
   * Builds the spoken text as the transformed title, then the speak_separator string, then the
   * description, or nothing when the description is null. A null title becomes an empty string
   * first, so toString never runs on null.
   */
  @Override
  protected String getDfCommonSpeakString(Context context) {
    Resources res = context.getResources();
    Object descript = getCommonDescription();
    return new StringBuilder(getTransFormedCommonTitle().toString())
        .append(res.getString(StringIds.speak_separator))
        .append(descript == null ? "" : descript)
        .toString();
  }

  public Rect getIconSize(Context context) {
    return getDefIconSize(context);
  }

  public int getItemHeight(Context context) {
    return getDefItemHeight(context);
  }

  public int getItemHeight2(Context context) {
    return context.getResources().getDimensionPixelSize(DimenRes.item_height2);
  }

  /**
   * Always returns null in this class.
   */
  public TextFont getSelectedDesFont(Context context) {
    // 当前没有支持选中的状态的字体的大小

    return null;
  }

  public TextFont getSelectedTitleFont(Context context) {
    // 当前没有支持选中的状态的字体的大小
    return null;
  }

  public TextFont getTitleFont(Context context) {
    return getDefTitleFont(context);
  }

  /**
   * Maps a null title to an empty string. This matters for items built with the no-argument
   * constructor, whose title is never set.
   */
  public Object getTransFormedCommonTitle() {
    Object transformed = getCommonTitle();
    return transformed == null ? "" : transformed;
  }

  public boolean isMultiSelected() {
    return isMultiSelected;
  }

  public void setCommonDescription(Object c_description) {
    this.description = c_description;
  }

  public void setCommonDescription2(Object description2) {
    this.description2 = description2;
  }

  public void setCommonIcon(Drawable icon) {
    this.icon = icon;
  }
  public void setCommonIconId(int resourceId) {
    iconId = resourceId;
  }

  /**
   * Stores an empty string in place of null so that getCommonTitle returns non-null after any call
   * here.
   */
  public void setCommonTitle(Object title) {
    this.title = title == null ? "" : title;
  }

  public void setMultiSelected(boolean isMultiSelected) {
    this.isMultiSelected = isMultiSelected;
  }
}
