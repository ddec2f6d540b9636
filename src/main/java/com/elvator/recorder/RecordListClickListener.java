package com.elvator.recorder;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.NavigationLevel;
import com.elvator.common.SpeechManager;

    /**
     * Opens the action submenu for the recording that was tapped in the list.
     */
    final class RecordListClickListener implements AdapterView.OnItemClickListener // 点击文件列表，进入子菜单
    {
        final RecorderActivity activity;

        RecordListClickListener(RecorderActivity activity) {this.activity = activity;}

        public final void onItemClick(AdapterView parent, View view, int position, long id)
        {
            // Later actions in the submenu read selectedFile, so it is set before the level is
            // pushed. position indexes activity.items, which must match the list that was clicked.
            activity.selectedFile = ((AudioFileItem)activity.items.get(position)).file;
            SpeechManager.getInstance().speakNow("进入");
            NavigationLevel actionLevel = new NavigationLevel(null, activity.recordActionListener, activity.recordMenuLoader, activity.recordMenuLoader);
            actionLevel.setAnnouncementAndHelp(activity.getString(R.string.recordlistmenu_w), activity.getString(R.string.recordlistmenu_w) + "，该界面是个列表界面，自上而下共有2个选项：播放录音和删除录音，选着播放录音，直接进入音乐播放界面，开始播放选中的录音，选择删除录音，删除选中的录音。");
            activity.pushLevel(activity, actionLevel);
        }
    }
