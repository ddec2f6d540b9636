/*
 * Stores the decibel value the user confirmed in the input dialog. It then rebuilds the settings
 * rows and refreshes their adapter so the new threshold text shows, and speaks a success message.
 */
package com.elvator.recorder;

import com.elvator.common.Config;
import com.elvator.common.SpeechManager;
import com.elvator.support.dialog.StringCallback;

    final class DecibelInputCallback implements StringCallback
    {
        DecibelInputCallback(SettingsClickListener settingsListener) {
            this.settingsListener = settingsListener;
        }

        @Override
        public void onSelected(String selected)
        {
            // Integer.valueOf throws NumberFormatException if selected is not an integer.
            int level = Integer.valueOf(selected);
            Config.getInstance().put("decibellevel", level);
            settingsListener.activity.settingsListBuilder.onActivate();
            settingsListener.activity.adapter.notifyDataSetChanged();
            SpeechManager.getInstance().speak("设置成功");
        }

        final SettingsClickListener settingsListener;
    }
