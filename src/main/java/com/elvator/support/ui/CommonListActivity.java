/*
 * Hosts a list screen whose pages are ListPageHandler objects kept as levels on navigationStack.
 * pushHandler wraps a handler in a HandlerResultListener and pushes it. The back key, a right
 * swipe and goBack pop one level, or leave the activity from the root level. On creation it checks
 * whether a companion package is installed to set standalone mode, then binds that package's
 * speech service unless SpeechHelper reports speech already enabled. Activity results are
 * forwarded to every handler level on the stack.
 */
package com.elvator.support.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elvator.common.DeviceUtil;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.ModeUtils;
import com.elvator.common.NavigationLevel;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureController;
import com.elvator.common.view.CommonListGestureDefiner;
import com.elvator.tts.ISpeakService;
import com.elvator.support.R;
import com.elvator.support.SpeechHelper;

import java.util.ArrayList;

public class CommonListActivity extends ListTouchFormActivity {

	/**
	 * Static so ServiceConnector can set it; it is null until onServiceConnected runs, after a
	 * disconnect, and when onCreate skips binding.
	 */
	public static ISpeakService service = null;
	/**
	 * This same instance is passed to bindService and unbindService, because unbinding must use
	 * the connection that was bound.
	 */
	ServiceConnection serviceConnection = new ServiceConnector(this);

	/**
	 * ServiceConnector calls this right after it updates service and SpeechManager; the body is
	 * empty.
	 */
	public static void onServiceBound() {

	}

	/**
	 * Wrapping the handler lets onActivityResult reach it through dispatchResult, and gives the
	 * page its title and summary as the announcement.
	 */
	public final void pushHandler(ListPageHandler handler) {
		pushLevel(this, new HandlerResultListener(handler));
	}

	/**
	 * Level 1 means only the root page is on the stack, so going back finishes the activity
	 * instead of popping a level.
	 */
	public final void goBack() {
		if (navigationLevel == 1) {
			finish();
		} else {
			goBack(this);
		}
	}

	/**
	 * Every HandlerResultListener on the stack gets the result, not just the top one, so each
	 * handler must check requestCode itself. The cast assumes navigationStack is an ArrayList.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (NavigationLevel pageStatus : (ArrayList<NavigationLevel>) navigationStack) {
			if (pageStatus instanceof HandlerResultListener) {
				((HandlerResultListener) pageStatus).dispatchResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (navigationLevel > 0) {
			navigationStack.get(navigationLevel - 1);
		}
		// At the root level the default system back behaviour runs; on deeper levels one page is
		// popped.
		if (navigationLevel == 1) {
			super.onBackPressed();
		} else {
			goBack(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 首先判断环境
		if (!ModeUtils.isModeSet()) {
			PackageManager pm = getPackageManager();
			boolean installed = false;
			try {
				// The mode is decided only while it is unset. If the package resolves, installed
				// becomes true and standalone is false. NameNotFoundException leaves installed
				// false, so setStandalone(true) is called.
				PackageInfo packinfo = pm.getPackageInfo("com.elvator.phoneapp", PackageManager.GET_META_DATA);
				String packageName = packinfo.packageName;
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
			ModeUtils.getInstance().setStandalone(!installed);
		}
		super.onCreate(savedInstanceState);
		DeviceUtil.attachActivity(this);

		DeviceUtil.init(this);
		SpeechManager.getInstance().attachActivity(this);

		// Binding happens only when this returns false. onDestroy repeats the same test to decide
		// whether to unbind, so both calls must return the same value.
		if (!SpeechHelper.updateSpeakEnabled()) {
			Intent intent = new Intent();
			// Action plus explicit package target the companion app's speech service;
			// BIND_AUTO_CREATE starts that service if it is not running.
			intent.setAction("com.elvator.phoneapp.SpeakServiceForApp");
			intent.setPackage("com.elvator.phoneapp");
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			service = null;
		}

		// Swipe-right goes back only when the list view exists.
		if (!(gestureListView == null)) {
			gestureListView.bindGesture(GestureController.SWIPE_RIGHT, new GestureBackHandler(this));
		}
		View gestureView = findViewById(R.id.body);
		// The full gesture mappings need both the R.id.body view and the list view.
		if (gestureView != null && !(gestureListView == null)) {
			GestureController gestureController = new GestureController(this, gestureView);
			CommonListGestureDefiner definer = new CommonListGestureDefiner(gestureListView);
			definer.attachMappings(gestureController);
			definer.attach(gestureController);
		}
	}

	@Override
	protected void onDestroy() {
		if (!SpeechHelper.updateSpeakEnabled()) {
			unbindService(serviceConnection);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			navigationStack.get(navigationLevel - 1);
		}
		return super.onKeyDown(keyCode, event);
	}

}
