package com.elvator.recorder;

import com.elvator.common.Config;
import com.elvator.common.SpeechManager;
import com.elvator.support.dialog.StringCallback;

    final class DecibelInputCallback implements StringCallback
    {
        DecibelInputCallback(SettingsClickListener paramSettingsClickListener) {
            this.settingsListener = paramSettingsClickListener;
        }

        @Override
        public void onSelected(String paramString)
        {
            // Integer.valueOf throws NumberFormatException on non-numeric text, so this expects
            // input already checked by DecibelInputValidator.
            int s = Integer.valueOf(paramString);
            Config.getInstance().put("decibellevel", (Object) s);
            settingsListener.activity.cancelConfirmCallback.onActivate();
            settingsListener.activity.adapter.notifyDataSetChanged();
            SpeechManager.getInstance().speak("设置成功");
        }

        final SettingsClickListener settingsListener;
    }
