/*
 * Spoken value picker built on a TextView and driven by keys. D-pad up and down step the value by
 * one. Number keys build a typed value, which is committed by pound, by star as a negative number,
 * at once when no further digit could fit, or after a three-second pause. Each change shows the
 * number or items[value] and speaks a title taken from a TitleProvider, from an
 * OutOfRangeTitleProvider when the requested value was outside the range, or from the shown text.
 * Keys go first to a KeyEventDispatcher, which holds any listener set through setOnKeyListener.
 */
package com.elvator.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.EffectType;
import com.elvator.common.SpeechManager;

public class CommonPicker extends TextView {
	Handler handler = new Handler();
	Runnable pendingRunnable;
	int delay;
	/**
	 * Guards pendingRunnable and pending, which PickerTickTask also reads and writes from its
	 * callback.
	 */
	Object lock = new byte[0];
	boolean pending = false;

	/**
	 * Stays -1 until setRange runs, and selectValue ignores every move while it is -1.
	 */
	private int itemCount;
	private int minValue;
	private int maxValue;
	private String[] items;
	
	private int currentValue;

	private boolean circular;
	
	private int smallStep;
	private int largeStep;
	
	private KeyEventDispatcher keyHelper = new KeyEventDispatcher();

	private TitleProvider titleProvider = null;
	private OutOfRangeTitleProvider outOfRangeProvider = null;
	private PickerMarker listener = null;

	/**
	 * Digits typed so far; inputPending is set by each digit and cleared only when a value is
	 * accepted.
	 */
	private int inputValue = 0;
	private boolean inputPending = false;

	private Handler inputHandler = new Handler();
	/**
	 * Timeout for the entry in progress; non-null means digits are being typed, and
	 * InputTimeoutTask compares it with itself under inputLock.
	 */
	Runnable inputTimeout = null;
	Object inputLock = new byte[0];

