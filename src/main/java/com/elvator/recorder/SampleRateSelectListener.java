package com.elvator.recorder;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.Config;
import com.elvator.common.SpeechManager;

    final class SampleRateSelectListener implements AdapterView.OnItemClickListener // 格式和采样率界面
    {
        final RecorderActivity activity;

        SampleRateSelectListener(RecorderActivity activity) {this.activity = activity;}

        public final void onItemClick(AdapterView parent, View view, int position, long id)
        {
            SettingItem settingitem = (SettingItem)activity.items.get(position);
            // In this list code holds the rate itself, so its display name is stored. It is
            // committed before going back a level.
            Config.getInstance().put("samplerate", RecorderActivity.getSampleRateLabel(settingitem.code));
            Config.getInstance();
            Config.save();
            activity.goBack(activity);
            SpeechManager.getInstance().speakNow("设置成功");
        }

    }
