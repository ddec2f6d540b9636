/*
 * Builds the settings rows from Config each time the page is activated, showing stored values or
 * defaults as each row's second text. SettingsClickListener dispatches on the codes given here, so
 * row order does not affect dispatch.
 */
package com.elvator.recorder;

import android.media.AudioFormat;
import android.os.Build;

import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;
import com.elvator.common.PageListener;

import java.io.File;
import java.text.MessageFormat;

    final class SettingsListBuilder implements PageListener
    {
        final RecorderActivity activity;

        SettingsListBuilder(RecorderActivity activity) {this.activity = activity;}

        @Override
        public final void onActivate()
        {
            activity.items.clear();
            // Without stored values, the display name for 44100 Hz is shown, and the "音频存档" folder
            // under the storage directory.
            String sample = Config.getInstance().getString("samplerate", RecorderActivity.getSampleRateLabel(44100));
            String defaultPath = DeviceUtil.getStorageDirectory(activity).getAbsolutePath() + File.separator + "音频存档";
            String path = Config.getInstance().getString("filepath", defaultPath);
            // The format defaults to "mp3", the same kind of name that FormatSelectListener
            // stores.
            activity.items.add(new SettingItem(activity, R.string.form, activity.getString(R.string.form), Config.getInstance().getString("defaultform", "mp3")));
            activity.items.add(new SettingItem(activity, R.string.samplerate, activity.getString(R.string.samplerate), sample));

            // The channel row is listed only on API 16 and above. Below that no row carries
            // R.string.channel, so the channel toggle cannot be reached.
            if (Build.VERSION.SDK_INT >= 16){
                int channel = Config.getInstance().getInt("channel", AudioFormat.CHANNEL_IN_MONO);
                activity.items.add(new SettingItem(activity, R.string.channel, activity.getString(R.string.channel), channel == AudioFormat.CHANNEL_IN_MONO ? "单通道" : "立体声"));
            }

            int decibellevel = Config.getInstance().getInt("decibellevel", 40);
            // With the default of 40, this reads "低于40分贝的声音将不会被录入。".
            activity.items.add(new SettingItem(activity, R.string.decibellevel, activity.getString(R.string.decibellevel), MessageFormat.format("低于{0}分贝的声音将不会被录入。", decibellevel)));

            activity.items.add(new SettingItem(activity, R.string.changepath, activity.getString(R.string.changepath), path));
            // use_last_pos defaults to true, the same default that SettingsClickListener toggles
            // from.
            activity.items.add(new SettingItem(activity, R.string.use_last_pos, activity.getString(R.string.use_last_pos), Config.getInstance().getBoolean("use_last_pos", true) ? "开启" : "关闭"));
        }
    }
