/*
 * Click handler for a ConfirmDialog's ok button; it confirms and dismisses just as a right swipe
 * does.
 */
package com.elvator.support.dialog;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;

    OkClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.confirmAndDismiss();
    }

}
