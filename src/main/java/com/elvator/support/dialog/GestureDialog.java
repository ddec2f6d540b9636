/*
 * Base for full-screen dialogs driven by swipes, taps and keys, speaking each step. Subclasses
 * supply the title and labels. onCreate speaks getSpokenText and connects a GestureDetector and
 * the key logger to this dialog. Right swipes and the center, enter and soft-right keys go to
 * confirmAndDismiss, and left swipes go to onSwipeLeft, which defaults to onBackPressed. Both
 * paths report true or false to the result listener and dismiss.
 */
package com.elvator.support.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvator.common.SpeechManager;
import com.elvator.input.KeyEventHandler;
import com.elvator.input.KeyEventLogger;
import com.elvator.support.Notifier;
import com.elvator.support.R;
import com.elvator.support.SpeechHelper;

/**
 * A base class for full-screen dialogs driven by gestures and key taps.
 * 
 */
public abstract class GestureDialog extends Dialog implements
    GestureDetector.OnGestureListener, ViewSwitcher.ViewFactory, KeyEventHandler {
	/**
	 * Static, so each new dialog recomputes them from its display and the values then hold for all
	 * instances.
	 */
	protected static float scrollThreshold = 100;
	protected static float flingThreshold = 240;

	protected GestureDetector gestureDetector;

	protected ResultCallback resultListener = null;

	private String extraLabel;

	public final void setResultListener(ResultCallback resultListener) {
		this.resultListener = resultListener;
	}

	private final KeyEventLogger keyHelper = new KeyEventLogger();

	private float scrollY = 0;
	private float scrollX = 0;

	protected int textSize = 32;

	private final DisplayMetrics metrics;

	public abstract String getDialogTitle();

	public String getSpokenText() {
		return getDialogTitle();
	}

	public GestureDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		// The context must be an Activity, or this cast throws ClassCastException.
		setOwnerActivity((Activity)context);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager window = (WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		display.getMetrics(metrics);
		this.metrics = metrics;
		// Example: a display 1920 high and 1080 wide gives a scroll threshold of 240 and a fling
		// threshold of 270.
		scrollThreshold = metrics.heightPixels / 8;
		flingThreshold = metrics.widthPixels / 4;
		setCancelable(true);
	}

	@Override
	public final boolean onKeyTap(int keyCode) {
		Notifier.log(" on key tap :  " + keyCode);
		// Other key codes do nothing, and false is returned in every case.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			confirmAndDismiss();
			break;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			confirmAndDismiss();
			break;
		case KeyEvent.KEYCODE_MENU:
			// The title and cancel label run together with no comma; a comma comes before the ok
			// label.
			SpeechHelper.speakNow(getDialogTitle() + getCancelLabel() + "," + getOkLabel());
			break;
		}
		return false;
	}

	public abstract String getCancelLabel();

	public abstract String getOkLabel();

	protected String getDefaultButtonLabel() {
		return "确认";
	}

	protected final void setupTextSwitcher() {
		// Requires setContentView to have supplied a layout containing text_switcher.
		TextSwitcher textSwitcher = (TextSwitcher) findViewById(R.id.text_switcher);
		textSwitcher.setFactory(this);
		textSwitcher.setText(getDialogTitle());
	}

	public final void clearExtraLabel() {
		this.extraLabel = null;
	}

	protected final String buildReturnLabel() {
		// The extra label is appended only when it is non-empty; clearExtraLabel resets it to
		// null.
		return "返回"
			+ (SpeechHelper.isEmpty(extraLabel) ? "" : extraLabel);
	}

	public void onSwipeLeft() {
		Notifier.log("onFlingLeft");
		this.onBackPressed();
	}

	public void confirmAndDismiss() {
		// The label is spoken first, then the listener gets true, then the dialog is dismissed.
		SpeechManager.getInstance().speak(getDefaultButtonLabel());
		if (resultListener != null) {
			resultListener.onResult(true);
		}
		dismiss();
	}

	public View makeView() {
		TextView text = new TextView(getContext());
		text.setTextSize(textSize);
		return text;
	}

	@Override
	public void onBackPressed() {
		SpeechManager.getInstance().speak(buildReturnLabel());
		if (resultListener != null) {
			resultListener.onResult(false);
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onTouchEvent uses this detector, so it relies on onCreate having run.
		gestureDetector = new GestureDetector(getContext(), this);
		SpeechManager.getInstance().speak(getSpokenText());
		keyHelper.setHandler(this);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
		float offsetX = Math.abs(e2.getX() - e1.getX());
		float offsetY = Math.abs(e2.getY() - e1.getY());
		// Horizontal only if x travel is more than twice y travel and above the fling threshold:
		// with threshold 270, dx 300 and dy 100 count, while dx 300 and dy 160 do not.
		if (offsetX > offsetY * 2 && offsetX > flingThreshold) {
			// A swipe ending at a smaller x is a left swipe; a rightward one confirms.
			if (e2.getX() < e1.getX()) {
				this.onSwipeLeft();
			} else {
				confirmAndDismiss();
			}
		} else if (offsetY > offsetX * 2 && offsetY > flingThreshold) {
			float y2 = e2.getY();
			float y1 = e1.getY();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each key down and up also goes to the key logger, whose handler is this dialog; super
		// still processes the key.
		keyHelper.onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyHelper.onKeyUp(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
		// Scroll distances add up between resets. A mostly horizontal total (twice |x| above |y|)
		// clears both, and a vertical total clears once it passes the threshold in either
		// direction.
		scrollY += distanceY;
		scrollX += distanceX;
		if (2 * Math.abs(scrollX) > Math.abs(scrollY)) {
			// 有横向滚动
			scrollX = 0;
			scrollY = 0;
		} else if (scrollY > scrollThreshold) {
			scrollX = scrollY = 0;

		} else if (scrollY < 0 - scrollThreshold) {
			scrollX = scrollY = 0;
		}
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		SpeechHelper.speak(getDialogTitle());
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches feed the gesture detector, which calls back into onFling, onScroll and
		// onSingleTapUp.
		return gestureDetector.onTouchEvent(event);
	}

}
