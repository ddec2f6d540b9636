/*
 * Callback that receives a single selected string through onSelected.
 */
package com.elvator.support.dialog;

public interface StringCallback {
    void onSelected(String selected);
}
