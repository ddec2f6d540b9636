/*
 * ConfirmDialog subclass whose three label overrides return fixed strings that never depend on the
 * context or prompt text passed to the superclass. The host EditTextDialog is kept in a field, but
 * these overrides do not read it.
 */
package com.elvator.support.dialog;

import android.content.Context;

/**
 * Confirm dialog tied to an EditTextDialog. It replaces the cancel, OK and default button labels
 * with fixed strings.
 */
final class SaveChangesDialog extends ConfirmDialog {

    final EditTextDialog host;

    SaveChangesDialog(EditTextDialog host, Context context, String text) {
        super(context, text);
        this.host = host;
    }

    @Override
    public final String getCancelLabel() {
        return "\u5de6\u5212\u653e\u5f03\u8fd4\u56de";
    }

    @Override
    public final String getOkLabel() {
        return "\u53f3\u5212\u4fdd\u5b58\u4fee\u6539";
    }

    @Override
    protected final String getDefaultButtonLabel() {
        return "\u4fdd\u5b58\u4fee\u6539";
    }
}
