/*
 * Value object handed to a GestureAction with each motion. The position is fixed at construction,
 * while the move, velocity and index fields are non-final and package-visible, so code in this
 * package fills them in after construction.
 */
package com.elvator.common.gesture;

/**
 * One recognised motion: position in view coordinates, the move since the previous motion event
 * (zero for the first), velocity in pixels per second, and the adapter position under the
 * pointer when the controller's view is a list (-1 otherwise).
 */
public final class GestureEvent
{
  final float x;
  final float y;
  float deltaX;
  float deltaY;
  float velocityX;
  float velocityY;
  int index;

  public GestureEvent(float x, float y, byte index)
  {
    this.x = x;
    this.y = y;
    this.index = index;
  }

  public final float getDeltaX()
  {
    return deltaX;
  }

  public final float getDeltaY()
  {
    return deltaY;
  }

  public final int getIndex()
  {
    return index;
  }
}
