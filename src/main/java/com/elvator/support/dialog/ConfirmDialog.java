/*
 * A yes/no gesture dialog that shows and speaks one prompt. Its labels depend on
 * ModeUtils.isKeyboardMode: short button words in keyboard mode and swipe hints otherwise.
 * onCreate lays out the content, fills the title switcher and wires hover, cancel and ok handlers.
 * Cancel goes to onSwipeLeft and ok to confirmAndDismiss, which report false or true to the result
 * listener set before show.
 */
package com.elvator.support.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.ModeUtils;
import com.elvator.support.R;
import com.elvator.support.SpeechHelper;

public class ConfirmDialog extends GestureDialog {
    private final String text;

    public ConfirmDialog(Context context, String text) {
        super(context);
        this.text = text;
    }

    public static void showConfirmDialog(Activity activity, String text, ResultCallback resultListener) {
        ConfirmDialog dialog = new ConfirmDialog(activity, text);
        // The listener is set before show so any result reported by the shown dialog reaches it.
        dialog.setResultListener(resultListener);
        dialog.show();
    }

    @Override
    public final String getDialogTitle() {
        return text;
    }

    @Override
    public final String getSpokenText() {
        // Prompt followed by both labels, comma-separated, so one utterance covers the question
        // and how to answer it.
        return text + "," + getOkLabel() + "," + getCancelLabel();
    }

    @Override
    public String getCancelLabel() {
        return ModeUtils.isKeyboardMode() ? "取消" : "左划取消";
    }

    @Override
    public String getOkLabel() {
        return ModeUtils.isKeyboardMode() ? "确定" : "右划确定";
    }

    @Override
    protected String getDefaultButtonLabel() {
        return "确定";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        // Set before setupTextSwitcher because the switcher's factory calls makeView, which reads
        // textSize, as soon as it is attached.
        textSize = 18;
        setupTextSwitcher();

        View root = findViewById(R.id.root);
        // setOnHoverListener exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            root.setOnHoverListener(new HoverListener(this));
        }

        TextView button = (TextView) findViewById(R.id.left_button);
        // A button missing from the layout is skipped instead of being wired.
        if (button != null) {
            button.setText(getCancelLabel());
            button.setOnClickListener(new CancelClickListener(this));
        }
        button = (TextView) findViewById(R.id.right_button);
        if (button != null) {
            button.setText(getOkLabel());
            button.setOnClickListener(new OkClickListener(this));
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap repeats the prompt together with both labels, whereas the base class speaks only
        // the title.
        SpeechHelper.speak(getSpokenText());
        return false;
    }
}
