/*
 * Keeps the cursor, line and selection in int fields. The separate touch, key, hover and menu
 * listener classes change these fields through the static helpers here, and the helpers then speak
 * and repaint. Line numbers are always worked out again from the text by lineStarts and are never
 * stored per line. The highlight and the focus mark are two fixed span objects that get moved on
 * the Spannable text, not created anew. The static current field lets clearAll reach the attached
 * view without holding a reference to it.
 */
package com.elvator.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text reader for touch, keys and speech. A cursor (index, on line lineIndex; lines end at '\n')
 * moves by character or by line and speaks what it lands on. A double tap sets a selection anchor
 * and the next one fixes the selection (selectionStart..selectionEnd, both inclusive). A long press
 * opens the menu (read, select, copy, jump, links found in the text). Speech stops on a call.
 */
public class ContentDetailView extends TextView {

	/**
	 * Finds tel, mailto and http/https links. Each match becomes a menu entry placed after the
	 * fixed entries.
	 */
	private static final Pattern LINK = Pattern.compile(
			"tel:\\+?[0-9-]+|mailto:[\\w.+-]+@[\\w.-]+|https?://[\\w\\-./?%&=:#~+@]+");
	/** The view on screen, whose selection clearAll drops. */
	private static ContentDetailView current;

	final Context context;
	/** The plain text read; set through setText. */
	String text;
	int index;
	int lineIndex;
	/** Where the selection being made started, -1 when none is being made. */
	int anchor = -1;
	int selectionStart;
	int selectionEnd;
	boolean longPressed;
	boolean keyLongPressed;
	/**
	 * onKeyProcessed sets this back to 0 once a key has been handled.
	 */
	int keyCount;
	/** Set while the character under the cursor has not been spoken on its own. */
	boolean forcePrevCharSpeak;
	boolean forceNextCharSpeak;
	int downX;
	int downY;
	int moveX;
	int moveY;
	boolean horizontalMoved;
	boolean verticalMoved;
	int clicks;
	/** Names spoken for symbols while symbol reading is on; empty when off. */
	final HashMap<Character, String> replacements = new HashMap<Character, String>();
	final ContentDetailHandler handler = new ContentDetailHandler(this);
	final View.OnTouchListener touchListener = new ContentDetailTouchListener(this);
	private final CallStateReceiver callReceiver = new CallStateReceiver(this, (byte) 0);
	/**
	 * Kept as fields so that removeSpan finds the same object before it is set again; a new span
	 * each time would leave the old marks on the text.
	 */
	private final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(Color.YELLOW);
	private final BackgroundColorSpan focusSpan = new BackgroundColorSpan(Color.CYAN);

	public ContentDetailView(Context context) {
		this(context, null);
	}

