/*
 * Runnable that dismisses a ProgressTaskDialog; any exception from dismiss is printed and then
 * swallowed.
 */
package com.elvator.support.dialog;

final class ProgressDismisser implements Runnable {
    final ProgressTaskDialog dialog;

    ProgressDismisser(ProgressTaskDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
