/*
 * Lets a component with its own key handling take the gestures that the controller has no action
 * for.
 */
package com.elvator.common.gesture;

/**
 * Fallback added to a GestureController with addMappable. It is asked about every gesture id for
 * which the controller holds no GestureAction, and returns true when it handled it.
 */
public interface GestureMappable
{
  boolean handleKeyEvent(int key);
}
