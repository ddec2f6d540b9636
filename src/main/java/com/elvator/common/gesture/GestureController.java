/*
 * Recognises gestures on one view from its raw touch stream and dispatches each by numeric id,
 * first to a registered GestureAction, otherwise to the GestureMappables in the order they were
 * added. onTouch routes events to onDown, onMove and onUp, which share per-touch state that
 * endTouch clears. A long-press timer and a delayed single-tap task run on the main looper, and
 * init cancels both. VelocityGestureTracker supplies the GestureEvent sent with each dispatch.
 */
package com.elvator.common.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch listener of one view that turns its motion events into numbered gestures and runs the
 * GestureAction registered for each id. An id with no action goes to the added GestureMappables.
 * <p>
 * Ids: 27 first finger down; 25 every one-finger move once the finger has left the touch slop;
 * 22 finger lifted after a slow move; 1, 2, 3, 4 one-finger swipe up, down, left, right;
 * 20 single tap (sent once the double-tap timeout has passed when an action for 21 is registered,
 * else at once); 21 double tap; 23 long press (finger held still); 24 finger lifted after a long
 * press; 26 every move with two or more fingers down; -8, -9, -10, -11 two-finger swipe right,
 * left, down, up.
 */
public final class GestureController implements View.OnTouchListener
{
  public static final int SWIPE_UP = 1;
  public static final int SWIPE_DOWN = 2;
  public static final int SWIPE_LEFT = 3;
  public static final int SWIPE_RIGHT = 4;
  public static final int TAP = 20;
  public static final int DOUBLE_TAP = 21;
  public static final int DRAG_END = 22;
  public static final int LONG_PRESS = 23;
  public static final int LONG_PRESS_UP = 24;
  public static final int MOVE = 25;
  public static final int TWO_FINGER_MOVE = 26;
  public static final int DOWN = 27;
  public static final int TWO_FINGER_RIGHT = -8;
  public static final int TWO_FINGER_LEFT = -9;
  public static final int TWO_FINGER_DOWN = -10;
  public static final int TWO_FINGER_UP = -11;

  /**
   * A swipe needs this travel in dp along its main axis, and this speed in dp per second, taken
   * as the larger of the release velocity and the average speed.
   */
  private static final float SWIPE_MIN_DISTANCE_DP = 40f;
  private static final float SWIPE_MIN_VELOCITY_DP = 300f;

  private final View view;
  private final SparseArray<GestureAction> actions = new SparseArray<GestureAction>();
  private final List<GestureMappable> mappables = new ArrayList<GestureMappable>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final VelocityGestureTracker tracker = new VelocityGestureTracker();
  /**
   * Pixels a finger may drift from the down point and still count as not moved.
   */
  private final int touchSlop;
  /**
   * How near, in pixels on each axis, a new down must be to the waiting tap to form a double tap.
   */
  private final int doubleTapSlop;
  /**
   * Pixel thresholds scaled from the dp constants: at density 2.0 a swipe needs 80 px of travel
   * and 600 px per second.
   */
  private final float swipeMinDistance;
  private final float swipeMinVelocity;
  private boolean enabled = true;
  /**
   * When false, no long-press timer starts and no long press is inferred on up.
   */
  private boolean longClickEnabled = true;

  /** Copy of the current touch's down event; null between touches. */
  private MotionEvent downEvent;
  /**
   * True once the finger leaves the touch slop; the touch can then only end as a swipe or a drag
   * end.
   */
  private boolean moved;
  /**
   * Set when a second finger goes down; the touch then ends without any one-finger gesture.
   */
  private boolean multiTouch;
  /**
   * Set when the first finger lifts in a multi-finger touch, so at most one two-finger swipe is
   * reported.
   */
  private boolean twoFingerDone;
  /**
   * True once LONG_PRESS was sent; up then sends LONG_PRESS_UP and moves send no MOVE.
   */
  private boolean longPressed;
  /**
   * True when this touch began close enough to a waiting tap to be a double tap's second tap.
   */
  private boolean secondTap;

  /** A tap waiting for the double-tap timeout, with its gesture data. */
  private MotionEvent tapEvent;
  private GestureEvent tapGesture;

  private final Runnable longPressTask = new Runnable()
  {
    @Override
    public void run()
    {
      // The timer can fire after the touch ended, moved or gained a finger; it then does nothing.
      if ((downEvent != null) && (!moved) && (!multiTouch))
      {
        longPressed = true;
        dispatch(LONG_PRESS, downEvent, motion());
      }
    }
  };

  private final Runnable tapTask = new Runnable()
  {
    @Override
    public void run()
    {
      // Fields are cleared before dispatch so onDown and clearTap find no waiting tap once it has
      // been sent; the copied event is recycled after the action returns.
      MotionEvent event = tapEvent;
      GestureEvent gesture = tapGesture;
      tapEvent = null;
      tapGesture = null;
      if (event != null)
      {
        dispatch(TAP, event, gesture);
        event.recycle();
      }
    }
  };

