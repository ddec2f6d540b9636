/*
 * Declares the one callback through which a list hands over a CustomSpeakItem to be read aloud.
 */
package com.elvator.common;

/**
 * Speaks a CustomSpeakItem when CommonListView announces it.
 */
public interface ItemSpeaker {
	void speak(CustomSpeakItem item);
}
