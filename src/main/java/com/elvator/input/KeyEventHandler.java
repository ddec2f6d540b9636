package com.elvator.input;

/**
 * Receives the key taps a KeyEventLogger detects.
 */
public interface KeyEventHandler {
	/**
	 * Called on the key up of a press that was released within KeyEventLogger.TAP_TIMEOUT.
	 * Returns true when the tap was consumed.
	 */
	boolean onKeyTap(int keyCode);
}
