/*
 * Derives recording settings from Config: a time-based recording name, the output path built from
 * format, name and folder settings, and a sample rate parsed from the quality text.
 */
package com.elvator.recorder;

import android.content.Context;

import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class RecordFileUtil
{
    /**
     * Formats the current time in the default time zone. The characters before the pattern letters
     * are copied literally and the fields are separated by dots, so within one prefix the names
     * sort in time order.
     */
    public static String createRecordName()
    {
        return new SimpleDateFormat("录音yyyyMMdd.HH.mm.ss").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Builds dir/name.ext from settings, with defaults mp3, 未命名 and the 音频存档 folder in storage
     * that RecorderActivity lists.
     * Returns null if storage is unavailable.
     */
    public static String getRecordFilePath(Context context)
    {
        String fileExt = Config.getInstance().get("defaultform", "mp3");
        String recordName = Config.getInstance().get("filename", "未命名");
        String recordPath = Config.getInstance().get("filepath", DeviceUtil.getStorageDirectory(context).getAbsolutePath() + File.separator + "音频存档");
        // The folder is created before the storage check, so mkdirs runs even when the method then
        // returns null.
        if (!new File(recordPath).exists())
            new File(recordPath).mkdirs();
        if (!DeviceUtil.isStorageAvailable(context))
            return null;
        // With all defaults the result is <storage>/音频存档/未命名.mp3.
        return new File(recordPath).getAbsolutePath() + "/" + recordName + "." + fileExt;
    }

    /**
     * Picks a rate from digits found after index 0 of the quality text; indexOf greater than 0
     * ignores a match at index 0. "8" is tested first and then refined to 48000, because "48"
     * contains "8". The default text has none of 8, 16, 24 or 32 but contains 44, giving 44100.
     * Text that matches nothing returns 0.
     */
    public static int getSampleRate()
    {
        String qualitySettings = Config.getInstance().get("samplerate", "超高品质44KHz");
        int intSampleRate = 0;
        if (qualitySettings.indexOf("8") > 0)
        {
            intSampleRate = 8000;
            if (qualitySettings.indexOf("48") > 0)
                intSampleRate = 48000;
        }
        else if (qualitySettings.indexOf("16") > 0)
            intSampleRate = 16000;
        else if (qualitySettings.indexOf("24") > 0)
            intSampleRate = 24000;
        else if (qualitySettings.indexOf("32") > 0)
            intSampleRate = 32000;
        else if (qualitySettings.indexOf("44") > 0)
            intSampleRate = 44100;
        return intSampleRate;
    }
}
