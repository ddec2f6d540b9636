/*
 * Accepts an entry only when it is a writable, non-hidden directory. The child's full path is
 * rebuilt from the parent's absolute path and the entry name.
 */
package com.elvator.support.file;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter {

    final DirectorySelector owner;

    DirectoryFilter(DirectorySelector owner) {
        this.owner = owner;
    }

    @Override
    public final boolean accept(File file, String name) {
        File target = new File(file.getAbsolutePath() + File.separator + name);
        return !target.isHidden() && target.isDirectory() && target.canWrite();
    }
}
