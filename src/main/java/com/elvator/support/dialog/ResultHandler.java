/*
 * Routes a boolean result to the dialog: true confirms and dismisses it, while false posts message
 * 1000 to the dialog's handler.
 */
package com.elvator.support.dialog;

final class ResultHandler implements ResultCallback {

    final EditTextDialog host;

    ResultHandler(EditTextDialog host) {
        this.host = host;
    }

    @Override
    public final void onResult(boolean flag) {
        if (flag) {
            host.confirmAndDismiss();
        } else {
            host.handler.sendEmptyMessage(1000);
        }
    }
}
