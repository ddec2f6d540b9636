/*
 * Forwards any click on its view to the dialog's onSingleTapUp, passing null where a motion event
 * would go.
 */
package com.elvator.support.dialog;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {

    final EditTextDialog host;

    MenuClickListener(EditTextDialog host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.onSingleTapUp(null);
    }
}
