/*
 * Checks the text typed into the decibel input dialog. translate returns null to accept the text
 * and an error message to reject it.
 */
package com.elvator.recorder;

import com.elvator.support.dialog.ItemProvider;

    final class DecibelInputValidator implements ItemProvider
    {
        DecibelInputValidator(SettingsClickListener settingsListener) {
            this.settingsListener = settingsListener;
        }
        @Override
        public int getCount()
        {
            return 3;
        }

        @Override
        public String getTitle()
        {
            return "请输入20至100的数值";
        }

        @Override
        public String translate(String text)
        {
            String error = "输入有误，请输入20至100的数值";
            int level = 0;
            try
            {
                level = Integer.valueOf(text);
            }
            catch (Exception e)
            {
                return error;
            }
            // Both bounds are inclusive: "20" and "100" pass, while "19", "101" and "abc" (which
            // fails parsing above) get the error string.
            if ((level <= 100) && (level >= 20)) {
                return null;
            }
            return error;
        }
        final SettingsClickListener settingsListener;
    }
