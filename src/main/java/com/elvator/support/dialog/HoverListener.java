/*
 * Turns hover events into touch handling while touch exploration is on, so the dialog's gestures
 * still work when the screen reader takes the touches. The event is copied, passed to onTouchEvent
 * and the copy recycled; otherwise the hover is simply reported as handled.
 */
package com.elvator.support.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.elvator.common.MotionEventCopier;
import com.elvator.common.SpeechManager;

final class HoverListener implements View.OnHoverListener {
    final GestureDialog dialog;

    HoverListener(GestureDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onHover(View v, MotionEvent event) {
        boolean handled;
        if (SpeechManager.getInstance().isTouchExplorationEnabled()) {
            MotionEvent fakeEvent = MotionEventCopier.copy(event);
            handled = dialog.onTouchEvent(fakeEvent);
            fakeEvent.recycle();
        } else {
            handled = true;
        }
        return handled;
    }
}
