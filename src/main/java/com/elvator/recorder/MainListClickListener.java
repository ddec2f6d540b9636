/*
 * Handles clicks on the new-recording page. It maps the clicked item's id to renaming the file,
 * choosing a format, or starting a recording, and a recording only starts when storage is
 * available.
 */
package com.elvator.recorder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.DeviceUtil;
import com.elvator.common.ListItem;
import com.elvator.common.NavigationLevel;
import com.elvator.common.SpeechManager;

    final class MainListClickListener implements AdapterView.OnItemClickListener // 主菜单列表选项
    {
        final RecorderActivity activity;

        MainListClickListener(RecorderActivity activity) {this.activity = activity;}

        public final void onItemClick(AdapterView parent, View view, int position, long id)
        {
            ListItem item = (ListItem)activity.items.get(position);
            // Unknown ids return at once. The two start-record ids fall out of the switch into the
            // storage check below.
            switch (item.id)
            {
                default:
                    return;
                case R.string.changefilename:
                    Intent intent = new Intent(activity.getApplication(), InputActivity.class);
                    // 2 is the request code under which the rename input's result comes back.
                    activity.startActivityForResult(intent, 2);
                    return;
                case R.string.changeform:
                    // The format page gets formatNames as fixed items and no page builders.
                    NavigationLevel formatLevel = new NavigationLevel(activity.formatNames, activity.formatClickListener, null, null);
                    formatLevel.setAnnouncementAndHelp("录音格式选择界面", "，该界面可以选择AMR,mp3,3gp三种格式");
                    activity.pushLevel(activity, formatLevel);
                    return;

                case R.string.startrecord:
                case R.string.startrecord_unmute:
            }
            if (DeviceUtil.isStorageAvailable(activity))
            {
                // The current level is left before the recording screen starts. The extra is true
                // only for the unmute item.
                activity.onBackPressed();
                SpeechManager.getInstance().speak("进入");
                Intent intent = new Intent(activity.getApplication(), RecordWindows.class);
                intent.putExtra("startUnMuteRecord", item.id == R.string.startrecord_unmute);
                activity.startActivity(intent);
                return;
            }
            SpeechManager.getInstance().speak("没有找到数据卡，请插入数据卡后再试");
        }
    }
