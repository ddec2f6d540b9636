/*
 * On page activation, replaces the activity's items with the menu of actions for a recording. Each
 * item is keyed by its string resource id and labelled with that string.
 */
package com.elvator.recorder;

import android.os.Build;

import com.elvator.common.ListItem;
import com.elvator.common.PageListener;

final class RecorderMenuLoader implements PageListener
{
  final RecorderActivity activity;

  RecorderMenuLoader(RecorderActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onActivate()
  {
    this.activity.items.clear();
    this.activity.items.add(new ListItem(R.string.playrecord, this.activity.getString(R.string.playrecord)));
    this.activity.items.add(new ListItem(R.string.continuerecord, this.activity.getString(R.string.continuerecord)));
    this.activity.items.add(new ListItem(R.string.deleterecord, this.activity.getString(R.string.deleterecord)));
    this.activity.items.add(new ListItem(R.string.edit, this.activity.getString(R.string.edit)));
    this.activity.items.add(new ListItem(R.string.marks, this.activity.getString(R.string.marks)));
    // The speed entry appears only on API level 23 and above. Below that the menu has six entries
    // instead of seven, and share sits at index 5 instead of 6.
    if (Build.VERSION.SDK_INT >= 23)
      this.activity.items.add(new ListItem(R.string.playwithspeed, this.activity.getString(R.string.playwithspeed)));
    this.activity.items.add(new ListItem(R.string.share, this.activity.getString(R.string.share)));
  }
}
