package com.elvator.recorder;

import com.elvator.support.dialog.ItemProvider;

    final class DecibelInputValidator implements ItemProvider
    {
        DecibelInputValidator(SettingsClickListener paramSettingsClickListener) {
            this.settingsListener = paramSettingsClickListener;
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
        public String translate(String paramString)
        {
            String s = "输入有误，请输入20至100的数值";
            int n = 0;
            try
            {
                n = Integer.valueOf(paramString);
            }
            catch (Exception localException)
            {
                return s;
            }
            if ((n <= 100) && (n >= 20)) {
                return null;
            }
            return s;
        }
        final SettingsClickListener settingsListener;
    }
