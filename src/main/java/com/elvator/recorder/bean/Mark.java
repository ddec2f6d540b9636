/*
 * A list item holding a title and an integer position. The title serves as both its display item
 * and its spoken text, marks sort by position, and jsonFilter limits fastjson output to the title
 * and pos properties.
 */
package com.elvator.recorder.bean;

import com.alibaba.fastjson.serializer.PropertyFilter;
import com.elvator.common.BaseListItem;

public class Mark extends BaseListItem implements Comparable {
    public static PropertyFilter jsonFilter = new PropertyFilter() {
        @Override
        public boolean apply(Object object, String name, Object value) {
            // Only these two property names pass; any other property the serializer finds is left
            // out of the JSON.
            return "title".equals(name) || "pos".equals(name);
        }
    };
    private String title;
    private int pos;

    public Mark() {
    }

    public Mark(String title, int pos) {
        this.title = title;
        this.pos = pos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getTitle() {
        return title;
    }

    public int getPos() {
        return pos;
    }

    @Override
    protected String getItem() {
        return title;
    }

    @Override
    protected String getSpeakString() {
        return title;
    }

    @Override
    public int compareTo(Object another) {
        if (another instanceof Mark) {
            Mark someMark = (Mark) another;
            // Ascending by pos: a mark at 30 compared with one at 10 yields 20, so it sorts after.
            return pos - someMark.pos;
        }
        // Anything that is not a Mark compares as equal.
        return 0;
    }

}
