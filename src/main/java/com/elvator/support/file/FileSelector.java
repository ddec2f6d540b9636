/*
 * Activity that lets the caller pick a file under a starting folder, optionally limited to names
 * ending in a suffix. onCreate reads the "dir" and "suffix" intent extras, checks the folder, and
 * then either pushes the first FileListPage or finishes at once. listEntries is the shared listing
 * step, filtering with SuffixFilter and sorting with FileComparator.
 */
package com.elvator.support.file;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.elvator.support.Notifier;
import com.elvator.support.SpeechHelper;
import com.elvator.support.ui.CommonListActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileSelector extends CommonListActivity {

    File currentDir;
    private FilenameFilter filter;

    List listEntries(File file) {
        List list = Arrays.asList(file.listFiles(filter));
        Collections.sort(list, new FileComparator(this));
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText = "\u9009\u62e9\u6587\u4ef6\u754c\u9762";
        Intent intent = getIntent();
        String path = intent.getStringExtra("dir");
        String suffix = intent.getStringExtra("suffix");
        if (SpeechHelper.isEmpty(path)) {
            // When SpeechHelper.isEmpty reports the path empty, the external storage root is used
            // instead.
            path = Environment.getExternalStorageDirectory().getPath();
        }
        Notifier.log(path);
        currentDir = new File(path);
        if (!currentDir.exists() || !currentDir.isDirectory() || !currentDir.canRead()) {
            Notifier.log("\u65e0\u6cd5\u8bbf\u95ee");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", (new StringBuilder()).append("\u65e0\u6cd5\u8bbf\u95ee").append(path).append("\u6ca1\u6709\u90a3\u4e2a\u76ee\u5f55"
                    + ", \u6216\u8005\u65e0\u6cd5\u8bfb\u53d6\u76ee\u5f55").toString());
            // Failures also return RESULT_OK, so the caller tells them apart by a "result" message
            // extra rather than a "file" extra.
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            // The filter must be set before listEntries runs, since listEntries reads this field.
            filter = new SuffixFilter(this, suffix);
            List list = listEntries(currentDir);
            if (!SpeechHelper.isEmpty(list)) {
                pushHandler(new FileListPage(this, this, list));
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", "\u76ee\u5f55\u4e0b\u6ca1\u6709\u7b26\u5408\u8981\u6c42\u7684\u6587\u4ef6");
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }
}
