/*
 * Accepts a file when its lowercased name ends in amr, mp3, 3gp or m4a; the directory and the
 * stored activity are not used.
 */
package com.elvator.recorder;

import java.io.File;
import java.io.FilenameFilter;

final class AudioFileFilter  implements FilenameFilter
{
  final RecorderActivity activity;

  AudioFileFilter(RecorderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean accept(File dir, String filename)
  {
    // This is only a suffix test, so a name such as "demp3" with no dot also passes.
    return (filename.toLowerCase().endsWith("amr")) || (filename.toLowerCase().endsWith("mp3")) || (filename.toLowerCase().endsWith("3gp")) || (filename.toLowerCase().endsWith("m4a"));
  }
}
