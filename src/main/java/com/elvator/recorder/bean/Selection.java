/*
 * A mutable range with two coordinate pairs: startPos/endPos for the selection itself and
 * audioStartPos/audioEndPos for the matching audio span. Selections sort by audio start, and
 * toString renders the bean as JSON through fastjson.
 */
package com.elvator.recorder.bean;

import com.alibaba.fastjson.JSON;

public class Selection implements Comparable<Selection> {
    private int startPos;
    private int endPos;
    private int audioStartPos;
    private int audioEndPos;

    public Selection(int startPos, int endPos, int audioStartPos, int audioEndPos) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.audioStartPos = audioStartPos;
        this.audioEndPos = audioEndPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public void setAudioStartPos(int audioStartPos) {
        this.audioStartPos = audioStartPos;
    }

    public void setAudioEndPos(int audioEndPos) {
        this.audioEndPos = audioEndPos;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }

    public int getAudioStartPos() {
        return audioStartPos;
    }

    public int getAudioEndPos() {
        return audioEndPos;
    }

    public int getSelectDuration() {
        // Length in the startPos/endPos coordinates only; for example, start 120 and end 450 give
        // 330, and a reversed range yields a negative value.
        return endPos - startPos;
    }

    public int compareTo(Selection another) {
        // Ascending by audioStartPos, ignoring the other three fields, so two selections with the
        // same audio start compare as equal.
        return this.audioStartPos - another.audioStartPos;
    }

    @Override
    public String toString() {
        // fastjson serializes through the public getters, so the output also carries a
        // selectDuration property.
        return JSON.toJSONString(this);
    }

}
