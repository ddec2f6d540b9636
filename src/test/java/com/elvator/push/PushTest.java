/*
 * Runs PushSender against a LoopbackPushServer and checks what PushMessageStore and PushSettings
 * hold afterward, then drives PushMsgActivity over the stored messages. setUp points
 * PushUtils.API_URL at the loopback server, reports external storage as mounted, runs AsyncTask
 * background work inline and gives every media source empty info. send resets the sender's
 * throttle and the stored timestamp before each call, so every call reaches the server. The
 * activity tests click list rows, confirm the delete dialog by feeding back its result, and read
 * spoken text from the shadow TextToSpeech.
 */
package com.elvator.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.widget.AdapterView;

import com.elvator.common.DialogActivity;
import com.elvator.common.ListItem;
import com.elvator.push.stub.LoopbackPushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** PushSender against the stand-in push server, and PushMsgActivity over the stored messages. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushTest {

	private Context context;
	/**
	 * Each test gets a fresh server holding messages 1 and 2, stopped in tearDown.
	 */
	private LoopbackPushServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = new LoopbackPushServer();
		server.addMessage(1, "SYS", "NORMAL", "第一条消息");
		server.addMessage(2, "SYS", "URGENT", "第二条消息");
		// Requests built from API_URL now go to the loopback server.
		PushUtils.API_URL = server.url();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the task's background part runs on the test thread; onPostExecute waits for the looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every media source gets an empty MediaInfo, so shadowed MediaPlayer calls have info to
		// work with.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A send long after the last one (the clock is the real one, so the last send is moved back). */
	private void send() throws Exception {
		Field lastSend = PushSender.class.getDeclaredField("lastSendTime");
		lastSend.setAccessible(true);
		// The field is private and static, hence the reflection and the null target; zero makes
		// the previous send look long past.
		lastSend.setLong(null, 0L);
		// The timestamp kept by PushSettings is cleared too, since shouldPush compares against it.
		PushSettings.setLastTimestamp(context, 0L);
		PushSender.send(context);
		// Runs the queued onPostExecute, so the result is stored before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Integer> storedIds() {
		List<Integer> ids = new ArrayList<Integer>();
		// load returns raw objects, hence the cast on each element.
		for (Object o : PushMessageStore.load())
			ids.add(((PushMessage) o).getId());
		return ids;
	}

	@Test
	public void sendStoresTheNextMessageAndAdvancesTheLastId() throws Exception {
		// Each send fetches the message after the last id: first 1, then 2; lastId follows the id
		// just stored.
		send();
		assertEquals(Arrays.asList(1), storedIds());
		assertEquals("第一条消息", ((PushMessage) PushMessageStore.load().get(0)).getContent());
		assertEquals(1, PushSettings.getLastId(context));

		send();
		assertEquals(Arrays.asList(1, 2), storedIds());
		// Message 2 is unread and of type URGENT; its description starts with two bracketed tags,
		// eight characters in all.
		assertEquals("(未读)(重要)", ((PushMessage) PushMessageStore.load().get(1)).getCommonDescription().toString().substring(0, 8));
		assertEquals(2, PushSettings.getLastId(context));
		assertEquals(2, server.requestCount());
	}

	@Test
	public void aMessageAlreadyStoredIsNotStoredAgain() throws Exception {
		send();
		// Rewinding lastId to 0 makes the server hand out message 1 again: the request is counted,
		// but the store keeps a single copy and lastId returns to 1.
		PushSettings.setLastId(context, 0);
		send();
		assertEquals(2, server.requestCount());
		assertEquals(Arrays.asList(1), storedIds());
		assertEquals(1, PushSettings.getLastId(context));
	}

	@Test
	public void aFailingServerStoresNothing() throws Exception {
		server.setStatus(500);
		// With status 500 one request is made, load stays null and lastId stays 0.
		send();
		assertEquals(1, server.requestCount());
		assertNull(PushMessageStore.load());
		assertEquals(0, PushSettings.getLastId(context));
	}

	@Test
	public void shouldPushWaitsForTheIntervalLessThreeSeconds() {
		// With no timestamp stored, a push is due at once.
		assertTrue(PushSettings.shouldPush(context));
		PushSettings.setLastTimestamp(context, System.currentTimeMillis());
		assertFalse(PushSettings.shouldPush(context));
		// an interval under two minutes is raised to two minutes
		PushSettings.setNextInterval(context, 1000L);
		// The 1000 ms interval is raised to 120000, and three seconds less gives 117000: a send
		// 110000 ms ago is too recent, one 117000 ms ago is not.
		PushSettings.setLastTimestamp(context, System.currentTimeMillis() - 110000L);
		assertFalse(PushSettings.shouldPush(context));
		PushSettings.setLastTimestamp(context, System.currentTimeMillis() - 117000L);
		assertTrue(PushSettings.shouldPush(context));
	}

	@Test
	public void shouldPushKeepsToTheSilenceHours() {
		ContentResolver resolver = context.getContentResolver();
		// hour is read from the device clock when the test runs.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		Settings.System.putInt(resolver, "dmpush.silence.start", hour);
		// With only the start hour set, no silence applies.
		assertTrue("only one bound set", PushSettings.shouldPush(context));
		// Silent after the start hour up to the end hour; a window may run across midnight.
		Settings.System.putInt(resolver, "dmpush.silence.end", (hour + 1) % 24);
		assertTrue(PushSettings.shouldPush(context));
		// At hour 0, for example, start 23 and end 0 form a window across midnight. The current
		// hour is silent as the end hour, though above it was not silent as the start hour.
		Settings.System.putInt(resolver, "dmpush.silence.start", (hour + 23) % 24);
		Settings.System.putInt(resolver, "dmpush.silence.end", hour);
		assertFalse(PushSettings.shouldPush(context));
	}

	@Test
	public void messagesOfOneStateAndTimeCompareEqual() {
		PushMessage a = new PushMessage(), b = new PushMessage();
		a.setTime(new java.util.Date(1000L));
		b.setTime(new java.util.Date(1000L));
		// Only the times are set, and the comparator is built with null; a tie must give 0 in both
		// directions.
		MessageComparator comparator = new MessageComparator(null);
		assertEquals(0, comparator.compare(a, b));
		assertEquals(0, comparator.compare(b, a));
	}

	private static void click(PushMsgActivity activity, int position) {
		// The gesture list is used when it exists, otherwise the normal list.
		AdapterView<?> list = activity.gestureListView != null ? activity.gestureListView : activity.normalListView;
		list.performItemClick(null, position, position);
	}

	private static List<String> names(PushMsgActivity activity) {
		List<String> names = new ArrayList<String>();
		for (Object item : activity.items)
			names.add(((ListItem) item).name);
		return names;
	}

	private static void confirm(PushMsgActivity activity) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(DialogActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("Delete", started.intent.getType());
		// Hands RESULT_OK back as the dialog's answer; the dialog activity itself never runs.
		shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
	}

	private static PushMessage stored(int id) {
		for (Object o : PushMessageStore.load())
			if (((PushMessage) o).getId() == id)
				return (PushMessage) o;
		// null once the id is no longer in the store.
		return null;
	}

	@Test
	public void pushMsgActivityListsViewsAndDeletesMessages() throws Exception {
		server.addMessage(3, "UPD", "NORMAL", "第三条消息");
		// Three sends store messages 1, 2 and 3, one per send.
		send();
		send();
		send();

		PushMsgActivity activity = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
		assertEquals(Arrays.asList("头条公告", "升级公告", "资讯公告", "其他消息"), names(activity));

		// Row 0 opens the category holding the two SYS messages, 1 and 2, both unread.
		click(activity, 0);
		assertEquals(2, activity.items.size());
		PushMessage first = (PushMessage) activity.items.get(0);
		PushMessage second = (PushMessage) activity.items.get(1);
		assertFalse(first.isRead() || second.isRead());

		// Opening the first message marks only it as read in the store.
		click(activity, 0);
		assertTrue(stored(first.getId()).isRead());
		assertFalse(stored(second.getId()).isRead());
		// Clicking row 0 of the opened message speaks its content.
		click(activity, 0);
		assertEquals(first.getContent(), lastSpoken());

		activity.onBackPressed();
		// Back returns to the message list, where the read message now sorts after the unread one.
		assertEquals(Arrays.asList(second, first), activity.items);

		// Row 1 is now the read message; row 2 of its view asks for a delete, and once confirmed
		// the message leaves the store and the list.
		click(activity, 1);
		click(activity, 2);
		confirm(activity);
		assertEquals(Arrays.asList(second.getId(), 3), storedIds());
		assertEquals(Arrays.asList(second), activity.items);

		click(activity, 0);
		// Deleting the category's last message keeps the activity open at navigation level 1, with
		// counts of 0 for the emptied category and 1 for the one holding message 3.
		click(activity, 3);
		confirm(activity);
		assertEquals(Arrays.asList(3), storedIds());
		assertFalse(activity.isFinishing());
		assertEquals(1, activity.navigationLevel);
		assertEquals(0, ((MessageCategory) activity.items.get(0)).getCount());
		assertEquals(1, ((MessageCategory) activity.items.get(1)).getCount());
	}

	@Test
	public void withoutAStoreFileTheActivitySaysSoAndFinishes() {
		// No send runs here, so nothing has been stored when the activity starts.
		server.setStatus(500);
		PushMsgActivity activity = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
		assertEquals("没有示例消息!", lastSpoken());
		assertTrue(activity.isFinishing());
	}

	private static String lastSpoken() {
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Fails with a message instead of a NullPointerException when no TextToSpeech was ever
		// created.
		assertNotNull("nothing was spoken", tts);
		List<String> spoken = shadowOf(tts).getSpokenTextList();
		return spoken.get(spoken.size() - 1);
	}
}
