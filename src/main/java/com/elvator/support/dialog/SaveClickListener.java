/*
 * Click handler for the edit dialog's save button; it runs confirmAndDismiss, so validation
 * applies just as for a right swipe.
 */
package com.elvator.support.dialog;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final EditTextDialog dialog;

    SaveClickListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.confirmAndDismiss();
    }
}
