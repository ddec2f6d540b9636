/*
 * Contract for a source that reports an item count, a title and a string translation.
 */
package com.elvator.support.dialog;

public interface ItemProvider {
    int getCount();
    String translate(String text);
    String getTitle();
}
