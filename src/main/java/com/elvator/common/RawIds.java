package com.elvator.common;

import com.elvator.support.R;

/**
 * Raw sound ids.
 */
public final class RawIds {
	/** Played when a new push message arrives. */
	public static final int notify_sound = R.raw.notify_sound;
}
