package com.elvator.recorder;

import com.elvator.common.Config;
import com.elvator.common.SpeechManager;
import com.elvator.support.dialog.ResultCallback;

    final class StereoConfirmCallback implements ResultCallback
    {
        StereoConfirmCallback(SettingsClickListener paramSettingsClickListener) {
            this.settingsListener = paramSettingsClickListener;
        }
        @Override
        public void onResult(boolean paramBoolean)
        {
            // Only a confirmed dialog switches the channel. Cancelling leaves the stored value
            // unchanged.
            if (paramBoolean)
            {
                // 12 is the stereo input channel mask. After the rebuild, the channel item reads
                // "立体声".
                Config.getInstance().put("channel", (Object) 12);
                settingsListener.activity.cancelConfirmCallback.onActivate();
                settingsListener.activity.adapter.notifyDataSetChanged();
                SpeechManager.getInstance().speak("切换到立体声");
            }
        }

        final SettingsClickListener settingsListener;
    }
