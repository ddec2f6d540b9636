/*
 * A full-screen list dialog that moves through a stack of MenuPage objects. The constructor seeds
 * the stack with the root page. onCreate loads that page into a shared items list, binds the two
 * swipe gestures and hands row clicks to the current page. refresh and onBackPressed both refill
 * the same items list and then notify the adapter taken in onCreate, so they must only run after
 * the dialog has been shown. Going back pops pages until one yields rows, and dismisses the dialog
 * when none does.
 */
package com.elvator.recorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.ListItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeechManager;
import com.elvator.common.gesture.GestureController;
import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持“返回”键回到上级目录的ListDialog。当回退到最外层时按“返回”会退出对话框。
 * 
 * 在打开时传入当前栈的第一个根页面。
 */
public final class ListNavigationDialog extends Dialog implements AdapterView.OnItemClickListener {
	/**
	 * Rows of the page on show. The list is handed to the list view in onCreate and refilled in
	 * place by refresh and onBackPressed.
	 */
	private final List<ListItem> items = new ArrayList<ListItem>();
	/**
	 * The page stack, with the root first and the page on show last. Back never pops below one
	 * entry.
	 */
	private final List<MenuPage> history = new ArrayList<MenuPage>();
	
	private MenuPage currentPage;
	
	private BaseAdapter adapter;
	
	/**
	 * The title is only spoken, not displayed, because the dialog uses a no-title theme.
	 */
	public static void open(Activity parent, String title, MenuPage rootPage) {
		SpeechManager.getInstance().speak(title);
		ListNavigationDialog dialog = new ListNavigationDialog(parent, rootPage);
		dialog.show();
	}
	
	private ListNavigationDialog(Context context, MenuPage rootPage) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		
		currentPage = rootPage;
		history.add(rootPage);
	}
	
	public final void refresh() {
		items.clear();
		currentPage.loadItems(items);
		
		// A page that now loads no rows cannot be shown, so the dialog steps back as if back were
		// pressed, which may close it.
		if (items.isEmpty()) {
			onBackPressed();
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onBackPressed() {
		// Each pass drops the top page and loads the one beneath it; a page with no rows is
		// skipped by looping again. For example, the stack [root, A, B] with A empty lands on root
		// in one press. With a single entry, or when the root itself is empty, the loop ends and
		// the dialog is dismissed.
		while (history.size() > 1) {
			history.remove(history.size() - 1);
			final MenuPage page = history.get(history.size() - 1);
			
			SpeechManager.getInstance().speak("返回，" + page.getTitle());
			
			currentPage = page;
			if (!history.contains(page)) history.add(page);
			
			SpeechManager.getInstance().speak(page.getTitle());
			
			items.clear();
			currentPage.loadItems(items);
			if (!items.isEmpty()) {
				adapter.notifyDataSetChanged();
				return;
			}
		}
		
		SpeechManager.getInstance().speakNow("返回");
		dismiss();
	}
	
	// ***** UI事件 *****
	
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list);
        
        final Context context = getContext();
        
        final CommonGestureListView listView = (CommonGestureListView) findViewById(R.id.list);

        // The theme comes from the system setting ListTouchFormSet. Values other than the two
        // known themes keep the layout's own background and divider.
        int theme = Settings.System.getInt(context.getContentResolver(), "ListTouchFormSet", ListTouchFormActivity.THEME_DEFAULT);
		if (theme == ListTouchFormActivity.THEME_DEFAULT) {
			listView.setBackgroundResource(R.color.common_list_bg);
			listView.setDivider(context.getResources().getDrawable(R.color.common_list_divider));
			listView.setDividerHeight(1);
		} else if (theme == ListTouchFormActivity.THEME_ALT) {
			listView.setBackgroundResource(R.color.common_list_bg_2);
			listView.setDivider(context.getResources().getDrawable(R.color.common_list_divider_2));
			listView.setDividerHeight(1);
		}

		// 手势4不做任何处理
	    listView.bindGesture(GestureController.SWIPE_RIGHT, new IdleGestureListener(this));
	    
        // 手势3同返回键，回到上级目录或退出
	    listView.bindGesture(GestureController.SWIPE_LEFT, new BackGestureListener(this));
        
        // The root page is loaded here rather than in the constructor, and this same list is then
        // given to the view.
        currentPage.loadItems(items);
        
        listView.enableKeys();

        listView.setListItems(items);
        
        // Kept so that refresh and onBackPressed can signal changes to the shared items list.
        adapter = (BaseAdapter) listView.getAdapter();

        listView.setOnItemClickListener(this);
    }
	
	@Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes items directly, so items must match the rows the view shows.
		currentPage.onItemSelected(this, items.get(position));
    }
}
