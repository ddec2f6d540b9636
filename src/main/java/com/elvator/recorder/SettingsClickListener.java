/*
 * Dispatches clicks on the settings page by item code. A click opens the folder picker, pushes the
 * sample-rate or format page, switches between mono and stereo, asks for a decibel threshold, or
 * toggles use_last_pos. Changes made in place are written to Config, then the list is rebuilt
 * through settingsListBuilder and the adapter is notified so the row texts update.
 */
package com.elvator.recorder;

import android.content.Intent;
import android.media.AudioFormat;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.Config;
import com.elvator.common.NavigationLevel;
import com.elvator.common.SpeechManager;
import com.elvator.support.dialog.ConfirmDialog;
import com.elvator.support.dialog.EditTextDialog;

    final class SettingsClickListener implements AdapterView.OnItemClickListener // 设置格式和采样率
    {
        final RecorderActivity activity;

        SettingsClickListener(RecorderActivity activity) {this.activity = activity;}

        public final void onItemClick(AdapterView parent, View view, int position, long id)
        {
            // Every item on this page must be a SettingItem, or this cast throws. The switch uses
            // code, not the list position.
            SettingItem settingItem = (SettingItem)activity.items.get(position);
            switch (settingItem.code)
            {
                default:
                    return;
                case R.string.changepath:
                    Intent intent = new Intent(activity, FileExplorer.class);
                    // 3 is the request code under which the folder picker's result comes back.
                    activity.startActivityForResult(intent,3);
                    return;
                case R.string.samplerate:
                    NavigationLevel sampleRateLevel = new NavigationLevel(null, activity.sampleRateClickListener, activity.sampleRateListBuilder, activity.sampleRateListBuilder);
                    sampleRateLevel.setAnnouncementAndHelp("音质选择界面", "音质选择界面，该界面可以选择并调整默认的采样率");
                    activity.pushLevel(activity, sampleRateLevel);
                    return;
                case R.string.form:
                    // This is the same page setup as the format choice in MainListClickListener,
                    // with a different announcement.
                    NavigationLevel formatLevel = new NavigationLevel(activity.formatNames, activity.formatClickListener, null, null);
                    formatLevel.setAnnouncementAndHelp("默认格式选择界面", ",该界面可以选择AMR，MP3,3GP格式");
                    activity.pushLevel(activity, formatLevel);
                    return;
                case R.string.channel:
                    int channel = Config.getInstance().getInt("channel", AudioFormat.CHANNEL_IN_MONO);
                    // Switching to stereo needs confirmation, which StereoConfirmCallback applies,
                    // while switching back to mono happens at once. Any stored value other than
                    // mono counts as stereo.
                    if (channel == AudioFormat.CHANNEL_IN_MONO) {
                        ConfirmDialog.showConfirmDialog(activity,
                                "注意不是所有的手机都支持立体声录音，不支持立体声录音表现为录音播放没有声音或者没有立体声效果，使用立体声录音前请确认您的手机支持立体声录音，确定要切换到立体声吗？", new StereoConfirmCallback(this));
                    } else {
                        Config.getInstance().put("channel", AudioFormat.CHANNEL_IN_MONO);
                        activity.settingsListBuilder.onActivate();
                        activity.adapter.notifyDataSetChanged();
                        SpeechManager.getInstance().speak("切换到单通道");
                    }
                    return;
                case R.string.decibellevel:
                    int decibellevel = Config.getInstance().getInt("decibellevel", 40);
                    // The current value (40 if unset) prefills the dialog. DecibelInputValidator
                    // checks the text and DecibelInputCallback stores it.
                    EditTextDialog.showInputDialog(activity,
                            "请输入免静音分贝值", String.valueOf(decibellevel), 2, new DecibelInputValidator(this), new DecibelInputCallback(this));
                    return;
                case R.string.use_last_pos:
                    // Inverts the stored flag, whose default is true, so the first tap with
                    // nothing stored turns it off.
                    boolean enabled = Config.getInstance().getBoolean("use_last_pos", true) ? false : true;
                    Config.getInstance().put("use_last_pos", enabled);
                    SpeechManager.getInstance().speak(enabled ? "已开启" : "已关闭");
                    activity.settingsListBuilder.onActivate();
                    activity.adapter.notifyDataSetChanged();
            }
        }
    }
