/*
 * A ListView that keeps its own selected position instead of ListView's selection, and moves it
 * from hardware keys, touch gestures and flings with sounds and spoken descriptions. Key events go
 * to keyEventDispatcher first; keys it leaves unhandled move the selection by item or by page. A
 * held key enters a scrolling mode that suppresses highlighting and speech until key-up. Touch
 * input is ignored for two seconds after an unreleased key down. Selection is shown by swapping
 * item backgrounds and restoring the saved ones, and page size is measured on the first draw after
 * setAdapter.
 */
package com.elvator.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elvator.common.BaseListItem;
import com.elvator.common.ColorRes;
import com.elvator.common.CustomSpeakItem;
import com.elvator.common.DeviceUtil;
import com.elvator.common.EffectType;
import com.elvator.common.ItemSpeaker;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeechManager;
import com.elvator.common.StringIds;
import com.elvator.common.StyleableRes;
import com.elvator.common.TouchFormActivity;
import com.elvator.input.KeyEventHandler;
import com.elvator.input.KeyEventLogger;

import java.util.List;
import java.util.concurrent.Executors;

public class CommonListView extends ListView implements KeyEventHandler
{
  /**
   * Shared by all instances and overwritten by each initView with the list background color; it
   * replaces a null background when a highlight is later restored.
   */
  private static Drawable defaultBackground;
  /**
   * True on a fixed set of device models or when DeviceUtil reports number keys; enables digit
   * selection in onKeyTap and the spoken digit hint in announceSelected.
   */
  private static final boolean numberKeysEnabled;
  private Context context;
  private Drawable highlightDrawable = null;
  ScrollTask scrollTask;
  /**
   * Background the selected item's view had before highlightItem applied selectedDrawable;
   * unhighlightItem puts it back and clears it.
   */
  private Drawable savedItemBackground;
  /**
   * Saved by highlightSelected for the press highlight, kept apart from savedItemBackground so the
   * two highlights restore independently; null means no press highlight is active.
   */
  private Drawable savedBackground;
  Object syncToken;
  OnValueChangedListener scrollListener;
  AdapterView.OnItemLongClickListener onItemLongClickListener;
  private Drawable selectedDrawable = null;
  /**
   * -1 means nothing is selected; otherwise an adapter position.
   */
  int selectedPosition = -1;
  final Object lock = new byte[0];
  /**
   * Set on key down and cleared on key up; isRecentKeyPress treats the press as recent for 2000
   * ms.
   */
  private boolean recentKeyPress = false;
  private long lastKeyPressTime = 0L;
  /**
   * True during a fling or a held key; selectPosition then skips speech, and skips highlighting
   * unless the scroll came from repeated key presses.
   */
  boolean scrolling = false;
  /**
   * Counts key downs since the last endScroll; a count of 2 marks a held key.
   */
  private int repeatCount = 0;
  /**
   * Set from the long-click listener's result so the next enter or center key-up does not also
   * click.
   */
  boolean longClickHandled = false;
  private SelectionListener selectionListener;
  private LabelProvider labelProvider;
  private KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher();
  View.OnKeyListener keyListener;
  private ListDataObserver dataObserver;
  private KeyEventLogger keyEventLogger = new KeyEventLogger();
  /**
   * setAdapter resets this to -1 and onDraw measures it from the child count, deriving
   * lastPageIndex and lastPageStart at the same time.
   */
  int itemsPerPage = 10;
  int lastPageIndex = 10;
  int lastPageStart = 10;
  /**
   * onKeyDown and onKeyUp ignore keys until enableKeys clears this.
   */
  private boolean keysLocked = true;
  private final Handler handler = new Handler();
  private boolean reportOperateTip = true;
  /**
   * pageAnnounceAllowed is cleared after one page label during a scroll and set again by endScroll
   * or allowPageAnnounce; pageAnnounceIdle stays false while a label is being spoken.
   */
  boolean pageAnnounceAllowed = true;
  boolean pageAnnounceIdle = true;

  static
  {
    numberKeysEnabled = (DeviceUtil.getDeviceModel().equals("NOAIN_NOAIN X7-C_NOAIN_X7-C")) || (DeviceUtil.getDeviceModel().equals("N11_N11_N11")) || (DeviceUtil.getDeviceModel().equals("alps_HT-F8_HT-F8")) || (DeviceUtil.getDeviceModel().equals("alps_HT-F8_full_nx35asm")) || (DeviceUtil.getDeviceModel().equals("alps_MY-2016_MY-2016")) || (DeviceUtil.getDeviceModel().equals("alps_DM-2016_DM-2016")) || (DeviceUtil.getDeviceModel().equals("SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc")) || (DeviceUtil.isNumberKeyDevice());
  }

