/*
 * Adapts a ResultCallback to a StringCallback. On a true result it passes the edit dialog's
 * current input text; false results and a null callback are dropped.
 */
package com.elvator.support.dialog;

final class ResultForwarder implements ResultCallback {
    final StringCallback callback;
    final EditTextDialog dialog;

    ResultForwarder(StringCallback callback, EditTextDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    public final void onResult(boolean success) {
        if (success && callback != null) {
            callback.onSelected(dialog.getInputText());
        }
    }
}
