/*
 * List row for one setting: a code, the label shown as the item, and an optional current value
 * shown as the description, which the spoken text also reads when present.
 */
package com.elvator.recorder;

import com.elvator.common.ListItem;

final class SettingItem extends ListItem {
    final RecorderActivity recorderActivity;
    public int code;
    public String item;
    public String setting = "";

    private SettingItem(RecorderActivity recorderActivity) {
        this.recorderActivity = recorderActivity;
    }

    public SettingItem(RecorderActivity recorderActivity, int code, String item) {
        this(recorderActivity);
        this.code = code;
        this.item = item;
    }

    public SettingItem(RecorderActivity recorderActivity, int code, String item, String setting) {
        this(recorderActivity);
        this.code = code;
        this.item = item;
        this.setting = setting;
    }

    @Override
    protected final String getDescription() {
        return this.setting;
    }

    @Override
    protected final String getItem() {
        return this.item;
    }

    @Override
    protected final String getSpeakString() {
        // Both spoken forms start with the [n0] tag, and any "KHz" is replaced by fixed spoken
        // text.
        return "".equals(this.setting) ? ("[n0]" + this.item).replace("KHz", "\u5343\u8d6b\u5179") : ("[n0]" + this.item + ",\u5f53\u524d\u8bbe\u7f6e[n2]" + this.setting).replace("KHz", "\u5343\u8d6b\u5179");
    }
}
