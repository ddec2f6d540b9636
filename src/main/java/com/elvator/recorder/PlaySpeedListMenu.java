/*
 * Offers eight playback speeds for the selected recording and opens the player at the chosen rate.
 * loadItems fills the list, and onCommonItem turns a tapped item into a speed factor.
 */
package com.elvator.recorder;

import com.elvator.common.ListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListPageHandler;

import java.util.List;

    final class PlaySpeedListMenu extends ListPageHandler
    {
        PlaySpeedListMenu(RecorderActivity recorderActivity, CommonListActivity commonListActivity)
        {
            super(commonListActivity);
            this.recorderActivity =recorderActivity;
        }

        public void onCommonItem(ListItem item)
        {
            float speed = 1.0F;
            switch (item.id)
            {
                default:
                    // Fast items take the number after the first two characters of their label and
                    // add 1: "快速0.5" gives 1.5 and "快速2.0" gives 3.0.
                    speed = 1.0F + Float.valueOf(item.name.substring(2)).floatValue();
                    break;
                // Slow items use fixed factors chosen by id and are not parsed from the label: id
                // 0 gives 0.8 and id 2 gives 0.2.
                case 0:
                    speed = 0.8F;
                    break;
                case 7:
                    speed = 0.6F;
                    break;
                case 1:
                    speed = 0.4F;
                    break;
                case 2:
                    speed = 0.2F;
                    break;

            }
            MusicPlayUI.launchWithSpeed(activity, recorderActivity.selectedFile, speed);
        }

        public void loadItems(List items)
        {
            // Ids 3 to 6 have no case of their own, so they reach the parsing default.
            items.add(new ListItem(0, "慢速0.5"));
            items.add(new ListItem(7, "慢速1.0"));
            items.add(new ListItem(1, "慢速1.5"));
            items.add(new ListItem(2, "慢速2.0"));
            items.add(new ListItem(3, "快速0.5"));
            items.add(new ListItem(4, "快速1.0"));
            items.add(new ListItem(5, "快速1.5"));
            items.add(new ListItem(6, "快速2.0"));
        }

        public String getPageTitle()
        {
            return "倍数选择";
        }

        final RecorderActivity recorderActivity;
    }
