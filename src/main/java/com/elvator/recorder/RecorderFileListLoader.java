/*
 * On page activation, rebuilds the activity's file list. It clears both lists, gathers the files
 * in the record directory that the activity's filter accepts, sorts them with
 * FileModifiedComparator and wraps each one in an AudioFileItem.
 */
package com.elvator.recorder;

import java.io.File;
import java.util.Collections;

import com.elvator.common.PageListener;

final class RecorderFileListLoader
  implements PageListener
{
  final RecorderActivity activity;

  RecorderFileListLoader(RecorderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onActivate()
  {
    this.activity.items.clear();
    this.activity.recordFiles.clear();
    File recordDirectory = this.activity.getRecordDirectory();
    // When the directory is null, missing or not a directory, both lists stay empty.
    if ((recordDirectory != null) && (recordDirectory.exists()) && (recordDirectory.isDirectory()))
    {
      File[] files = recordDirectory.listFiles(this.activity.recordFileFilter);
      // listFiles returns null on an I/O error; that case and an empty folder add nothing but
      // still reach the sort.
      if ((files != null) && (files.length != 0))
      {
        int length = files.length;
        for (int i = 0; i < length; i++)
        {
          File file = files[i];
          this.activity.recordFiles.add(file);
        }
      }
      Collections.sort(this.activity.recordFiles, new FileModifiedComparator(this.activity));
      // items is filled in sorted order, so index i in items matches index i in recordFiles.
      for (int i = 0; i < this.activity.recordFiles.size(); i++)
        this.activity.items.add(new AudioFileItem((File)this.activity.recordFiles.get(i)));
    }
  }
}
