/*
 * Presents one file as a list entry: its name is the shown item and chooses the icon, the
 * description is empty, and the spoken text adds the formatted size and last-modified date to the
 * name.
 */
package com.elvator.recorder;

import com.elvator.common.DeviceUtil;
import com.elvator.common.IconListItem;

import java.io.File;

public final class AudioFileItem extends IconListItem {
    File file;

    AudioFileItem(File file) {
        this.file = file;
    }

    @Override
    protected final String getDescription() {
        return "";
    }

    @Override
    protected final int getIconResourceId() {
        String fileName = getItem();
        // The suffix test ignores case and has no dot, so any name ending in those letters gets
        // the playback icon and every other name gets 0.
        return (fileName.toLowerCase().endsWith("amr") || fileName.toLowerCase().endsWith("mp3") || fileName.toLowerCase().endsWith("3gp")) ? R.drawable.ic_mp_song_playback : 0;
    }

    @Override
    protected final String getItem() {
        return this.file.getName();
    }

    @Override
    protected final String getSpeakString() {
        return this.file.getName() + ",\u5927\u5c0f" + DeviceUtil.formatSize(this.file.length()) + ",\u521b\u5efa\u65e5\u671f" + DeviceUtil.formatDate(this.file.lastModified());
    }
}
