/*
 * Click handler for the edit dialog's delete button; it runs onSwipeLeft, which removes the last
 * character or leaves when the field is empty.
 */
package com.elvator.support.dialog;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final EditTextDialog dialog;

    DeleteClickListener(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.onSwipeLeft();
    }
}
