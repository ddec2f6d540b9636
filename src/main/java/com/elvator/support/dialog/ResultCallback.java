/*
 * Receives a dialog's outcome: true on confirm, false on back or cancel.
 */
package com.elvator.support.dialog;

public interface ResultCallback {
    void onResult(boolean success);

}
