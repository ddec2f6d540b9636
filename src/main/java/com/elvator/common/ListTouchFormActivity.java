/*
 * Base for list screens in one of two modes chosen by ModeUtils. The plain mode uses a normal list
 * view; the other uses a gesture list with spoken announcements, sound effects, saved selection
 * and themes. Screens form a stack of NavigationLevel entries, where navigationLevel is a 1-based
 * count and entry navigationLevel-1 is current. pushLevel and goBackLevels move the level and the
 * stack together, run the level's hooks and rebuild the list. On resume in gesture mode, the theme
 * is read from a content provider, falling back to a system setting.
 */
package com.elvator.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.view.CommonGestureListView;
import com.elvator.common.view.CommonListItem;
import com.elvator.common.view.CommonNormalListItemAdapter;
import com.elvator.common.view.CommonNormalListView;
import com.elvator.common.view.OnValueChangedListener;
import com.elvator.common.view.SelectionListener;
import com.elvator.push.PushSender;

import java.util.ArrayList;
import java.util.List;

public abstract class ListTouchFormActivity extends TouchFormActivity {
	public static int THEME_DEFAULT = 1;
	public static int THEME_ALT = 2;
	/**
	 * This value is static and shared by every instance. It is overwritten on each gesture-mode
	 * resume.
	 */
	public static int currentTheme = THEME_DEFAULT;
	public BaseAdapter adapter;
	public CommonGestureListView gestureListView;
	public CommonNormalListView normalListView;
	/**
	 * Holds ListItem entries. It is cleared and refilled only when labels are given; a null label
	 * array keeps the current contents.
	 */
	public List items = new ArrayList();
	protected String titleText = null;
	protected String subtitleText = null;
	public boolean shouldAnnounceHelp = true;
	SelectionListener listViewListener = new ListTouchListener(this);
	OnValueChangedListener gestureCallback = new ListGestureCallback(this);
	private int themeMode = THEME_DEFAULT; 
	public int navigationLevel = 0;
	protected ArrayList itemCache = new ArrayList();
	protected ArrayList selectionCache = new ArrayList();
	public ArrayList navigationStack = new ArrayList();
	
	private int listLayoutRes = LayoutIds.gestureListLayout;

