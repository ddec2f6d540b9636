package com.elvator.recorder;

import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.Config;
import com.elvator.common.SpeechManager;

    final class SampleRateSelectListener implements AdapterView.OnItemClickListener // 格式和采样率界面
    {
        final RecorderActivity activity;

        SampleRateSelectListener(RecorderActivity paramRecorderActivity) {this.activity = paramRecorderActivity;}

        public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
        {
            SettingItem settingitem = (SettingItem)activity.items.get(paramInt);
            // In this list code holds the rate itself, so its display name is stored. It is
            // committed before going back a level.
            Config.getInstance().put("samplerate", (Object) RecorderActivity.getSampleRateLabel(settingitem.code));
            Config.getInstance();
            Config.save();
            activity.goBack(activity);
            SpeechManager.getInstance().speakNow("设置成功");
        }

    }
