/*
 * Click handler for a ConfirmDialog's cancel button; it calls onSwipeLeft, so a tap acts like a
 * left swipe.
 */
package com.elvator.support.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    CancelClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.onSwipeLeft();
    }
}
