/*
 * Orders File entries so that directories come before files. Two entries of the same kind are
 * ordered by name with String.compareTo, which is case-sensitive, so "Z" sorts before "a".
 */
package com.elvator.support.file;

import java.io.File;
import java.util.Comparator;

final class DirectoryComparator implements Comparator {

    final DirectorySelector owner;

    DirectoryComparator(DirectorySelector owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object first, Object second) {
        File file1 = (File) first;
        File file2 = (File) second;
        if (file1.isDirectory() && file2.isFile()) {
            return -1;
        }
        if (file1.isFile() && file2.isDirectory()) {
            return 1;
        }
        return file1.getName().compareTo(file2.getName());
    }
}
