/*
 * TextView that takes its initial text from a custom layout attribute. Each of its three
 * constructors calls applyAttributes after the TextView is set up, and the context-only
 * constructor passes no attribute set.
 */
package com.elvator.support.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elvator.support.StyleAttrs;

public class FontAwesomeText extends TextView {

    public FontAwesomeText(Context context) {
        super(context);
        applyAttributes(null);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontAwesomeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * Shows the fa_icon attribute's text (the icon's glyph) when the layout gives one. The
     * TypedArray is recycled on both the normal path and the exception path.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleAttrs.ATTRS);
        if (a != null) {
            try {
                String icon = a.getString(StyleAttrs.ICON_ATTR);
                // Without the attribute, the text set by the superclass constructor is kept.
                if (icon != null) {
                    setText(icon);
                }
            } catch (Throwable throwable) {
                if (a != null) {
                    a.recycle();
                }
                // The rethrow skips the recycle below, which matters because Android throws if a
                // TypedArray is recycled twice.
                throw throwable;
            }
        }
        if (a != null) {
            a.recycle();
        }
    }
}
