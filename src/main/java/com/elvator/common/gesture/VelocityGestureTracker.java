/*
 * Keeps copies of the last two motion events and a VelocityTracker, and builds one GestureEvent
 * from them that holds position, velocity and the step between the two events. The result is
 * cached until the next addMovement. computeMotion needs at least one addMovement first, and reset
 * releases everything.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public final class VelocityGestureTracker
{
  private MotionEvent currentEvent;
  private GestureEvent cachedEvent;
  private MotionEvent previousEvent;
  private VelocityTracker tracker;

  private static void recycleEvent(MotionEvent event)
  {
    if (event != null)
      event.recycle();
  }

  public final void addMovement(MotionEvent event)
  {
    if (event != null)
    {
      if (tracker == null)
        tracker = VelocityTracker.obtain();
      tracker.addMovement(event);
      // The oldest copy is recycled before the shift, so at most two copies are held. obtain
      // copies the event because the caller may reuse it.
      recycleEvent(previousEvent);
      previousEvent = currentEvent;
      currentEvent = MotionEvent.obtain(event);
      cachedEvent = null;
    }
  }

  public final GestureEvent computeMotion()
  {
    if (cachedEvent == null)
    {
      GestureEvent gesture = new GestureEvent(currentEvent.getX(), currentEvent.getY(), (byte)0);
      int pointerId = currentEvent.getPointerId(0);
      // Units of 1000 give velocities in pixels per second.
      tracker.computeCurrentVelocity(1000);
      gesture.velocityX = tracker.getXVelocity(pointerId);
      gesture.velocityY = tracker.getYVelocity(pointerId);
      if (previousEvent != null)
      {
        // Previous x 100 and current x 130 give deltaX 30; with only one event the deltas keep
        // their defaults.
        gesture.deltaX = (-previousEvent.getX() + currentEvent.getX());
        gesture.deltaY = (-previousEvent.getY() + currentEvent.getY());
      }
      cachedEvent = gesture;
    }
    return cachedEvent;
  }

  public final void reset()
  {
    if (tracker != null)
      computeMotion();
    if (tracker != null)
    {
      tracker.clear();
      tracker.recycle();
      tracker = null;
    }
    recycleEvent(previousEvent);
    previousEvent = null;
    recycleEvent(currentEvent);
    currentEvent = null;
  }
}
