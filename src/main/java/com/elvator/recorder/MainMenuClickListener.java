/*
 * Dispatches clicks on the top menu to three pages: a new recording, the recording list and the
 * settings. Each page is pushed as a NavigationLevel with its own click listener and item builder.
 */
package com.elvator.recorder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elvator.common.Config;
import com.elvator.common.ListItem;
import com.elvator.common.NavigationLevel;
import com.elvator.common.SpeechManager;

    final class MainMenuClickListener implements AdapterView.OnItemClickListener // 菜单
    {
        final RecorderActivity activity;

        MainMenuClickListener(RecorderActivity activity) {this.activity = activity;}

        public final void onItemClick(AdapterView parent, View view, int position, long id)
        {
            switch (((ListItem) activity.items.get(position)).id)
            {
                default:
                    return;
                case R.string.createrecord:
                    // A fresh name from RecordFileUtil is stored and saved before the page opens,
                    // so MainMenuItemsBuilder shows it on the rename row.
                    Config.getInstance().put("filename", RecordFileUtil.createRecordName());
                    Config.getInstance();
                    Config.save();
                    // As on the other two pages, the same builder object fills both of the last
                    // two NavigationLevel arguments.
                    NavigationLevel createLevel = new NavigationLevel(null, activity.mainListClickListener, activity.mainMenuItemsBuilder, activity.mainMenuItemsBuilder);
                    createLevel.setAnnouncementAndHelp(activity.getString(R.string.create_activity), activity.getString(R.string.create_activity) + ",该界面可以开启录音和重设录音文件名");
                    activity.pushLevel(activity, createLevel);
                    return;
                case R.string.viewrecord:
                    // The list page opens only when countRecordings finds at least one recording.
                    // With none, the user gets speech and a toast and stays on this menu.
                    if (activity.countRecordings() > 0)
                    {
                        SpeechManager.getInstance().speak("进入");
                        NavigationLevel recordListLevel = new NavigationLevel(null, activity.recordListClickListener, activity.fileListLoader, activity.fileListLoader);
                        recordListLevel.setAnnouncementAndHelp(activity.getString(R.string.recordlist_w), activity.getString(R.string.recordlist_w) + "，该界面是个列表界面，自上而下列出了所有已经录过的录音文件，选中并点击进入录音文件操作界面。");
                        activity.pushLevel(activity, recordListLevel);
                        // announcePage is called only on this branch, after the level is pushed.
                        activity.announcePage();
                        return;
                    }
                    SpeechManager.getInstance().speak("没有找到录音文件！");
                    Toast.makeText(activity, "没有找到录音文件！", Toast.LENGTH_SHORT).show();
                    return;
                case R.string.recordset:
                    // The settings page uses the same SettingsListBuilder that
                    // SettingsClickListener calls to rebuild the rows after a change.
                    NavigationLevel settingsLevel = new NavigationLevel(null, activity.settingsClickListener, activity.settingsListBuilder, activity.settingsListBuilder);
                    settingsLevel.setAnnouncementAndHelp(activity.getString(R.string.setactivity), activity.getString(R.string.setactivity)+",该界面可以设置录音文件的采样率和格式");
                    activity.pushLevel(activity, settingsLevel);
                    return;
            }
        }
    }
