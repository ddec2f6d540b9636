/*
 * Validator that rejects empty input: translate returns an error message for null or empty text
 * and null otherwise, and a count of -1 turns off the length hints.
 */
package com.elvator.support.dialog;

import com.elvator.support.SpeechHelper;

final class DefaultValidator implements ItemProvider {
    public final int getCount() {
        return -1;
    }

    public final String translate(String input) {
        return SpeechHelper.isEmpty(input) ? "输入内容不能为空" : null;
    }

    public final String getTitle() {
        return "输入内容不能为空";
    }
}
