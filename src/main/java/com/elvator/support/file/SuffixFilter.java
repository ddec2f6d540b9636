/*
 * Decides which entries the file picker shows. Hidden or unreadable entries are dropped, readable
 * folders always stay, and files must end with the suffix when one is set.
 */
package com.elvator.support.file;

import com.elvator.support.SpeechHelper;

import java.io.File;
import java.io.FilenameFilter;

final class SuffixFilter implements FilenameFilter {

    final FileSelector owner;
    final String suffix;

    SuffixFilter(FileSelector owner, String suffix) {
        this.owner = owner;
        this.suffix = suffix;
    }

    @Override
    public final boolean accept(File file, String name) {
        boolean accepted = true;
        File target = new File(file.getAbsolutePath() + File.separator + name);
        if (!target.isHidden() && target.canRead()) {
            // Directories always pass; files must match the suffix when one is given.
            if (!SpeechHelper.isEmpty(suffix) && !target.isDirectory()) {
                // endsWith is case-sensitive: with suffix ".txt", "a.txt" passes and "a.TXT" does
                // not.
                accepted = name.endsWith(suffix);
            }
        } else {
            accepted = false;
        }
        return accepted;
    }
}
