/*
 * Refills the explorer's shared item list with storage locations each time the page is activated,
 * clearing the old entries first.
 */
package com.elvator.recorder;

import com.elvator.common.PageListener;

    final class FileExplorerListBuilder implements PageListener// 文件界面
    {
        final FileExplorer explorer;

        FileExplorerListBuilder(FileExplorer fileExplorer) {this.explorer = fileExplorer;}

        @Override
        public final void onActivate()
        {
            explorer.items.clear();
            if (explorer.multiStorage)
            {
                // Only the first validPathCount paths are checked, and a path whose total size
                // comes back as 0 MB or less is left out.
                for (int i = 0; i < explorer.validPathCount; ++i)
                {
                    if (FileExplorer.getTotalSizeMb(explorer.storagePaths[i]) <= 0L)
                        continue;
                    explorer.items.add(new DirectoryItem(this, i, explorer.storageLabels[i], explorer.storagePaths[i]));
                }
            }
            else if (explorer.storageDirs[0] != null || explorer.storageDirs[1] != null)
            {
                // With a single storage, one root item for index 0 is added when either of the
                // first two storage dirs is set. If both are null the list stays empty.
                for (int i = 0; i <= 0; ++i)
                {
                    explorer.items.add(new RootDirItem(this, explorer.storageLabels[0], explorer.storagePaths[0]));
                }
            }
        }
    }
