/*
 * Extends CommonListView with a GestureController. The controller gets its gesture mappings and
 * handlers from a CommonListGestureDefiner bound to this list. Callers can add handlers by gesture
 * id, and the long-click setting is mirrored into the controller.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvator.common.gesture.GestureAction;
import com.elvator.common.gesture.GestureController;

public class CommonGestureListView extends CommonListView
{
    private CommonListGestureDefiner gestureDefiner;
    private GestureController gestureController;

    public CommonGestureListView(final Context context) {
        super(context);
        // These null assignments run after superclass construction, just before initGesture
        // replaces them.
        this.gestureController = null;
        this.gestureDefiner = null;
        this.initGesture(context);
    }

    public CommonGestureListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.gestureController = null;
        this.gestureDefiner = null;
        this.initGesture(context);
    }

    public CommonGestureListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.gestureController = null;
        this.gestureDefiner = null;
        this.initGesture(context);
    }

    private void initGesture(final Context context) {
        this.gestureController = new GestureController(context, this);
        this.gestureDefiner = new CommonListGestureDefiner(this);
        // Mappings are attached before the definer attaches itself to the controller.
        this.gestureDefiner.attachMappings(this.gestureController);
        this.gestureDefiner.attach(this.gestureController);
    }

    public final void bindGesture(final int gestureId, final GestureAction gestureAction) {
        this.gestureController.addGestureHandler(gestureId, gestureAction);
    }

    @Override
    public void setLongClickable(final boolean longClickable) {
        super.setLongClickable(longClickable);
        // The controller is still null while superclass construction runs, so a call made then
        // only updates the view.
        if (this.gestureController != null) {
            this.gestureController.setLongClickEnabled(longClickable);
        }
    }
}