	public CommonPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CommonPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		circular = false;
		this.itemCount = -1;
		this.smallStep = 10;
		this.largeStep = 25;
	}

	/**
	 * Values minValue..maxValue, shown as items[value] when items is given, else as the number.
	 * Until this is called the picker ignores keys. It starts at minValue.
	 */
	public final void setRange(int minValue, int maxValue, String[] items) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.items = items;
		// For example, a range of 1..12 gives 12 items, which the wrap formula in selectValue
		// needs.
		this.itemCount = maxValue - minValue + 1;
		this.currentValue = minValue;
		// items is indexed by the value itself, not by value - minValue, so it needs at least
		// maxValue + 1 entries.
		setText(items != null ? items[minValue] : String.valueOf(minValue));
	}

	private void moveBy(int step) {
		selectValue(currentValue + step);
	}

	private void selectValue(int value) {
		if (this.itemCount == -1) {
			return;
		}

		// Stops any speech in progress so the new title is heard at once.
		SpeechManager.getInstance().stop();

		synchronized (lock) {
			if (pending) {
				handler.removeCallbacks(pendingRunnable);
			}

			pendingRunnable = null;
			pending = false;
		}

		// Played when the requested value is exactly one away, as with the D-pad, even if it then
		// wraps; typed jumps play nothing.
		if (Math.abs(value - currentValue) == 1) {
			SpeechManager.getInstance().playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
		}

		int origin = value;
		// circular & overflow
		if (value < this.minValue || value > this.maxValue) {
			if (circular) {
				// 循环，超界
				value = ((value - this.minValue) % itemCount + itemCount) % itemCount + this.minValue;
			}
		}

		// 限制在范围内
		value = Math.max(minValue, Math.min(maxValue, value));
		// Without circular mode an out-of-range value stops at the nearest bound, for example 13
		// becomes 12 in 1..12.
		this.currentValue = value;

		if (items != null) {
			this.setText(items[this.currentValue]);
		} else {
			this.setText(this.currentValue + "");
		}

		String title = null;
		if (titleProvider != null) {
			title = titleProvider.getTitle();
		}
		
		String outOfRangeTitle = null;
		if (null != outOfRangeProvider) {
			// Tested against the requested value origin, so the out-of-range title is also spoken
			// when circular mode wrapped the value.
			if (origin < this.minValue) {
				outOfRangeTitle = outOfRangeProvider.getOutOfRangeTitle();
			} else if (origin > maxValue) {
				outOfRangeTitle = outOfRangeProvider.getOutOfRangeTitle();
			}
		}
		
		if (outOfRangeTitle != null) {
			title = outOfRangeTitle;
		}

		if (title == null) {
			if (items != null) {
				title = items[this.currentValue];
			} else {
				title = "" + this.currentValue;
			}
		}

		if (pendingRunnable != null) {
			final Runnable runnable = pendingRunnable;
			SpeechManager.getInstance().speakThen(title, new PickerTickTask(this, runnable));
		} else {
			SpeechManager.getInstance().speak(title);
		}
	}

	/**
	 * Returns true only if an entry was in progress, which callers use to tell a continued entry
	 * from a new one.
	 */
	private boolean cancelInputTimeout() {
		synchronized (inputLock) {
			if (null == inputTimeout) {
				return false;
			}

			inputHandler.removeCallbacks(inputTimeout);
			inputTimeout = null;
			return true;
		}
	}

	private synchronized void appendDigit(int digit) {
		if (cancelInputTimeout()) {
			// For example, 1 then 2 within the timeout gives 12; a digit typed after the timeout
			// has fired starts a new value.
			inputValue = inputValue * 10 + digit;
		} else {
			inputValue = digit;
		}

		inputPending = true;

		// Commits at once when another digit would exceed maxValue and the negated value would be
		// below minValue, so star could not help either. In range 0..99, typing 1 waits because 10
		// <= 99, while typing 12 commits because 120 > 99 and -12 < 0.
		if (inputValue * 10 > maxValue && -inputValue < minValue) {
			commitInput();
		} else {
			inputTimeout = new InputTimeoutTask(this);
			// 3000 ms after the last digit, InputTimeoutTask commits the entry.
			inputHandler.postDelayed(inputTimeout, 3000);
		}
	}

	private synchronized boolean confirmInput() {
		// With no entry in progress this returns true and does nothing; otherwise it commits and
		// returns whether the value was in range.
		return !cancelInputTimeout() || commitInput();
	}

	/**
	 * Selects the typed value only when it lies in minValue..maxValue; an out-of-range value is
	 * not selected and inputPending stays set.
	 */
	final boolean commitInput() {
		if (!inputPending) {
			// not typed
		} else if (inputValue < minValue) {
			// too small value
		} else if (inputValue > maxValue) {
			// too large value
		} else {
			selectValue(inputValue);
			inputPending = false;
			return true;
		}

		return false;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The dispatcher sees the key first for long-press timing and the outside listener, and if
		// that listener consumes it the picker does nothing.
		if (keyHelper.dispatchKeyDown(this, keyCode, event)) {
			return true;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			moveBy(-1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveBy(1);
			return true;
		default:
			return false;
		}
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyHelper.dispatchKeyUp(this, keyCode, event)) {
			return true;
		}

		Log.d("xw", "keyCode:"+keyCode);
		switch (keyCode) {
		// Typed entry is handled on key up, while stepping happens on key down.
		case KeyEvent.KEYCODE_POUND:
			confirmInput();
			return true;
		case KeyEvent.KEYCODE_STAR:
			// Star negates only an entry still in progress; for example, 5 then star selects -5 if
			// the range allows it.
			if (cancelInputTimeout()) {
				inputValue = -inputValue;
				commitInput();
			}
			return true;
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
			// Works because KEYCODE_0 to KEYCODE_9 are consecutive in KeyEvent.
			int digit = keyCode - KeyEvent.KEYCODE_0;
			SpeechManager.getInstance().speak(String.valueOf(digit));
			appendDigit(digit);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void setOnKeyListener(View.OnKeyListener l) {
		// The listener is kept by the dispatcher and called from onKeyDown and onKeyUp, not stored
		// by TextView.
		keyHelper.setKeyListener(l);
	}
}