	/**
	 * The provider's update return value is used as the theme number, not as a row count. An
	 * exception or a value of 0 or less falls back to the "ListTouchFormSet" system setting, which
	 * defaults to THEME_DEFAULT. A provider result of 2 selects THEME_ALT.
	 */
	public static int getListTheme(Context context) {
		ContentResolver r = context.getContentResolver();
		int theme = THEME_DEFAULT;
		try{
			theme = r.update(Uri.parse("content://com.elvator.phoneapp/get_list_theme"), new ContentValues(), "1=1", null);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(theme > 0){
			return theme;
		}else{
			return Settings.System.getInt(r, "ListTouchFormSet", THEME_DEFAULT);
		}
	}
  
	private void populateList(Context context, int[] labels, int descriptions[],
			AdapterView.OnItemClickListener listener) {
		buildItemList(context, labels, descriptions, listener);
	}

	protected static void doNothing() {
		// DO nothing
	}

	/**
	 * Descriptions pair with labels by index, and extra labels get no description. With 3 labels
	 * and 2 descriptions, the third item has only its label text.
	 */
	private void buildItemList(Context context, int[] labels, int descriptions[],
			AdapterView.OnItemClickListener listener) {

		if (labels != null) {
			items.clear();
			if (descriptions != null) {
				for (int n = 0; n < labels.length; ++n) {
					if (n < descriptions.length) {
						items.add(new ListItem(labels[n], context
								.getString(labels[n]), context
								.getString(descriptions[n])));
					} else {
						items.add(new ListItem(labels[n], context
								.getString(labels[n])));
					}
				}
			} else {
				for (int n = 0; n < labels.length; ++n) {
					items.add(new ListItem(labels[n], context
							.getString(labels[n])));
				}
			}
		}

		if (ModeUtils.isNormalListMode()) {
			normalListView.setAdapter(new CommonNormalListItemAdapter(normalListView.getContext(), items));
			// The adapter is read back from the view so that notifyDataSetChanged works the same
			// in both modes.
			adapter = (BaseAdapter) normalListView.getAdapter();
			normalListView.setOnItemClickListener(listener);
		} else {
			gestureListView.setListItems(items);
			gestureListView.setGestureTracker(listViewListener);
			adapter = (BaseAdapter) gestureListView.getAdapter();
			gestureListView.setOnItemClickListener(listener);
		}
	}

	protected void speakPageInfo() {
		if (ModeUtils.isNormalListMode())
			return;
		boolean speak = false;
		if (navigationStack.size() > 0) {
			// The current level's announcement is followed by the selected item's description.
			// Without an announcement the title is used instead, and normal mode stays silent.
			NavigationLevel level = (NavigationLevel) navigationStack.get(navigationLevel - 1);
			if (level.announcement != null
					&& level.announcement.length() > 0) {
				String current = gestureListView.getItemDescription();
				SpeechManager.getInstance().announce(
						this, level.announcement + current);
				speak = true;
			}
		}

		if (!speak) {
			if (titleText != null && titleText.length() > 0) {
				SpeechManager.getInstance().announce(
						this,
						titleText + "," + gestureListView.getItemDescription());
			}
		}
	}

	public final void goBack(ListTouchFormActivity currentForm) {
		goBackLevels(currentForm, 1);
	}

	public final void goBackLevels(ListTouchFormActivity currentForm, int numLevels) {
		if (ModeUtils.isNormalListMode()) {
			// A pop happens only when at least one level would remain. With navigationLevel 3 and
			// numLevels 2, indices 2 then 1 are removed, leaving level 1 current. With
			// navigationLevel 2 and numLevels 2 nothing happens.
			if (navigationLevel >= numLevels + 1) {
				for (int n = 0; n < numLevels; ++n) {
					--navigationLevel;
					navigationStack.remove(navigationLevel);
				}

				NavigationLevel level = (NavigationLevel) navigationStack
						.get(navigationLevel - 1);
				// onReturn runs before the list is rebuilt from the revealed level.
				if (level.onReturn != null) {
					level.onReturn.onActivate();
				}
				if (level.itemLabels != null) {
					currentForm.populateList(currentForm.formContext, level.itemLabels,
							level.itemDescriptions, level.itemClickListener);
				} else {
					currentForm.populateList(currentForm.formContext, null, null,
							level.itemClickListener);
				}
			}
		} else {
			if (navigationLevel >= numLevels + 1) {
				SpeechManager.getInstance().playEffect(EffectType.EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL);
				for (int n = 0; n < numLevels; ++n) {
					--navigationLevel;
  				navigationStack.remove(navigationLevel);
  			}

				NavigationLevel level = (NavigationLevel) navigationStack
						.get(navigationLevel - 1);
				if (level.onReturn != null) {
					level.onReturn.onActivate();
				}
				if (level.itemLabels != null) {
					currentForm.populateList(currentForm.formContext, level.itemLabels,
							level.itemDescriptions, level.itemClickListener);
				} else {
					currentForm.populateList(currentForm.formContext, null, null,
							level.itemClickListener);
				}

				// The selection saved by pushLevel is restored only when both the position and the
				// top offset were recorded as 0 or more.
				if (level.selectedPosition >= 0 && level.selectedTop >= 0) {
					gestureListView.selectPosition(level.selectedPosition, false, false);
					gestureListView.setSelectionFromTop(level.selectedPosition, level.selectedTop);
				}
				// A level's own announcement wins. Otherwise only level 1 re-speaks the page
				// summary.
				if (level.announcement != null) {
					SpeechManager.getInstance().speak(
							level.announcement + gestureListView.getItemDescription());
				} else if (navigationLevel == 1) {
					speakPageInfo();
				}
			}
		}
	}

	public final void pushLevel(ListTouchFormActivity currentForm, NavigationLevel level) {
		if (ModeUtils.isNormalListMode()) {
			++navigationLevel;
			navigationStack.add(level);
			if (level.onEnter != null) {
				level.onEnter.onActivate();
			}

			if (level.itemLabels != null) {
				currentForm.buildItemList(currentForm.formContext, level.itemLabels, level.itemDescriptions,
						level.itemClickListener);
			} else {
				currentForm.buildItemList(currentForm.formContext, null, null, level.itemClickListener);
			}
		} else {
			// The parent's selection and scroll offset are saved before the new level is appended,
			// so goBackLevels can restore them. selectedTop keeps its old value when no item view
			// is selected.
			if (navigationLevel > 0) {
				NavigationLevel parent = (NavigationLevel) navigationStack
						.get(navigationLevel - 1);
				parent.selectedPosition = gestureListView.getSelectedPosition();
				View selectedView = gestureListView.getSelectedItemView();
				if (selectedView != null)
					parent.selectedTop = selectedView.getTop();
			}
			++navigationLevel;
			navigationStack.add(level);
			// onEnter runs before the list is rebuilt.
			if (level.onEnter != null) {
				level.onEnter.onActivate();
			}

			if (level.itemLabels != null) {
				currentForm.buildItemList(currentForm.formContext, level.itemLabels, level.itemDescriptions,
						level.itemClickListener);
			} else {
				currentForm.buildItemList(currentForm.formContext, null, null, level.itemClickListener);
			}

			// The sound effect and announcement are skipped for the first level, whose summary
			// comes from speakPageInfo on resume.
			if (navigationLevel != 1 && level.announcement != null) {
				SpeechManager.getInstance().playEffect(EffectType.EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL);
				SpeechManager.getInstance().speak(level.announcement);
			}
		}
	}

	public final void speakCount(String announcement, String unit) {
		// With 5 items the spoken text is the announcement, a comma, "共5" and then the unit.
		SpeechManager.getInstance().announce(
				this,
				announcement + ",共" + items.size() + unit);
	}

	@Override
	protected final String getHelpText() {		
		// Normal mode returns an empty string, so no help is read.
		if (ModeUtils.isNormalListMode())
			return "";
		
		if (navigationLevel > 0) {
			// Help lookup order is the current level, then the root level, then helpText, then the
			// fixed fallback.
			if (navigationStack.size() > navigationLevel - 1) {
				NavigationLevel level = (NavigationLevel) navigationStack.get(navigationLevel - 1);
				if (level.help != null)
					return level.help;
			}
			if (navigationStack.size() > 0) {
				NavigationLevel root = (NavigationLevel) navigationStack.get(0);
				if (root.help != null)
					return root.help;
			}
		}
		if (helpText != null)
			return helpText;
  	return "此界面尚未提供帮助信息";
	}

	public final void announcePage() {
		speakPageInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ModeUtils.isNormalListMode()) {
			setContentView(LayoutIds.normalListLayout);
		} else {
			setContentView(listLayoutRes);
		}
		
		themeMode = THEME_DEFAULT;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// Navigation state and caches are reset on every creation, so a recreated activity starts
		// with an empty level count.
		navigationLevel = 0;
		itemCache.clear();
		selectionCache.clear();

		if (ModeUtils.isNormalListMode()) {
			normalListView = (CommonNormalListView) findViewById(ViewIds.listView);
			normalListView.setFadingEdgeLength(0);
			normalListView.setVerticalFadingEdgeEnabled(true);
			PushSender.send(this);
		} else {
			gestureListView = (CommonGestureListView) findViewById(ViewIds.listView);
			gestureListView.setFadingEdgeLength(0);
			gestureListView.setVerticalFadingEdgeEnabled(true);
			gestureListView.setScrollListener(gestureCallback);
			PushSender.send(this);
			// setOnHoverListener exists only from API 14, hence the version check.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				gestureListView.setOnHoverListener(new ListHoverListener(this));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (ModeUtils.isNormalListMode() == false) {
			// The gesture list sees the key first, and the base class still receives every key.
			gestureListView.handleKeyDown(keyCode, event);
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (ModeUtils.isNormalListMode() == false) {
			gestureListView.handleKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The page is announced before the theme is applied.
		if (shouldAnnounceHelp)
			speakPageInfo();
		if (ModeUtils.isNormalListMode() == false) {
			int theme = getListTheme(this);
			currentTheme = theme;
			themeMode = theme;
			// Theme values other than 1 or 2 leave the background and divider unchanged.
			if (theme == THEME_DEFAULT) {
            gestureListView.setBackgroundResource(ColorRes.listBackgroundDefault);
            gestureListView.setDivider(this.getResources().getDrawable(
                ColorRes.listDividerDefault));
            gestureListView.setDividerHeight(1);
			} else if (theme == THEME_ALT) {
            gestureListView.setBackgroundResource(ColorRes.listBackgroundAlt);
            gestureListView.setDivider(this.getResources().getDrawable(
                ColorRes.listDividerAlt));
            gestureListView.setDividerHeight(1);
			}
			// The item background and selection drawable are reset, then the adapter redraws
			// visible rows with the new theme.
			CommonListItem.resetDefBackground();
			gestureListView.updateSelectedDrawable();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (ModeUtils.isNormalListMode()) {
			return;
		}
		// When the window gains focus in gesture mode, fullscreen is requested and the
		// force-not-fullscreen flag is cleared.
		if (hasFocus) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
}
