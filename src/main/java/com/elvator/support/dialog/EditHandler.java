/*
 * Handler for delayed messages from EditTextDialog. Editor-action codes trigger a validated
 * confirm, and message 1000 speaks the return label, reports false and dismisses.
 */
package com.elvator.support.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.EditorInfo;

import com.elvator.common.SpeechManager;

final class EditHandler extends Handler {
    final EditTextDialog dialog;

    EditHandler(EditTextDialog dialog) {
        this.dialog = dialog;
    }

    public final void handleMessage(Message msg) {
        // msg.what carries the IME action id posted by onEditorAction; ids not listed fall to
        // default and are ignored.
        switch (msg.what) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                dialog.confirmAndDismiss();
                break;
            // Same steps as GestureDialog.onBackPressed, without the save-changes prompt that
            // EditTextDialog adds on back.
            case 1000:
                SpeechManager.getInstance().speak(dialog.buildReturnLabel());
                if (dialog.resultListener != null) {
                    dialog.resultListener.onResult(false);
                }
                dialog.dismiss();
                break;
            default:
                break;
        }
    }
}
