/*
 * Orders File objects by their lastModified time so that the newest recordings come first.
 */
package com.elvator.recorder;

import java.io.File;
import java.util.Comparator;

    public final class FileModifiedComparator implements Comparator
    {
        final RecorderActivity activity;

        public FileModifiedComparator(RecorderActivity activity) {this.activity = activity;}

        /**
         * Explicit comparisons, rather than subtracting long timestamps, avoid overflowing int.
         * Files with equal times return 0.
         */
        public final int compare(Object o1, Object o2)
        {
            File file1 = (File)o1;
            File file2 = (File)o2;
            // 按修改时间从新到旧排序
            return file1.lastModified() < file2.lastModified() ? 1 : (file1.lastModified() > file2.lastModified() ? -1 : 0);
        }
    }
