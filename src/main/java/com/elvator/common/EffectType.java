package com.elvator.common;

/**
 * Sound effects played through SpeechManager.playEffect: by the speech service (which gets the
 * ordinal) when bound, else by the nearest system sound effect.
 */
public enum EffectType {
	/** Selection moved to another line or item. */
	EFFECT_TYPE_LINE_SWITCH,
	/** List wrapped past its end, or a page move at the top. */
	EFFECT_TYPE_TB_CHIME_UP,
	/** Page move at the bottom of a list. */
	EFFECT_TYPE_TB_CHIME_DOWN,
	/** List scrolled; played with a rate that follows the position. */
	EFFECT_TYPE_TB_VIEW_SCROLLED_TONE,
	/** Item clicked. */
	EFFECT_TYPE_TB_VIEW_CLICKED,
	/** Returned to the previous list level. */
	EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL
}
