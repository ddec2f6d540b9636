package com.elvator.recorder;

import android.content.Intent;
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

        SettingsClickListener(RecorderActivity paramRecorderActivity) {this.activity = paramRecorderActivity;}

        public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
        {
            // Every item on this page must be a SettingItem, or this cast throws. The switch uses
            // code, not the list position.
            SettingItem localSettingItem = (SettingItem)activity.items.get(paramInt);
            switch (localSettingItem.code)
            {
                default:
                    return;
                case R.string.changepath:
                    Intent intent = new Intent(activity, FileExplorer.class);
                    // The chosen folder returns to the activity with request code 3.
                    activity.startActivityForResult(intent,3);
                    return;
                case R.string.samplerate:
                    NavigationLevel localNavigationLevel1 = new NavigationLevel(null, activity.sampleRateClickListener, activity.deleteConfirmCallback, activity.deleteConfirmCallback);
                    localNavigationLevel1.setAnnouncementAndHelp("音质选择界面", "音质选择界面，该界面可以选择并调整默认的采样率");
                    activity.pushLevel(activity, localNavigationLevel1);
                    return;
                case R.string.form:
                    NavigationLevel localNavigationLevel2 = new NavigationLevel(activity.formatNames, activity.formatClickListener, null, null);
                    localNavigationLevel2.setAnnouncementAndHelp("默认格式选择界面", ",该界面可以选择AMR，MP3,3GP格式");
                    activity.pushLevel(activity, localNavigationLevel2);
                    return;
                case R.string.channel:
                    // 16 and 12 are AudioFormat.CHANNEL_IN_MONO and CHANNEL_IN_STEREO, with mono
                    // as default. Going to stereo needs confirmation; going back to mono is
                    // immediate.
                    int i = Config.getInstance().getInt("channel", 16);
                    if (i == 16) {
                        ConfirmDialog.showConfirmDialog(activity,
                                "注意不是所有的手机都支持立体声录音，不支持立体声录音表现为录音播放没有声音或者没有立体声效果，使用立体声录音前请确认您的手机支持立体声录音，确定要切换到立体声吗？", new StereoConfirmCallback(this));
                    } else {
                        Config.getInstance().put("channel", (Object) 16);
                        // Rebuilding the page and notifying the adapter makes the item show the
                        // new value.
                        activity.cancelConfirmCallback.onActivate();
                        activity.adapter.notifyDataSetChanged();
                        SpeechManager.getInstance().speak("切换到单通道");
                    }
                    return;
                case R.string.decibellevel:
                    int decibellevel = Config.getInstance().getInt("decibellevel", 40);
                    // The dialog is prefilled with the current level. DecibelInputValidator checks
                    // the text before DecibelInputCallback receives it.
                    EditTextDialog.showInputDialog(activity,
                            "请输入免静音分贝值", String.valueOf(decibellevel), 2, new DecibelInputValidator(this), new DecibelInputCallback(this));
                    return;
                case R.string.use_last_pos:
                    // Flips the stored flag. Its default is true, so the first toggle turns it
                    // off.
                    boolean b = Config.getInstance().getBoolean("use_last_pos", true) ? false : true;
                    Config.getInstance().put("use_last_pos", (Object) b);
                    SpeechManager.getInstance().speak(b ? "已开启" : "已关闭");
                    activity.cancelConfirmCallback.onActivate();
                    activity.adapter.notifyDataSetChanged();
            }
        }
    }
