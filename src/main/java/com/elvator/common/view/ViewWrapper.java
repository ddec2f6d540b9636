/*
 * Wraps one row view and looks up its title, description, second description and icon children by
 * id on first request, caching each so later calls skip findViewById. A child missing from the
 * layout yields null, and because null means not cached, it is looked up again on the next call.
 * The tag is a plain int field kept in this wrapper, separate from the view's own tag.
 */
package com.elvator.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.ViewIds;

/**
 * 列表项的视图封装类。
 * 
 */
public final class ViewWrapper {
  private View     baseView        = null;

  /**
   * Defaults to 0 until setTag is called.
   */
  private int      tag             = 0;

  private TextView titleView       = null;

  private TextView descriptionView = null;

  // 支持description2属性
  private TextView description2View = null;

  private ImageView iconView        = null;

  /**
   * 初始化视图封装类。
   * 
   * @param view 具体的视图，不能为null；否则抛出异常。
   */
  public ViewWrapper(View view) {
    if (view == null) {
      throw new IllegalArgumentException("Base view of view wrapper must not be null!");
    }
    this.baseView = view;
  }

  /**
   * 描述{@linkplain TextView}视图的内容。
   * 
   * @return {@linkplain TextView}视图，如果没有，返回null。
   */
  public final TextView getDescriptionView() {
    if (descriptionView == null) {
      // The cast assumes the view with this id is a TextView; any other view type throws
      // ClassCastException.
      descriptionView = (TextView) baseView.findViewById(ViewIds.description);
    }
    return descriptionView;
  }

  // 支持第二行description属性
  public final TextView getDescription2View() {
    if (description2View == null) {
      description2View = (TextView) baseView.findViewById(ViewIds.description2);
    }
    return description2View;
  }

  /**
   * 图标{@linkplain ImageView}视图。 可能是NULL
   * 
   * @return {@linkplain ImageView} 图标视图
   */
  public final ImageView getIconView() {
    if (iconView == null) {
      iconView = (ImageView) baseView.findViewById(ViewIds.icon);
    }
    return iconView;
  }

  /**
   * 读取{@linkplain ViewWrapper}的标号。
   * 
   * @return 标号数值
   */
  public final int getTag() {
    return tag;
  }

  public final TextView getTitleView() {
    if (titleView == null) {
      titleView = (TextView) baseView.findViewById(ViewIds.title);
    }
    return titleView;
  }

  public final void setTag(int tag) {
    this.tag = tag;
  }
}