  public GestureController(Context context, View view)
  {
    this.view = view;
    ViewConfiguration config = ViewConfiguration.get(context);
    touchSlop = config.getScaledTouchSlop();
    doubleTapSlop = config.getScaledDoubleTapSlop();
    float density = context.getResources().getDisplayMetrics().density;
    swipeMinDistance = SWIPE_MIN_DISTANCE_DP * density;
    swipeMinVelocity = SWIPE_MIN_VELOCITY_DP * density;
    init();
  }

  /**
   * Drops any touch in progress and any waiting tap, and (re)installs this controller as the
   * view's touch listener.
   */
  public final void init()
  {
    handler.removeCallbacks(longPressTask);
    clearTap();
    // endTouch recycles the down event and resets the tracker.
    endTouch();
    view.setOnTouchListener(this);
  }

  /**
   * Replaces the action held for this gesture id.
   */
  public final void addGestureHandler(int id, GestureAction action)
  {
    // Registering DOUBLE_TAP changes taps: from then on a single tap waits out the double-tap
    // timeout before TAP is sent.
    actions.put(id, action);
  }

  public final void addMappable(GestureMappable mappable)
  {
    // The same mappable added twice is kept once.
    if (!mappables.contains(mappable))
      mappables.add(mappable);
  }

  public final void setLongClickEnabled(boolean longClickEnabled)
  {
    this.longClickEnabled = longClickEnabled;
    if (!longClickEnabled)
      handler.removeCallbacks(longPressTask);
  }