	public ContentDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFocusable(true);
		setOnTouchListener(touchListener);
		setOnKeyListener(new ContentDetailKeyListener(this));
		setOnHoverListener(new ContentDetailHoverListener(this));
	}

	/** Takes new text and puts the cursor on its first character with nothing selected. */
	@Override
	public void setText(CharSequence t, BufferType type) {
		text = t == null ? "" : t.toString();
		index = 0;
		lineIndex = 0;
		anchor = -1;
		selectionStart = 0;
		selectionEnd = 0;
		// Set only when there is text, so the first left move keeps the cursor on the first
		// character, which then gets spoken.
		forcePrevCharSpeak = text.length() > 0;
		// Always stored as SPANNABLE, because updateFocus and updateHighlight cast getText() to
		// Spannable.
		super.setText(text, BufferType.SPANNABLE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The receiver is registered on attach and unregistered on detach, so every attach must be
		// paired with a detach. current always points to the view attached most recently.
		current = this;
		IntentFilter filter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
		filter.addAction("android.intent.action.PHONE_STATE");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			context.registerReceiver(callReceiver, filter, Context.RECEIVER_EXPORTED);
		else
			context.registerReceiver(callReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		context.unregisterReceiver(callReceiver);
		// Cleared only if no newer view has taken its place.
		if (current == this)
			current = null;
		super.onDetachedFromWindow();
	}

	static int getEnterKey() {
		return TouchFormActivity.getEnterKeyCode();
	}

	static int getCenterKey() {
		return TouchFormActivity.getCenterKeyCode();
	}

	static int getPrevCharKey() {
		return KeyEvent.KEYCODE_DPAD_LEFT;
	}

	static int getNextCharKey() {
		return KeyEvent.KEYCODE_DPAD_RIGHT;
	}

	static int getPrevLineKey() {
		return TouchFormActivity.getPrevKeyCode();
	}

	static int getNextLineKey() {
		return TouchFormActivity.getNextKeyCode();
	}

	static boolean isMultiTouch(MotionEvent event) {
		return event.getPointerCount() > 1;
	}

	/** Starts a new gesture record with the down point. */
	static void recordEvent(MotionEvent event) {
		TouchFormActivity.touchPoints.clear();
		TouchFormActivity.touchIds.clear();
		recordEvent(event, false);
		// A hold is timed from the finger going down, also when no move follows.
		DeviceUtil.gestureStart = TouchFormActivity.touchPoints.get(0);
		DeviceUtil.gestureStartTime = event.getDownTime();
	}

	/** Adds a point to the gesture record; up is true for the last point. */
	static void recordEvent(MotionEvent event, boolean up) {
		TouchFormActivity.touchPoints.add(new Point((int) event.getX(), (int) event.getY()));
		// -1 marks the lift point, which recognizeGesture reads as the finger going up.
		TouchFormActivity.touchIds.add(up ? -1 : event.getPointerId(0));
	}

	static void finishGesture(ContentDetailView v) {
		TouchFormActivity.touchPoints.clear();
		TouchFormActivity.touchIds.clear();
	}

	static void resetTouchState(ContentDetailView v) {
		v.clicks = 0;
	}

	static void onKeyProcessed(ContentDetailView v) {
		v.keyCount = 0;
	}

	static void speakChar(ContentDetailView v, char c) {
		String name = v.replacements.get(c);
		SpeechManager.getInstance().speakNow(name != null ? name : String.valueOf(c));
	}

	/** The text from start to end (exclusive), end cut to the text's length. */
	static String substringOf(String s, int start, int end) {
		return s.substring(start, Math.min(end, s.length()));
	}

	/** Start offsets of the lines: 0, then the character after each '\n' that is not the last. */
	private List<Integer> lineStarts() {
		List<Integer> starts = new ArrayList<Integer>();
		starts.add(0);
		// The loop stops before the last character, so a trailing '\n' does not open an empty last
		// line. For example, 'ab\ncd' gives [0, 3] and 'ab\n' gives [0].
		for (int i = 0; i < text.length() - 1; i++) {
			if (text.charAt(i) == '\n')
				starts.add(i + 1);
		}
		return starts;
	}

	static int lineStart(ContentDetailView v, int line) {
		// line must be less than the number of starts, or List.get throws.
		return v.lineStarts().get(line);
	}

	/**
	 * The cursor moved by delta characters, held within the text. While the force flag of that way
	 * is set (after a line jump), the move stays once on the character under the cursor so that
	 * the key speaks it.
	 */
	static int moveIndexHorizontal(ContentDetailView v, int delta) {
		if (delta > 0 && v.forceNextCharSpeak || delta < 0 && v.forcePrevCharSpeak) {
			v.forcePrevCharSpeak = false;
			v.forceNextCharSpeak = false;
			return v.index;
		}
		// The result is clamped to 0..length-1. For example, at index 4 of a 5-character text, a
		// move of +1 stays at 4.
		return Math.max(0, Math.min(v.text.length() - 1, v.index + delta));
	}

	/** The cursor's line moved by delta lines, held within the text's lines. */
	static int moveLineVertical(ContentDetailView v, int delta) {
		// Lines get the same clamp: with starts [0, 3], lineIndex 1 plus 1 stays at 1.
		return Math.max(0, Math.min(v.lineStarts().size() - 1, v.lineIndex + delta));
	}

	/** After the cursor moved within or across lines: follows its line and speaks its character. */
	static void onIndexChanged(ContentDetailView v) {
		List<Integer> starts = v.lineStarts();
		int line = 0;
		// Finds the last line start that is not past the cursor. For example, with starts [0, 3]
		// and index 4, line becomes 1.
		while (line + 1 < starts.size() && starts.get(line + 1) <= v.index)
			line++;
		v.lineIndex = line;
		// A normal move clears both flags, so the next move steps away at once.
		v.forcePrevCharSpeak = false;
		v.forceNextCharSpeak = false;
		speakChar(v, v.text.charAt(v.index));
	}

	/** After a jump to a line's start: speaks the line; its first character is not yet spoken. */
	static void onLineChanged(ContentDetailView v) {
		// Both flags are set because the line was spoken but not its first character; the next
		// left or right key speaks that character without moving.
		v.forcePrevCharSpeak = true;
		v.forceNextCharSpeak = true;
		updateFocus(v);
		v.readLine();
	}

	/** Marks the character under the cursor and scrolls it into view. */
	static void updateFocus(ContentDetailView v) {
		Spannable sp = (Spannable) v.getText();
		sp.removeSpan(v.focusSpan);
		// An index at or past the end of the text sets no focus mark, but the view still scrolls
		// to it.
		if (v.index < sp.length())
			sp.setSpan(v.focusSpan, v.index, v.index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.bringPointIntoView(v.index);
	}

	/** Highlights start to end (exclusive); an empty range removes the highlight. */
	static void updateHighlight(ContentDetailView v, int start, int end) {
		Spannable sp = (Spannable) v.getText();
		sp.removeSpan(v.highlightSpan);
		// end is cut to the text length first, so a selectionEnd+1 past the text cannot make
		// setSpan fail.
		end = Math.min(end, sp.length());
		if (start < end)
			sp.setSpan(v.highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** First double tap sets the anchor at the cursor; the second fixes the selection. */
	static void onDoubleTap(ContentDetailView v) {
		if (v.anchor == -1) {
			v.anchor = v.index;
			// Only the anchor character is marked until the second tap.
			updateHighlight(v, v.index, v.index + 1);
			SpeechManager.getInstance().speak("开始选择");
		} else {
			// Works in either direction. For example, anchor 7 and then cursor 3 give
			// selectionStart 3 and selectionEnd 7, with the highlight over 3..8.
			v.selectionStart = Math.min(v.anchor, v.index);
			v.selectionEnd = Math.max(v.anchor, v.index);
			v.anchor = -1;
			updateHighlight(v, v.selectionStart, v.selectionEnd + 1);
			SpeechManager.getInstance().speak("选择结束");
		}
	}

	/** Opens the menu; links found in the text follow the fixed entries. */
	static void onLongPress(ContentDetailView v) {
		List<ListItem> items = new ArrayList<ListItem>();
		// Each entry pairs a numeric id with its label, and the ids do not follow display order.
		items.add(new ListItem(0, "朗读全文"));
		items.add(new ListItem(1, "朗读选中内容"));
		items.add(new ListItem(2, "朗读当前行"));
		items.add(new ListItem(9, "全选"));
		items.add(new ListItem(3, "清除选择"));
		items.add(new ListItem(13, "复制全文"));
		items.add(new ListItem(6, "跳到开头"));
		items.add(new ListItem(8, "跳到结尾"));
		items.add(new ListItem(4, "网络搜索"));
		items.add(new ListItem(5, "翻译"));
		items.add(new ListItem(7, "发送短信"));
		items.add(new ListItem(11, "用浏览器打开"));
		items.add(new ListItem(10, "切换符号朗读"));
		Matcher m = LINK.matcher(v.text);
		// Every match is added in text order, duplicates included.
		while (m.find())
			items.add(new LinkItem(v, m.group()));
		// The menu list sits in a fullscreen dialog, and the click listener receives both the same
		// items list and the dialog.
		Dialog dialog = new Dialog(v.context, android.R.style.Theme_NoTitleBar_Fullscreen);
		CommonGestureListView list = new CommonGestureListView(v.context);
		list.enableKeys();
		list.setListItems(items);
		list.setOnItemClickListener(new ContentDetailMenuClickListener(v, items, dialog));
		dialog.setContentView(list);
		dialog.show();
		SpeechManager.getInstance().speak("菜单");
	}

	/** Drops the selection of the view on screen. */
	static void clearAll() {
		ContentDetailView v = current;
		if (v == null)
			return;
		v.anchor = -1;
		v.selectionStart = 0;
		v.selectionEnd = 0;
		updateHighlight(v, 0, 0);
		SpeechManager.getInstance().speak("已清除选择");
	}

	String selectedText() {
		// selectionEnd is inclusive, hence the +1; substringOf cuts the end to the text length.
		return substringOf(text, selectionStart, selectionEnd + 1);
	}

	/** The selection being made, else the fixed one, else null. */
	private String selection() {
		if (anchor != -1)
			return substringOf(text, Math.min(anchor, index), Math.max(anchor, index) + 1);
		// A fixed selection counts only when its end is greater than its start. After clearAll or
		// setText both are 0, so the result is null.
		if (selectionEnd - selectionStart > 0)
			return selectedText();
		return null;
	}

	/** The selection, or the whole text when nothing is selected. */
	private String selectionOrText() {
		String s = selection();
		return s != null ? s : text;
	}

	void readAll(Context ctx) {
		// Reads the whole text, whatever the selection or cursor.
		SpeechManager.getInstance().speak(text);
	}

	void readSelection(Context ctx) {
		String s = selection();
		SpeechManager.getInstance().speak(s != null ? s : "您没有选择任何内容");
	}

	void readLine() {
		List<Integer> starts = lineStarts();
		// The next line's start lies past this line's '\n', which the replace call then removes.
		// The last line runs to the end of the text.
		int end = lineIndex + 1 < starts.size() ? starts.get(lineIndex + 1) : text.length();
		SpeechManager.getInstance().speak(text.substring(starts.get(lineIndex), end).replace("\n", ""));
	}

	/** Reads on from the cursor to the end. */
	void onConfirm() {
		// min keeps substring valid when index is past the end; the result is then an empty
		// string.
		SpeechManager.getInstance().speak(text.substring(Math.min(index, text.length())));
	}

	void jumpToStart() {
		index = 0;
		lineIndex = 0;
		forcePrevCharSpeak = true;
		updateFocus(this);
		SpeechManager.getInstance().speak("已跳到开头");
	}

	void jumpToEnd() {
		// max keeps the index at 0 for empty text. The next-char flag makes the next right key
		// speak the last character.
		index = Math.max(0, text.length() - 1);
		lineIndex = lineStarts().size() - 1;
		forceNextCharSpeak = true;
		updateFocus(this);
		SpeechManager.getInstance().speak("已跳到结尾");
	}

	void selectAllText() {
		anchor = -1;
		selectionStart = 0;
		// The end is inclusive: a 5-character text selects 0..4 and highlights 0..5.
		selectionEnd = Math.max(0, text.length() - 1);
		updateHighlight(this, selectionStart, selectionEnd + 1);
		SpeechManager.getInstance().speak("已全选");
	}

	/** Switches between reading symbols by name and reading them as they are. */
	void toggleReadMode() {
		// Whether the map is empty is the mode flag itself, so filling the map and clearing it are
		// the only switch.
		if (replacements.isEmpty()) {
			replacements.put(' ', "空格");
			replacements.put('\n', "换行");
			replacements.put('，', "逗号");
			replacements.put(',', "逗号");
			replacements.put('。', "句号");
			replacements.put('.', "点");
			replacements.put('、', "顿号");
			replacements.put('；', "分号");
			replacements.put('：', "冒号");
			replacements.put('？', "问号");
			replacements.put('！', "叹号");
			SpeechManager.getInstance().speak("符号朗读已打开");
		} else {
			replacements.clear();
			SpeechManager.getInstance().speak("符号朗读已关闭");
		}
	}

	void searchOnline(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra(SearchManager.QUERY, selectionOrText());
		// The chooser lets the user pick the app each time.
		startActivity(Intent.createChooser(intent, "请选择搜索应用"));
	}

	void translate(Context ctx) {
		Intent intent = new Intent("android.intent.action.TRANSLATE");
		intent.putExtra(Intent.EXTRA_TEXT, selectionOrText());
		startActivity(Intent.createChooser(intent, "请选择翻译应用"));
	}

	void sendMessage(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", selectionOrText());
		startActivity(intent);
	}

	/** Opens the selection (or text) as a web address, http:// added when it has no scheme. */
	void openInBrowser(Context ctx) {
		String url = selectionOrText().trim();
		if (!url.contains("://"))
			url = "http://" + url;
		startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "请选择浏览应用"));
	}

	void startActivity(Intent intent) {
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Closes the screen showing this view. */
	void finish() {
		if (context instanceof Activity)
			((Activity) context).finish();
	}
}
