/*
 * Runs the actions offered for one recording in its submenu: edit, play, marks, delete, continue
 * recording, share and speed playback. Each case works on activity.selectedFile, which
 * RecordListClickListener sets before this level is pushed. Continuing a recording reads the
 * file's duration and sample rate and hands them, with the path, to RecordWindows.
 */
package com.elvator.recorder;

import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.DeviceUtil;
import com.elvator.common.DialogActivity;
import com.elvator.common.ListItem;
import com.elvator.common.SpeechManager;

import java.io.IOException;

    final class RecordItemActionListener implements AdapterView.OnItemClickListener // 文件列表子菜单
    {
        final RecorderActivity activity;

        RecordItemActionListener(RecorderActivity activity) {this.activity = activity;}

        public final void onItemClick(AdapterView parent, View view, int position, long id)
        {

            switch (((ListItem)activity.items.get(position)).id)
            {
                default:
                    break;
                case R.string.edit:
                    MusicPlayUI.launchForEdit(activity,activity.selectedFile);
                    break;
                case R.string.playrecord:
                    MusicPlayUI.launch(activity, activity.selectedFile);
                    break;
                case R.string.marks:
                    MarksActivity.launch(activity, activity.selectedFile);
                    break;
                case R.string.deleterecord:
                    // Delete asks for confirmation through DialogActivity with type "Delete" and
                    // request code 1, and removes nothing here. Anything that is not a file is
                    // skipped without a message.
                    if (!activity.selectedFile.isFile())
                        break;
                    Intent deleteIntent = new Intent(activity.getApplication(), DialogActivity.class);
                    deleteIntent.putExtra("PromptString", "确定要删除文件" + activity.selectedFile.getName() + "？\n");
                    deleteIntent.setType("Delete");
                    activity.startActivityForResult(deleteIntent, 1);
                    break;
                case R.string.continuerecord:
                    // Continuing needs an existing file and available storage. Without storage the
                    // user hears a message and stays on this menu.
                    if (activity.selectedFile.isFile())
                        if (DeviceUtil.isStorageAvailable(activity))
                        {
                            // The submenu is left before the metadata is read and the recording
                            // screen starts.
                            activity.goBack(activity);
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(activity.selectedFile.getPath());
                            // Key 9 is MediaMetadataRetriever.METADATA_KEY_DURATION, a length in
                            // milliseconds. A file with no duration gives null, and 0 is passed on,
                            // as RecordWindows takes for a missing extra.
                            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            long recordTime = duration != null ? Long.parseLong(duration) : 0;
                            // release is wrapped because it may declare IOException.
                            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }

                            MediaExtractor extractor = new MediaExtractor();
                            int samplerate = 0;
                            try {
                                extractor.setDataSource(activity.selectedFile.getPath());
                                // The sample rate comes from track 0 only. If setDataSource throws
                                // IOException, samplerate stays 0 and is still passed on, and the
                                // finally block releases the extractor on both paths.
                                MediaFormat inputFormat = extractor.getTrackFormat(0);
                                samplerate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                            finally{
                                extractor.release();
                            }


                            SpeechManager.getInstance().speak("进入");
                            Intent continueIntent = new Intent(activity.getApplication(), RecordWindows.class);
                            // The path, the duration in milliseconds and the sample rate go along
                            // as extras. The type is set to "ContinueR", whereas the new-recording
                            // start in MainListClickListener sets no type.
                            continueIntent.putExtra("originalpath", activity.selectedFile.getPath());
                            continueIntent.putExtra("RecordTime", recordTime);
                            continueIntent.putExtra("sampleRate", samplerate);
                            continueIntent.setType("ContinueR");
                            activity.startActivity(continueIntent);
                        } else {
                            SpeechManager.getInstance().speak("没有找到数据卡，请插入数据卡后再试");
                        }
                    break;

                case R.string.share:
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("*/*");
                    // The file URI is shared under a wildcard MIME type.
                    Uri uri = Uri.fromFile(activity.selectedFile);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM,uri);
                    try{
                        // On one device model the send intent starts directly, and everywhere else
                        // a chooser is shown. Any exception from starting it is printed and the
                        // action ends silently.
                        if(DeviceUtil.getDeviceModel().equals("GiONEE_W900_GiONEE"))
                        {
                            activity.startActivity(sharingIntent);
                        }else{
                            activity.startActivity(Intent.createChooser(sharingIntent, "Share"));
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.string.playwithspeed:
                    // No file is passed here; PlaySpeedListMenu later reads
                    // recorderActivity.selectedFile.
                    RecorderActivity.startListTask(activity);
                    break;
            }
        }

    }