  public CommonListView(Context context)
  {
    super(context);
    initView(context, null);
  }

  public CommonListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initView(context, attrs);
  }

  public CommonListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initView(context, attrs);
  }

  /**
   * Returns -1 when nothing is selected; otherwise the first visible position, moved on by one
   * when that item's view is missing or its top is clipped above the list.
   */
  final int getFirstFullyVisible()
  {
    int position = -1;
    if (selectedPosition != -1)
    {
      position = getFirstVisiblePosition();
      View itemView = getItemView(position);
      if ((itemView == null) || (itemView.getTop() < 0))
        position++;
    }
    return position;
  }

  private void initView(Context viewContext, AttributeSet attrs)
  {
    context = viewContext;
    // The dispatcher's key listener and interceptor are checked before this view's own handling in
    // handleKeyDown and handleKeyUp.
    keyEventDispatcher.setKeyListener(keyListener = new ListKeyListener(this));
    keyEventDispatcher.setInterceptor(new com.elvator.common.view.KeyEventHandler(this));
    keyEventLogger.setHandler(this);
    // The theme selection color and the highlight drawable are set only when XML attributes are
    // given; a missing highlight attribute falls back to ColorRes.highlight.
    if (attrs != null)
    {
      TypedArray typedArray = viewContext.obtainStyledAttributes(attrs, StyleableRes.commonListView);
      Resources resources = getResources();
      updateSelectedDrawable();
      Drawable drawable = typedArray.getDrawable(StyleableRes.commonListViewHighlight);
      drawable = drawable == null ? new ColorDrawable(resources.getColor(ColorRes.highlight)) : drawable;
      highlightDrawable = drawable;
      typedArray.recycle();
    }
    setSelector(new ColorDrawable(getResources().getColor(ColorRes.listBackground)));
    defaultBackground = new ColorDrawable(getResources().getColor(ColorRes.listBackground));
  }

  /**
   * Static entry point that lets other classes in the package trigger the private page
   * announcement.
   */
  static void announcePageOf(CommonListView listView, boolean chimeUp)
  {
    listView.announcePage(chimeUp);
  }

  private void announcePage(boolean chimeUp)
  {
    String label = null;
    if (labelProvider != null)
    {
      getAdapter().getCount();
      label = labelProvider.getLabel();
    }
    // The chime plays on every call; only the spoken label depends on the two flags.
    if (chimeUp)
      SpeechManager.getInstance().playEffect(EffectType.EFFECT_TYPE_TB_CHIME_UP);
    else
      SpeechManager.getInstance().playEffect(EffectType.EFFECT_TYPE_TB_CHIME_DOWN);
    if ((pageAnnounceAllowed) && (pageAnnounceIdle))
    {
      // Marked busy before speaking so overlapping calls don't start a second label; with no label
      // there is nothing to wait for, so it is reset at once.
      pageAnnounceIdle = false;
      if (label != null)
        SpeechManager.getInstance().speakThen(label, new SelectionRunnable(this));
      else
        pageAnnounceIdle = true;
      // During a scroll only one label is spoken until endScroll turns announcements back on.
      if (scrolling)
        pageAnnounceAllowed = false;
    }
  }

  // Called once the page announcement has been spoken
  static boolean markAnnounceIdle(CommonListView listView)
  {
    listView.pageAnnounceIdle = true;
    return true;
  }

  /**
   * Restores the background saved by highlightItem, then notifies the adapter; the cast holds
   * because setAdapter accepts only CommonListAdapter.
   */
  private void unhighlightItem(View view)
  {
    if ((view != null) && (savedItemBackground != null))
      view.setBackgroundDrawable(savedItemBackground);
    savedItemBackground = null;
    CommonListAdapter adapter = (CommonListAdapter)getAdapter();
    getContext();
    adapter.onItemDeselected(view);
  }

  /**
   * After page keys snapToPage is true and the selection moves to the start of its page, so 23
   * with 10 per page becomes 20. Otherwise the current item is reselected; it now highlights and
   * announces because scrolling was cleared first. repeatCount is reset even when no scroll was
   * running.
   */
  private void endScroll(boolean snapToPage)
  {
    if (scrolling)
    {
      scrolling = false;
      pageAnnounceAllowed = true;
      if (snapToPage)
        jumpToPage(selectedPosition / itemsPerPage);
      else
        selectPosition(selectedPosition, true, true);
      if (scrollListener != null)
        scrollListener.onValueChanged(getFirstVisiblePosition(), getLastVisiblePosition());
    }
    repeatCount = 0;
  }

  static void notifyItemLongClick(CommonListView listView)
  {
    // The listener's result goes into longClickHandled, which handleKeyUp checks to skip the
    // click.
    if (listView.onItemLongClickListener != null)
      listView.longClickHandled = listView.onItemLongClickListener.onItemLongClick(listView, listView.getSelectedItemView(), listView.selectedPosition, listView.getAdapter().getItemId(listView.selectedPosition));
  }

  // Scrolls the list so that the item at the given position is fully visible
  static void ensureItemVisible(CommonListView listView, int position)
  {
    int first = listView.getFirstVisiblePosition();
    int last = listView.getLastVisiblePosition();
    // Only positions at or beyond either visible edge are adjusted; the 3-pixel insets keep the
    // item clear of the padded edges.
    if ((listView.isValidPosition(position)) && ((position <= first) || (position >= last)))
    {
      View itemView = listView.getItemView(position);
      int top = listView.getPaddingTop() + 3;
      int bottom = listView.getHeight() - 3 - listView.getPaddingBottom();
      // Items below the last visible one, or on screen with their top inside the inset and short
      // enough to fit, are aligned to the bottom. Anything else, including positions above the
      // first visible one, is aligned to the top inset.
      if ((position >= first)
          && ((itemView == null) || ((itemView.getTop() >= top) && (itemView.getHeight() <= bottom - listView.getPaddingTop()))))
      {
        if (position > last)
        {
          // An item past the last visible one usually has no child view yet, so its top is first
          // placed at the bottom edge and a second pass is posted for after layout.
          listView.setSelectionFromTop(position, bottom);
          listView.scrollToItemLater(position);
        }
        else if (itemView.getBottom() > bottom)
        {
          listView.setSelectionFromTop(position, bottom - itemView.getHeight());
        }
      }
      else
      {
        listView.setSelectionFromTop(position, top);
      }
    }
  }

  final boolean isValidPosition(int position)
  {
    Adapter adapter = getAdapter();
    // -1 is valid only when there is no adapter or it is empty; when items exist only 0 to count-1
    // pass, so selectPosition(-1, ...) then does nothing.
    return (((adapter == null) && (position == -1)) || ((adapter != null) && (position >= 0) && (position < adapter.getCount()))) || ((adapter != null) && (adapter.getCount() == 0) && (position == -1));
  }

  private void selectItem(int position)
  {
    selectPosition(position, true, true);
    // Visibility is adjusted on a later handler turn, after the selection has changed.
    scrollToItemLater(selectedPosition);
  }

  private void jumpToPage(int page)
  {
    // Selects the first item of the page and places it 3 pixels below the top; page 2 with 10 per
    // page selects 20.
    selectPosition(itemsPerPage * page, true, true);
    setSelectionFromTop(selectedPosition, 3);
  }

  static int clearSelection(CommonListView listView)
  {
    // Clears the position without unhighlighting or notifying the adapter.
    listView.selectedPosition = -1;
    return -1;
  }

  final View getItemView(int position)
  {
    // Children are indexed from the first visible position, so an off-screen position gives an
    // index outside the children and getChildAt returns null.
    return getChildAt(-getFirstVisiblePosition() + position);
  }

  // Returns 2 at the bottom edge when scrolling down, 1 at the top edge when scrolling up, else 0
  final int getScrollEdge(int delta)
  {
    int edge = 0;
    View child;
    if (getLastVisiblePosition() == -1 + getAdapter().getCount())
    {
      child = getChildAt(getChildCount() - 1);
      if ((child != null) && (child.getBottom() <= getHeight()) && (delta < 0))
        return 2;
    }
    if (getFirstVisiblePosition() == 0)
    {
      child = getChildAt(0);
      if ((child != null) && (child.getTop() >= 0) && (delta > 0))
        edge = 1;
    }
    return edge;
  }

  final void scrollToItemLater(int position)
  {
    handler.post(new PositionRunnable(this, position));
  }

  // Selects the first fully visible item once scrolling has stopped
  static void finishScroll(CommonListView listView)
  {
    // Does nothing if the scroll has already ended.
    if (listView.scrolling)
    {
      listView.scrolling = false;
      int position = listView.getFirstFullyVisible();
      // When the item has not changed, the selection is dropped first so that selectPosition sees
      // a change and highlights the view now at that position.
      if (position == listView.selectedPosition)
      {
        listView.unhighlightItem(listView.getSelectedItemView());
        listView.selectedPosition = -1;
      }
      listView.selectPosition(position, true, true);
      if (listView.scrollListener != null)
        listView.scrollListener.onValueChanged(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
    }
  }

  private boolean hasItems()
  {
    boolean bool = true;
    // With an empty adapter the selection is reset to -1, which is valid only then, and false is
    // returned.
    if (getAdapter().getCount() <= 0)
    {
      selectPosition(-1, true, true);
      bool = false;
    }
    return bool;
  }

  static boolean allowPageAnnounce(CommonListView listView)
  {
    listView.pageAnnounceAllowed = true;
    return true;
  }

  private boolean selectNext()
  {
    if (!hasItems())
      return false;
    int count = getAdapter().getCount();
    // Wraps around: with 5 items, 4 goes to 0 after the up chime and page label play, and -1 goes
    // to 0.
    int next = (1 + selectedPosition) % count;
    if (selectedPosition == -1 + count)
      announcePage(true);
    selectItem(next);
    return true;
  }

  // Plays the scroll tone scaled by the selected item's relative position
  static void playScrollTone(CommonListView listView)
  {
    // Float division maps the position to a rate from 0.5 up to just under 1.5; item 5 of 10 gives
    // 1.0.
    float rate = (float)listView.selectedPosition / listView.getAdapter().getCount() * 1.0F + 0.5F;
    SpeechManager.getInstance().playEffectWithRate(EffectType.EFFECT_TYPE_TB_VIEW_SCROLLED_TONE, rate);
  }

  private boolean selectPrevious()
  {
    if (!hasItems())
      return false;
    int count = getAdapter().getCount();
    int target = 0;
    // Wraps around: 0 goes to count-1, and -1 falls to target 0.
    if (selectedPosition > 0)
      target = selectedPosition - 1;
    if (selectedPosition == 0)
      target = count - 1;
    selectItem(target);
    return true;
  }

  private void highlightSelected()
  {
    View view = getSelectedItemView();
    // The savedBackground check stops a repeat call from saving the highlight drawable as the
    // original.
    if ((view != null) && (savedBackground == null))
    {
      savedBackground = view.getBackground();
      Drawable background = savedBackground;
      if (savedBackground == null)
        background = defaultBackground;
      savedBackground = background;
      view.setBackgroundDrawable(highlightDrawable);
    }
  }

  private void unhighlightSelected()
  {
    View view = getSelectedItemView();
    if ((view != null) && (savedBackground != null))
      view.setBackgroundDrawable(savedBackground);
    savedBackground = null;
  }

  final void clickSelected()
  {
    // With no selection a fixed notice is spoken and no click effect plays.
    if (selectedPosition == -1)
    {
      SpeechManager.getInstance().speak("没有选中项");
      return;
    }
    EffectType effect = EffectType.EFFECT_TYPE_TB_VIEW_CLICKED;
    SpeechManager.getInstance().playEffect(effect);
    AdapterView.OnItemClickListener listener = getOnItemClickListener();
    if (listener != null)
    {
      listener.onItemClick(this, getSelectedItemView(), selectedPosition, getAdapter().getItemId(selectedPosition));
      // After the listener runs, the selected item is brought back into view on a later turn.
      scrollToItemLater(selectedPosition);
    }
  }

  final void unhighlightAndClick()
  {
    unhighlightSelected();
    // The click runs on a later handler turn, after the press highlight has been removed.
    handler.post(new ClickSelectedRunnable(this));
  }

  private boolean isRecentKeyPress()
  {
    // Math.abs keeps the 2000 ms window bounded if the system clock is set back.
    return (recentKeyPress) && (Math.abs(System.currentTimeMillis() - lastKeyPressTime) < 2000L);
  }

  private void countKeyPress()
  {
    // Presses with no selection are not counted. The second counted press before endScroll resets
    // the count starts scrolling and stops speech, so a held key moves through items silently.
    if (selectedPosition != -1)
    {
      repeatCount = (1 + repeatCount);
      if ((!scrolling) && (isRepeatPress()))
      {
        scrolling = true;
        SpeechManager.getInstance().stop();
      }
    }
  }

  private boolean isRepeatPress()
  {
    return repeatCount > 1;
  }

  final Object newSyncToken()
  {
    synchronized (lock)
    {
      // A new object each time, so no earlier token equals the current one by identity.
      syncToken = new byte[0];
      return syncToken;
    }
  }

  final void scheduleUnlock()
  {
    handler.post(new ScrollCheckRunnable(this));
  }

  public final void updateSelectedDrawable()
  {
    // Other theme values leave selectedDrawable unchanged.
    if (ListTouchFormActivity.currentTheme == ListTouchFormActivity.THEME_DEFAULT)
      selectedDrawable = new ColorDrawable(getResources().getColor(ColorRes.selectedDefault));
    else if (ListTouchFormActivity.currentTheme == ListTouchFormActivity.THEME_ALT)
      selectedDrawable = new ColorDrawable(getResources().getColor(ColorRes.selectedAlt));
  }

  public final void fling(float velocity)
  {
    // A fling with no selection first selects item 0.
    if ((selectedPosition == -1) && (getAdapter().getCount() > 0))
      selectItem(0);
    if (!isRecentKeyPress())
    {
      scrolling = true;
      SpeechManager.getInstance().stop();
      // Converts pixels per second to dp per second with rounding: velocity 1500 at density 2.0
      // gives 750.
      int speed = (int)(0.5F + (int)velocity / getContext().getResources().getDisplayMetrics().density);
      scrollTask = new ScrollTask(this);
      // On API 14 and later the task runs on its own cached thread pool instead of AsyncTask's
      // default executor.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      {
        scrollTask.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[] { Integer.valueOf(speed) });
        return;
      }
      scrollTask.execute(new Integer[] { Integer.valueOf(speed) });
    }
  }

  public final void selectItemIfIdle(int position)
  {
    if ((!isRecentKeyPress()) && (!scrolling))
      selectItem(position);
  }

  public final void selectPosition(int position, boolean announce, boolean playSound)
  {
    // The old position and scrolling state are read first, and the old view is unhighlighted
    // before selectedPosition changes, because getSelectedItemView reads that field.
    int oldPosition = selectedPosition;
    boolean wasScrolling = scrolling;
    DeviceUtil.init(context);
    // Invalid positions, including -1 while items exist, return with no sound or speech.
    if (!isValidPosition(position))
      return;
    if (oldPosition != position)
    {
      if (oldPosition != -1)
        unhighlightItem(getSelectedItemView());
      selectedPosition = position;
      if (position != -1)
      {
        View view = getSelectedItemView();
        // While scrolling, the highlight is skipped unless the scroll came from held keys.
        if ((!wasScrolling) || (isRepeatPress()))
          highlightItem(view);
      }
    }
    // The line-switch sound plays even when the position did not change.
    if (playSound)
    {
      EffectType effect = EffectType.EFFECT_TYPE_LINE_SWITCH;
      SpeechManager.getInstance().playEffect(effect);
    }
    if ((announce) && (!scrolling))
      announceSelected();
  }

  final void highlightItem(View view)
  {
    ((CommonListAdapter)getAdapter()).onItemSelected(getContext(), selectedPosition, view);
    if (view != null)
    {
      savedItemBackground = view.getBackground();
      Drawable background = savedItemBackground;
      if (savedItemBackground == null)
        background = defaultBackground;
      savedItemBackground = background;
      view.setBackgroundDrawable(selectedDrawable);
    }
  }

  public final void setScrollListener(OnValueChangedListener listener)
  {
    scrollListener = listener;
  }

  public final void setGestureTracker(SelectionListener listener)
  {
    selectionListener = listener;
  }

  public final void setListItems(List items)
  {
    setAdapter(new CommonListItemAdapter(getContext(), items));
  }

  public final boolean handleScrollDelta(int deltaX, int deltaY)
  {
    boolean chimeUp = true;
    boolean handled = false;
    // A gesture with no selection selects item 0 first.
    if ((selectedPosition == -1) && (getAdapter().getCount() > 0))
      selectItem(0);
    if ((!isRecentKeyPress()) && (deltaY != 0))
    {
      newSyncToken();
      // Positive deltaY at the top edge gives 1 and the up chime; negative deltaY at the bottom
      // gives 2 and the down chime. The page is announced only when the motion is mostly vertical,
      // and nothing scrolls at an edge.
      int edge = getScrollEdge(deltaY);
      if (edge != 0)
      {
        if (Math.abs(deltaY) > Math.abs(deltaX))
        {
          if (edge != 1)
            chimeUp = false;
          announcePage(chimeUp);
        }
      }
      else
      {
        scrollByOffset(deltaY);
        handled = true;
      }
      // Returns true only when content was scrolled.
      scheduleUnlock();
    }
    return handled;
  }

  public final boolean handleKeyDown(int keyCode, KeyEvent event)
  {
    newSyncToken();
    keyEventLogger.onKeyDown(keyCode, event);
    // When the dispatcher consumes the event, nothing else happens, not even the recent-press
    // timestamp.
    if (keyEventDispatcher.dispatchKeyDown(this, keyCode, event))
      return true;
    recentKeyPress = true;
    lastKeyPressTime = System.currentTimeMillis();
    if (keyCode == TouchFormActivity.getPrevKeyCode())
    {
      countKeyPress();
      selectPrevious();
    }
    else if (keyCode == TouchFormActivity.getNextKeyCode())
    {
      countKeyPress();
      selectNext();
    }
    else if (keyCode == TouchFormActivity.getPageUpKeyCode())
    {
      countKeyPress();
      // Integer division gives the page: from 23 with 10 per page, page 1 (item 10) is selected.
      // On page 0 the up chime and label play; position 5 or -1 jumps to 0, while position 0
      // leaves page at -1 and nothing moves.
      int previousPage = -1 + selectedPosition / itemsPerPage;
      int page = 0;
      if (previousPage < 0)
      {
        announcePage(true);
        if (selectedPosition == 0)
          page = previousPage;
      }
      else
      {
        page = previousPage;
      }
      if (page >= 0)
        jumpToPage(page);
    }
    else if (keyCode == TouchFormActivity.getPageDownKeyCode())
    {
      countKeyPress();
      // With 25 items and 10 per page, lastPageIndex is 2 and lastPageStart is 20. From 23,
      // nextPage 3 is past the end, so the chime plays and the selection snaps to 20; at 20 it
      // stays where it is.
      int nextPage = 1 + selectedPosition / itemsPerPage;
      if (nextPage > lastPageIndex)
      {
        announcePage(true);
        if (selectedPosition != lastPageStart)
          nextPage = lastPageIndex;
      }
      if (nextPage <= lastPageIndex)
        jumpToPage(nextPage);
    }
    else if ((keyCode == TouchFormActivity.getEnterKeyCode()) || (keyCode == TouchFormActivity.getCenterKeyCode()))
    {
      // Enter and center only highlight on key down; the click comes on key up.
      if (hasItems())
      {
        endScroll(false);
        highlightSelected();
      }
    }
    else
    {
      // Unknown keys return false, but recentKeyPress and its timestamp are already set.
      return false;
    }
    return true;
  }

  public final int getSelectedPosition()
  {
    return selectedPosition;
  }

  // Keys 0-9 open the items 10 and 1-9 on devices with number keys
  @Override
  public final boolean onKeyTap(int keyCode)
  {
    int index;
    if ((numberKeysEnabled) && (keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9))
    {
      if (keyCode == KeyEvent.KEYCODE_0)
        index = 9;
      else
        index = keyCode - KeyEvent.KEYCODE_1;
      // The click follows only if selectItem actually landed on the index; any digit key still
      // returns true when enabled, even past the end of the list.
      selectItem(index);
      if (selectedPosition == index)
        clickSelected();
    }
    else
    {
      index = -1;
    }
    return index != -1;
  }

  public final boolean handleKeyUp(int keyCode, KeyEvent event) {
        this.newSyncToken();
        this.keyEventLogger.onKeyUp(keyCode);
        if (this.keyEventDispatcher.dispatchKeyUp(this, keyCode, event)) {
            return true;
        }
        // Reached only when the dispatcher did not consume the event; such a key up ends the
        // recent-press window.
        this.recentKeyPress = false;
        boolean handled = true;
        // Prev and next end the scroll in place; page keys end it by snapping to the page start.
        if (keyCode != TouchFormActivity.getPrevKeyCode() && keyCode != TouchFormActivity.getNextKeyCode()) {
            if (keyCode == TouchFormActivity.getPageUpKeyCode() || keyCode == TouchFormActivity.getPageDownKeyCode()) {
                this.endScroll(true);
            }
            else {
                final int enterKey = TouchFormActivity.getEnterKeyCode();
                if (keyCode != enterKey && keyCode != TouchFormActivity.getCenterKeyCode()) {
                    handled = false;
                }
                else {
                    // A long click accepted during the press replaces the click with just removing
                    // the highlight, and the flag is cleared for the next press.
                    if (this.selectedPosition != -1) {
                        if (!this.longClickHandled) {
                            this.unhighlightAndClick();
                        }
                        else {
                            this.unhighlightSelected();
                        }
                    }
                    this.longClickHandled = false;
                }
            }
        }
        else {
            this.endScroll(false);
        }
        return handled;
    }

  protected final void scrollByOffset(int offset)
  {
    int anchor;
    // Shifts the anchor item by offset pixels: offset 30 on a first visible item whose top is -10
    // places it at 20. Upward drags anchor the last visible item instead.
    if (offset > 0)
      anchor = getFirstVisiblePosition();
    else
      anchor = getLastVisiblePosition();
    if (getItemView(anchor) != null)
      setSelectionFromTop(anchor, offset + getItemView(anchor).getTop());
  }

  public final boolean isScrolling()
  {
    return scrolling;
  }

  public final void resetSelection()
  {
    selectPosition(-1, true, true);
  }

  public final void announceSelected()
  {
    CommonListAdapter adapter = (CommonListAdapter)getAdapter();
    BaseListItem item;
    // Positions outside the adapter give no item, which skips custom speech.
    if ((selectedPosition >= 0) && (selectedPosition < adapter.getCount()))
      item = (BaseListItem)adapter.getItemData(selectedPosition);
    else
      item = null;
    CustomSpeakItem customItem;
    boolean customSpeech;
    // A CustomSpeakItem with its own speaker speaks itself, and the standard description is not
    // used.
    if ((item != null) && ((item instanceof CustomSpeakItem)) && ((customItem = (CustomSpeakItem)item).speaker != null))
    {
      ItemSpeaker speaker = customItem.speaker;
      speaker.speak(customItem);
      customSpeech = true;
    }
    else
    {
      customSpeech = false;
    }
    if (!customSpeech)
    {
      String description = getItemDescription();
      // getItemDescription returns null when the item has no speak string, and then nothing is
      // spoken.
      if (description != null)
      {
        // The operate tip needs both the AllowReportOperateTipInfo setting (default true) and
        // reportOperateTip; the digit hint is added only for the first ten items on number-key
        // devices.
        if ((SpeechManager.getInstance().getBoolean("AllowReportOperateTipInfo", true)) && (reportOperateTip))
        {
          if ((numberKeysEnabled) && (selectedPosition < 10))
          {
            // Uses the same mapping as onKeyTap, where index 9 corresponds to the 0 key.
            int digit = selectedPosition == 9 ? 0 : selectedPosition + 1;
            SpeechManager.getInstance().speak(description + "[p2000]按数字" + digit + "键打开");
          }
          else
          {
            SpeechManager.getInstance().speak(description);
          }
        }
        else
        {
          SpeechManager.getInstance().speak(description);
        }
      }
    }
  }

  public final String getItemDescription()
  {
    String text = "";
    // With no selection the result is the empty string.
    if (selectedPosition != -1)
    {
      boolean serialReported = SpeechManager.getInstance().isSerialNumberReported();
      boolean serialFirst = SpeechManager.getInstance().isSerialNumberFirst();
      CommonListAdapter adapter = (CommonListAdapter)getAdapter();
      int count = adapter.getCount();
      ListItem item = adapter.getItemData(selectedPosition);
      Resources resources = getContext().getResources();
      Object[] formatArgs = new Object[2];
      // The position is 1-based: index 2 of 25 items formats with 3 and 25.
      formatArgs[0] = Integer.valueOf(selectedPosition + 1);
      formatArgs[1] = Integer.valueOf(count);
      String positionText = String.format(resources.getString(StringIds.positionFormat), formatArgs);
      String serialText = resources.getString(StringIds.positionPrefix) + positionText;
      // Items can opt out of the serial number; otherwise the global setting decides, and
      // serialFirst picks prefix or suffix.
      boolean reportSerial = item.notToReportSerialNum() ? false : serialReported;
      text = item.getCommonSpeakString(getContext());
      if (text != null)
      {
        String separator = resources.getString(StringIds.itemSeparator);
        if (reportSerial)
        {
          if (serialFirst)
            text = serialText + separator + text;
          else
            text = text + separator + serialText;
        }
      }
    }
    return text;
  }

  public final boolean moveNext()
  {
    boolean bool = false;
    // Touch-driven move, ignored with false during a recent key press or a scroll.
    if ((!isRecentKeyPress()) && (!scrolling))
      bool = selectNext();
    return bool;
  }

  @Override
  public View getSelectedView()
  {
    // Reports this class's own selected position rather than ListView's selection.
    return getItemView(selectedPosition);
  }

  public final boolean movePrevious()
  {
    boolean bool = false;
    if ((!isRecentKeyPress()) && (!scrolling))
      bool = selectPrevious();
    return bool;
  }

  public final void cancelHighlight()
  {
    if ((!isRecentKeyPress()) && (!scrolling) && (selectedPosition != -1))
      unhighlightSelected();
  }

  public final void startHighlightDelayed()
  {
    if ((!isRecentKeyPress()) && (!scrolling) && (hasItems()))
    {
      // Applies the press highlight and posts UnhighlightAndClickRunnable to run 100 ms later.
      highlightSelected();
      handler.postDelayed(new UnhighlightAndClickRunnable(this), 100L);
    }
  }

  public final void releaseHighlight()
  {
    if ((!isRecentKeyPress()) && (!scrolling) && (hasItems()))
    {
      // Removes the press highlight and posts LongClickRunnable.
      unhighlightSelected();
      handler.post(new LongClickRunnable(this));
    }
  }

  public final View getSelectedItemView()
  {
    return getItemView(selectedPosition);
  }

  public final void enableKeys()
  {
    keysLocked = false;
  }

  public final SelectionListener getGestureTracker()
  {
    return selectionListener;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // itemsPerPage is -1 after setAdapter, so the first draw with children measures it: 8 children
    // and 25 items give lastPageIndex 3 and lastPageStart 24.
    if ((itemsPerPage < 0) && (getChildCount() > 0))
    {
      itemsPerPage = getChildCount();
      lastPageIndex = ((getAdapter().getCount() - 1) / itemsPerPage);
      lastPageStart = (lastPageIndex * itemsPerPage);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (!keysLocked)
      return handleKeyDown(keyCode, event);
    return false;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if (!keysLocked)
      return handleKeyUp(keyCode, event);
    // While keys are locked, a center-key release on one device model is still handled: it is
    // forwarded to the hosting ListTouchFormActivity with false returned when the context is one,
    // and otherwise processed as if unlocked.
    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && ("SPRD_NOAIN F2016_sp9830aef_5m_volte_cmcc".equals(DeviceUtil.getDeviceModel())))
    {
      if (context instanceof ListTouchFormActivity)
      {
        ((ListTouchFormActivity)context).onKeyUp(keyCode, event);
        return false;
      }
      return handleKeyUp(keyCode, event);
    }
    return false;
  }

  @Override
  public final void setAdapter(ListAdapter adapter)
  {
    // Only CommonListAdapter or null is accepted, because other methods cast the adapter to it.
    if ((adapter != null) && (!(adapter instanceof CommonListAdapter)))
      throw new IllegalArgumentException();
    newSyncToken();
    // The observer is removed from the previous adapter before the swap so it stops getting its
    // changes.
    if (dataObserver != null)
      dataObserver.adapter.unregisterDataSetObserver(dataObserver);
    dataObserver = null;
    super.setAdapter(adapter);
    // The selection is cleared directly because selectPosition rejects -1 once items exist;
    // itemsPerPage -1 makes onDraw measure pages again.
    itemsPerPage = -1;
    selectedPosition = -1;
    if (adapter != null)
    {
      selectPosition(-1, true, true);
      adapter.registerDataSetObserver(dataObserver = new ListDataObserver(this, adapter));
      return;
    }
    selectPosition(-1, true, true);
  }

  @Override
  public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
  {
    // Kept here and called by notifyItemLongClick; ListView never receives it.
    onItemLongClickListener = listener;
  }

  @Override
  public void setOnKeyListener(View.OnKeyListener listener)
  {
    // The listener goes to the key dispatcher in place of the ListKeyListener set in initView;
    // View never receives it.
    keyEventDispatcher.setKeyListener(keyListener = listener);
  }
}
