package com.elvator.recorder;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.Config;
import com.elvator.common.ListItem;
import com.elvator.common.SpeechManager;

    final class FormatSelectListener implements AdapterView.OnItemClickListener // 格式和采样率界面
    {
        final RecorderActivity activity;

        FormatSelectListener(RecorderActivity activity) {this.activity = activity;}

        public final void onItemClick(AdapterView parent, View view, int position, long id)
        {
            ListItem item = (ListItem)activity.items.get(position);
            // The stored value is the name getFormatExtension gives for the item id, not the list label.
            // It is committed before going back a level.
            Config.getInstance().put("defaultform", RecorderActivity.getFormatExtension(item.id));
            Config.getInstance();
            Config.save();
            activity.goBack(activity);
            SpeechManager.getInstance().speakNow("设置成功");
        }
    }
