/*
 * Applies the stereo switch once the user confirms the dialog shown by SettingsClickListener. It
 * stores CHANNEL_IN_STEREO, rebuilds the settings rows and announces the change.
 */
package com.elvator.recorder;

import android.media.AudioFormat;

import com.elvator.common.Config;
import com.elvator.common.SpeechManager;
import com.elvator.support.dialog.ResultCallback;

    final class StereoConfirmCallback implements ResultCallback
    {
        StereoConfirmCallback(SettingsClickListener settingsListener) {
            this.settingsListener = settingsListener;
        }
        @Override
        public void onResult(boolean success)
        {
            // A declined dialog changes nothing, so the stored channel stays mono.
            if (success)
            {
                Config.getInstance().put("channel", AudioFormat.CHANNEL_IN_STEREO);
                settingsListener.activity.settingsListBuilder.onActivate();
                settingsListener.activity.adapter.notifyDataSetChanged();
                SpeechManager.getInstance().speak("切换到立体声");
            }
        }

        final SettingsClickListener settingsListener;
    }