  /**
   * While disabled, touches are left to the view and no gesture is reported.
   */
  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    if (!enabled)
      init();
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (!enabled)
      return false;
    int action = event.getActionMasked();
    // A new down first ends any touch that never got an up or cancel; this must come before
    // addMovement because endTouch resets the tracker.
    if (action == MotionEvent.ACTION_DOWN)
      endTouch();
    tracker.addMovement(event);
    switch (action)
    {
      case MotionEvent.ACTION_DOWN:
        onDown(event);
        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // A second finger cancels the pending long press.
        multiTouch = true;
        handler.removeCallbacks(longPressTask);
        break;
      case MotionEvent.ACTION_MOVE:
        onMove(event);
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // The first finger lifted ends a two-finger gesture; later events of this touch are ignored.
        if ((downEvent != null) && (!twoFingerDone))
        {
          twoFingerDone = true;
          GestureEvent gesture = motion();
          int id = swipeDirection(event, gesture, TWO_FINGER_UP, TWO_FINGER_DOWN, TWO_FINGER_LEFT, TWO_FINGER_RIGHT);
          if (id != 0)
            dispatch(id, event, gesture);
        }
        break;
      case MotionEvent.ACTION_UP:
        onUp(event);
        break;
      case MotionEvent.ACTION_CANCEL:
        handler.removeCallbacks(longPressTask);
        endTouch();
        break;
    }
    // Every event is consumed while enabled, so the view's own touch handling never sees it.
    return true;
  }

  private void onDown(MotionEvent event)
  {
    downEvent = MotionEvent.obtain(event);
    moved = false;
    multiTouch = false;
    twoFingerDone = false;
    longPressed = false;
    secondTap = false;
    if (tapEvent != null)
    {
      // Both checks must pass: if the timeout were 300 ms, a down 200 ms after the tap and within
      // slop pairs with it, while one at 350 ms sends the old tap first.
      boolean near = (Math.abs(event.getX() - tapEvent.getX()) <= doubleTapSlop) && (Math.abs(event.getY() - tapEvent.getY()) <= doubleTapSlop);
      boolean inTime = event.getEventTime() - tapEvent.getEventTime() <= ViewConfiguration.getDoubleTapTimeout();
      if (near && inTime)
      {
        // The waiting tap becomes the first half of a double tap; if this touch is no tap, both
        // are dropped.
        secondTap = true;
        clearTap();
      }
      else
      {
        handler.removeCallbacks(tapTask);
        // A waiting tap that cannot pair is sent now, before this touch's DOWN, so gestures arrive
        // in order.
        tapTask.run();
      }
    }
    dispatch(DOWN, event, motion());
    // A double tap's second touch never becomes a long press.
    if ((longClickEnabled) && (!secondTap))
      handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
  }

  private void onMove(MotionEvent event)
  {
    if (downEvent == null)
      return;
    // Once a second finger has been down, moves count as two-finger moves until the first finger
    // lifts; after that, and after the fingers drop back to one, they are ignored.
    if ((multiTouch) || (event.getPointerCount() > 1))
    {
      if ((!twoFingerDone) && (event.getPointerCount() > 1))
        dispatch(TWO_FINGER_MOVE, event, motion());
      return;
    }
    // Crossing the slop on either axis marks the touch moved and cancels the long press; if the
    // slop were 16 px, a 20 px sideways drift would count.
    if ((!moved) && ((Math.abs(event.getX() - downEvent.getX()) > touchSlop) || (Math.abs(event.getY() - downEvent.getY()) > touchSlop)))
    {
      moved = true;
      handler.removeCallbacks(longPressTask);
    }
    // A finger moving after a long press sends no MOVE events.
    if ((moved) && (!longPressed))
      dispatch(MOVE, event, motion());
  }

  private void onUp(MotionEvent event)
  {
    handler.removeCallbacks(longPressTask);
    if (downEvent != null)
    {
      GestureEvent gesture = motion();
      // The up position is checked too, so a touch whose last move stayed inside the slop but
      // lifts outside it is not a tap.
      if ((!moved) && ((Math.abs(event.getX() - downEvent.getX()) > touchSlop) || (Math.abs(event.getY() - downEvent.getY()) > touchSlop)))
        moved = true;
      // A hold whose timer has not run yet (the event times say it was long enough) is still a
      // long press.
      if ((!longPressed) && (!moved) && (!multiTouch) && (!secondTap) && (longClickEnabled)
          && (event.getEventTime() - downEvent.getEventTime() >= ViewConfiguration.getLongPressTimeout()))
      {
        longPressed = true;
        dispatch(LONG_PRESS, downEvent, gesture);
      }
      // Branches run in priority order: long press, multi-touch, swipe or drag end, double tap,
      // then single tap.
      if (longPressed)
      {
        dispatch(LONG_PRESS_UP, event, gesture);
      }
      else if (multiTouch)
      {
        // Already handled when the first finger lifted.
      }
      else if (moved)
      {
        int id = swipeDirection(event, gesture, SWIPE_UP, SWIPE_DOWN, SWIPE_LEFT, SWIPE_RIGHT);
        dispatch(id != 0 ? id : DRAG_END, event, gesture);
      }
      else if (secondTap)
      {
        dispatch(DOUBLE_TAP, event, gesture);
      }
      else if (actions.get(DOUBLE_TAP) == null)
      {
        // With no DOUBLE_TAP action there is nothing to wait for, so TAP is sent at once.
        dispatch(TAP, event, gesture);
      }
      else
      {
        // The up event is copied because the system reuses the original once onTouch returns.
        tapEvent = MotionEvent.obtain(event);
        tapGesture = gesture;
        handler.postDelayed(tapTask, ViewConfiguration.getDoubleTapTimeout());
      }
    }
    endTouch();
  }

  /**
   * Returns the id for the main axis of the travel of the first pointer since the down event, or
   * 0 when the travel is too short or too slow for a swipe.
   */
  private int swipeDirection(MotionEvent event, GestureEvent gesture, int up, int down, int left, int right)
  {
    float dx = event.getX() - downEvent.getX();
    float dy = event.getY() - downEvent.getY();
    // Equal travel on both axes counts as vertical.
    boolean horizontal = Math.abs(dx) > Math.abs(dy);
    float distance = horizontal ? Math.abs(dx) : Math.abs(dy);
    // At least 1 ms, so a zero-length touch cannot divide by zero.
    long time = Math.max(1L, event.getEventTime() - downEvent.getEventTime());
    // At density 2: dx -120, dy 30 over 150 ms is horizontal, travel 120 reaches 80 px, average
    // 800 px/s reaches 600, so left is returned; with dx -60 the travel fails and 0 is returned.
    float velocity = Math.max(Math.abs(horizontal ? gesture.velocityX : gesture.velocityY), distance * 1000f / time);
    if ((distance < swipeMinDistance) || (velocity < swipeMinVelocity))
      return 0;
    if (horizontal)
      return dx < 0 ? left : right;
    return dy < 0 ? up : down;
  }

  /**
   * The tracker's motion for the latest event, with the adapter position under it.
   */
  private GestureEvent motion()
  {
    GestureEvent gesture = tracker.computeMotion();
    // Only list views get a row; other views, and points between rows, get INVALID_POSITION.
    if (view instanceof AbsListView)
      gesture.index = ((AbsListView) view).pointToPosition((int) gesture.x, (int) gesture.y);
    else
      gesture.index = AdapterView.INVALID_POSITION;
    return gesture;
  }

  private void dispatch(int id, MotionEvent event, GestureEvent gesture)
  {
    GestureAction action = actions.get(id);
    if (action != null)
    {
      action.onGesture(event, gesture);
      return;
    }
    // Mappables are asked in the order added; the first to return true ends the search, and if
    // none does the gesture is dropped.
    for (int i = 0; i < mappables.size(); i++)
    {
      if (mappables.get(i).handleKeyEvent(id))
        return;
    }
  }

  private void clearTap()
  {
    handler.removeCallbacks(tapTask);
    if (tapEvent != null)
      tapEvent.recycle();
    tapEvent = null;
    tapGesture = null;
  }

  private void endTouch()
  {
    if (downEvent != null)
      downEvent.recycle();
    downEvent = null;
    // Resetting the tracker starts the next touch's velocity afresh.
    tracker.reset();
  }
}
