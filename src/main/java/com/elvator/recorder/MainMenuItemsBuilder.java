/*
 * Builds the three rows of the new-recording page: start recording, start unmuted recording, and
 * rename. The rename row's second text is the current file name.
 */
package com.elvator.recorder;

import com.elvator.common.Config;
import com.elvator.common.ListItem;
import com.elvator.common.PageListener;

    final class MainMenuItemsBuilder implements PageListener// 菜单
    {
        final RecorderActivity activity;

        MainMenuItemsBuilder(RecorderActivity activity) {this.activity = activity;}

        @Override
        public final void onActivate()
        {
            activity.items.clear();
            // With no stored name, "未命名" is shown. MainMenuClickListener stores a new name before
            // this page opens.
            String fileName = Config.getInstance().getString("filename", "未命名");
            activity.items.add(new ListItem(R.string.startrecord, activity.getString(R.string.startrecord)));
            activity.items.add(new ListItem(R.string.startrecord_unmute, activity.getString(R.string.startrecord_unmute)));
            activity.items.add(new ListItem(R.string.changefilename, activity.getString(R.string.changefilename), fileName));
        }
    }
