/*
 * Background work for ProgressTask; a runInBackground result of 200 leads to onSuccess.
 */
package com.elvator.support.dialog;

public interface TaskCallback {
    public Integer runInBackground();

    public boolean onSuccess();
}
