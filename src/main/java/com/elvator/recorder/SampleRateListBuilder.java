/*
 * Fills the sample-rate page with one SettingItem per rate in activity.sampleRates, using the rate
 * itself as the item code and its label as the text.
 */
package com.elvator.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.elvator.common.PageListener;

    final class SampleRateListBuilder implements PageListener
    {
        final RecorderActivity activity;

        SampleRateListBuilder(RecorderActivity activity) {this.activity = activity;}

        @Override
        public final void onActivate()
        {
            activity.items.clear();
            // 只列出设备支持的采样率
            for (int i = 0; i < activity.sampleRates.length; i++) {
                // getMinBufferSize returns a negative error code for a rate the device cannot
                // record in 16-bit mono, so such rates are left out.
                if (AudioRecord.getMinBufferSize(activity.sampleRates[i], AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) <= 0)
                    continue;
                activity.items.add(new SettingItem(activity, activity.sampleRates[i], RecorderActivity.getSampleRateLabel(activity.sampleRates[i])));
            }
        }
    }
