/*
 * AsyncTask that runs a dialog's TaskCallback off the UI thread and reports the outcome. A result
 * of 200 calls onSuccess and announces success, any other result announces failure, and the dialog
 * is then dismissed unless it was cancelled. Progress values are passed on to the dialog.
 */
package com.elvator.support.dialog;

import android.os.AsyncTask;

import com.elvator.common.ModeUtils;
import com.elvator.support.SpeechHelper;

public final class ProgressTask extends AsyncTask<String, Integer, Integer> {
    final ProgressTaskDialog dialog;

    public ProgressTask(ProgressTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // With no callback the result is -1; onPostExecute then skips the announcement and only
        // dismisses.
        return dialog.callback != null ? dialog.callback.runInBackground() : Integer.valueOf(-1);
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (!dialog.cancelled) {
            if (dialog.callback != null) {
                if (result == 200) {
                    dialog.callback.onSuccess();
                    String msg = dialog.taskName + "成功";
                    SpeechHelper.speakNow(msg);
                    ModeUtils.showMessage(dialog.activity, msg);
                } else {
                    String msg = dialog.taskName + "失败";
                    SpeechHelper.speakNow(msg);
                    ModeUtils.showMessage(dialog.activity, msg);
                }
            }
            // Dismissal is posted to the activity's UI thread through ProgressDismisser.
            dialog.activity.runOnUiThread(new ProgressDismisser(dialog));
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only the first progress value is used.
        Integer progress = values[0];
        if (progress != null) {
            dialog.updateProgress(progress);
        }
    }
}
