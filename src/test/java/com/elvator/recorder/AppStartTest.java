/*
 * Launches the app the way the launcher would and checks the main menu. The launch intent comes
 * from the package manager, so the activity started is the one the manifest names; the test
 * asserts it is RecorderActivity under DMRecorderApplication. Before launching, it installs a
 * package record for the host, turns standalone mode off if a mode was already set, and points
 * PushUtils.API_URL at a loopback server. A second test follows the shortcut offer made at first
 * start through its dialog and checks that the pinned shortcut's icon resolves to a drawable.
 */
package com.elvator.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvator.common.DialogActivity;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.ModeUtils;
import com.elvator.push.PushUtils;
import com.elvator.push.stub.LoopbackPushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does: the launcher activity named by the manifest, inside the
 * application class. Prints what it speaks and what its list shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsAndSpeaksTheMainMenu() throws Exception {
		// The phone app (the speech host, not part of this project) is installed, so lists are gesture lists.
		PackageInfo host = new PackageInfo();
		host.packageName = "com.elvator.phoneapp";
		// A PackageInfo carrying only the package name is registered with the shadow package
		// manager.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(host);
		if (ModeUtils.isModeSet()) {
			ModeUtils.getInstance().setStandalone(false);
		}
		// The list screen asks the push server for news: the loopback stand-in answers here.
		LoopbackPushServer pushServer = new LoopbackPushServer();
		PushUtils.API_URL = pushServer.url();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class is loaded by name and narrowed to Activity, so a change of launcher in the
		// manifest shows up in the assertion below.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast holds only if the launcher extends ListTouchFormActivity.
		ListTouchFormActivity activity = (ListTouchFormActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the work posted during creation, including the first spoken prompt, before any key
		// is sent.
		shadowOf(Looper.getMainLooper()).idle();
		// The user moves down the list with the next key; each item is spoken as it is selected.
		for (int i = 0; i < 3; i++) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
			// Idling after each down and up pair lets each selection's speech be queued before the
			// next press.
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The normal list counts only when it exists and is on screen; otherwise the gesture list
		// is read.
		ListView list = activity.normalListView != null && activity.normalListView.isShown() ? activity.normalListView : activity.gestureListView;
		ListAdapter adapter = list.getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built through the adapter and its title read, so the check sees what the
			// list would draw.
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(com.elvator.support.R.id.title);
			shown.add(title.getText().toString());
		}
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		// Printed before the assertions, so the output appears even when they fail.
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("Launcher: " + launcher.getName());
		System.out.println("Spoken: " + spoken);
		System.out.println("Listed: " + shown);

		// Stopped before the assertions, so a failing assertion does not leave the server running.
		pushServer.stop();
		assertEquals(DMRecorderApplication.class, RuntimeEnvironment.getApplication().getClass());
		assertEquals(RecorderActivity.class, launcher);
		assertEquals(java.util.Arrays.asList("启动录音", "查看录音", "录音设置"), shown);
		assertTrue(spoken.toString().contains("启动录音"));
	}

	@Test
	public void shortcutOfferedAtFirstStartCarriesTheAppIcon() {
		// Push requests go to a local address that no server in this test answers.
		PushUtils.API_URL = "http://127.0.0.1:9/";
		RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
		ShadowActivity.IntentForResult offer = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1000, offer.requestCode);
		// The dialog is built from the offer's own intent and confirmed with Enter.
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, offer.intent).setup().get();
		dialog.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		dialog.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The dialog's result code goes back to RecorderActivity as the answer to the offer.
		shadowOf(activity).receiveResult(offer.intent, shadowOf(dialog).getResultCode(), null);

		// get(0) throws if the accepted offer pinned no shortcut.
		ShortcutInfo pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
		assertNotNull(activity.getDrawable(pinned.getIcon().getResId()));
	}
}
