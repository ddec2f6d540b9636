/*
 * Full-screen text-entry dialog built on GestureDialog. showInputDialog sets fields before show,
 * and onCreate applies them to the EditText as input type, private IME options, and initial text
 * or hint. A left swipe deletes the last character and leaves only when the field is empty. A
 * right swipe, the save button or a debounced IME action goes through confirmAndDismiss, which
 * stays open on a validator error; ResultForwarder then hands getInputText to the StringCallback.
 * Back with changed text first asks whether to save.
 */
package com.elvator.support.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.common.InputMethodUtil;
import com.elvator.common.SpeechManager;
import com.elvator.support.R;
import com.elvator.support.SpeechHelper;

import java.text.MessageFormat;

/**
 * A dialog supporting string entry.
 * 
 * */
public final class EditTextDialog extends GestureDialog implements TextView.OnEditorActionListener {
    /**
     * Optional. When set, its title is added to the dialog title, translate decides whether saving
     * may proceed, and a positive getCount drives the length hints.
     */
    private ItemProvider validator;

    /**
     * Compared with the current text on back to detect edits; it is also the result when hint mode
     * is on and the field is empty.
     */
    private String initialText = "";
    protected EditText editText = null;

    private int inputType = InputType.TYPE_CLASS_TEXT;

    /**
     * Only this class can set these; showInputDialog sets numberFirst to false and imeMode to 0
     * and leaves useHint false, so no private IME options or hint apply.
     */
    private boolean numberFirst = false;
    private int imeMode = 0;
    private boolean useHint = false;

    /**
     * Static, so it applies to every EditTextDialog.
     */
    private static boolean confirmOnBack = true;

    private final String dialogTitle;

    public static ItemProvider defaultValidator = new DefaultValidator();

    private EditTextDialog(Context context, String dialogTitle) {
        super(context);
        this.dialogTitle = dialogTitle;
    }

    public static void showInputDialog(Activity activity, String title,
        String initialText, int inputType, ItemProvider validator,
        StringCallback callback) {
        EditTextDialog dialog = new EditTextDialog(activity, title);
        dialog.clearExtraLabel();
        // Null becomes empty, so onBackPressed can compare with equals and onCreate always has
        // text to place.
        dialog.initialText = initialText == null ? "" : initialText;
        dialog.validator = validator;
        dialog.inputType = inputType;
        dialog.numberFirst = false;
        dialog.imeMode = 0;
        // Wraps the string callback so that a true result delivers the current text and a false
        // one delivers nothing.
        ResultCallback forwarder = new ResultForwarder(callback, dialog);
        dialog.setResultListener(forwarder);
        dialog.show();
    }

    @Override
    public final String getDialogTitle() {
        if (validator != null) {
            String viTitle = validator.getTitle();
            // Example: title T with validator title V gives "T，V", joined by a full-width comma;
            // an empty validator title leaves T alone.
            return SpeechHelper.isEmpty(viTitle) ? dialogTitle : MessageFormat
                .format("{0}，{1}", dialogTitle, viTitle);
        }
        return dialogTitle;
    }

    @Override
    public final String getCancelLabel() {
        return "左划删除";
    }

    @Override
    public final String getOkLabel() {
        return "右划保存";
    }

    @Override
    public final String getDefaultButtonLabel() {
        return "收起键盘";
    }

    @Override
    public final void onSwipeLeft() {
        // Removes the last character, not the one at the cursor: with "abc" it speaks "c", moves
        // the selection to the end, then leaves "ab".
        int pos = editText.length();
        if (pos > 0) {
            SpeechManager.getInstance().speakNow(
                "删除 " + editText.getText().subSequence(pos - 1, pos));
            editText.setSelection(pos);
            editText.getText().delete(pos - 1, pos);
        } else {
            // An empty field falls back to back handling, which here may open the save prompt.
            super.onSwipeLeft();
        }
    }

    @Override
    public final void confirmAndDismiss() {
        if (validator != null) {
            // A null or empty error lets the confirm go ahead; otherwise the error is spoken and
            // the dialog stays open.
            String error = validator.translate(getInputText());
            if (!SpeechHelper.isEmpty(error)) {
                SpeechHelper.speak(error);
                return;
            }
        }
        super.confirmAndDismiss();
    }

    public final String getInputText() {
        String input = editText.getText().toString();
        // In hint mode an empty field means the shown hint is accepted, so the initial text is
        // returned.
        if (useHint && SpeechHelper.isEmpty(input)) {
            return initialText == null ? "" : initialText;
        } else {
            return input;
        }
    }

    @Override
    public final void onBackPressed() {
        String currText = getInputText();
        // Any difference from the starting text, including clearing it, asks before leaving;
        // ResultHandler receives the answer.
        if (confirmOnBack && !currText.equals(initialText)) {
            final ConfirmDialog dialog = new SaveChangesDialog(this, this.getOwnerActivity(),
                "您已经对文本做出了修改,请确认是否需要保存.");
            ResultCallback callback = new ResultHandler(this);
            dialog.setResultListener(callback);
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dialog);
        textSize = 18;
        setupTextSwitcher();
        editText = (EditText) findViewById(R.id.edit_text);
        editText.setOnEditorActionListener(this);
        editText.requestFocus();
        editText.setInputType(inputType);
        // Each flag is appended after a " | " separator so that options already present survive;
        // the options are read again before the second flag so that both can combine.
        String mode = editText.getPrivateImeOptions();
        if (this.imeMode == 1) {
            if (SpeechHelper.isEmpty(mode)) editText
                .setPrivateImeOptions("notSpeakKeyValue");
            else
                editText.setPrivateImeOptions(mode + " | notSpeakKeyValue");
        }
        mode = editText.getPrivateImeOptions();
        if (this.numberFirst) {
            if (SpeechHelper.isEmpty(mode))
                editText.setPrivateImeOptions("numberFirst");
            else
                editText.setPrivateImeOptions(mode + " | numberFirst");
        }
        if (initialText != null) {
            // Text mode puts the cursor after the initial text; hint mode shows it as a hint in an
            // empty field.
            if (!useHint) {
                editText.setText(initialText);
                editText.setSelection(initialText.length());
            } else {
                editText.setHint(initialText);
            }
        }
        TextView button = (TextView) findViewById(R.id.left_button);
        button.setText("左划删除");
        if (button != null) {
            button.setOnClickListener(new DeleteClickListener(this));
        }
        button = (TextView) findViewById(R.id.right_button);
        button.setText("右划保存");
        if (button != null) {
            button.setOnClickListener(new SaveClickListener(this));
        }
        View root = findViewById(R.id.root);
        if (root != null) {
            root.setOnClickListener(new MenuClickListener(this));
        }
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Debounce editor actions; the handler confirms after a short delay
        handler.removeMessages(EditorInfo.IME_ACTION_NEXT);
        handler.removeMessages(EditorInfo.IME_ACTION_DONE);
        handler.removeMessages(EditorInfo.IME_ACTION_UNSPECIFIED);
        // Only the newest of these three actions within 500 ms survives, so two quick DONE actions
        // lead to a single confirm. Returning true marks the action as consumed.
        handler.sendEmptyMessageDelayed(actionId, 500);
        return true;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so queued
     * confirms run on that thread.
     */
    Handler handler = new EditHandler(this);

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        event.getKeyCode();
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Speaks the character count and, with a positive validator limit, either how many remain or
     * that the limit is reached: with limit 10, 7 characters report 3 remaining and 10 or more
     * report the limit.
     */
    public final boolean onSingleTapUp(MotionEvent e) {
        if (SpeechHelper.isEmpty(getInputText())) {
            SpeechHelper.speak("您当前没有输入字符");
        } else {
            int count = getInputText().length();
            StringBuilder out = new StringBuilder();
            out.append(String.format(getContext().getString(R.string.input_count), count));
            if (validator != null && validator.getCount() > 0) {
                int remaining = validator.getCount() - count;
                if (remaining > 0)
                    out.append(String.format(getContext().getString(R.string.input_remaining), remaining));
                else
                    out.append(String.format(getContext().getString(R.string.input_limit), validator.getCount()));
            }
            SpeechHelper.speak(out.toString());
        }
        return true;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        // Returns false without calling the gesture detector, so direct touches on this dialog
        // produce no swipes.
        return false;
    }

    public final void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Brings up the soft keyboard each time the window regains focus, for example after the
    	// save prompt closes.
    	if(hasFocus)
    	InputMethodUtil.postShowSoftInput(editText);
    }
}
