/*
 * Persists per-recording state in a SQLite table keyed by the file's absolute path: the last
 * position and a JSON list of marks. The constructor loads any existing row. Each mutator changes
 * the in-memory copy and then calls save, which updates the known row or inserts a new one and
 * keeps its id. marks stays null until a row with marks is loaded or a mark is added.
 */
package com.elvator.recorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elvator.recorder.bean.Mark;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RecordInfoDb extends SQLiteOpenHelper {
    private final File file;
    private int lastPos = 0;
    private List marks;
    private int recordId = -1;

    public RecordInfoDb(Context context, File file) {
        super(context, "db_recoder", null, 1);
        this.file = file;
        // Columns are read by index, relying on the order set in onCreate: 0 is _id, 2 is lastPos
        // and 3 is marks.
        Cursor query = getReadableDatabase().query("recorder", null, "path=?", new String[]{file.getAbsolutePath()}, null, null, null);
        if (query.moveToNext()) {
            this.recordId = query.getInt(0);
            this.lastPos = query.getInt(2);
            String marksJson = query.getString(3);
            if (!TextUtils.isEmpty(marksJson)) {
                this.marks = JSON.parseArray(marksJson, Mark.class);
            }
        }
        query.close();
    }

    private void save() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("lastPos", Integer.valueOf(this.lastPos));
        if (this.marks != null) {
            contentValues.put("marks", JSON.toJSONString(this.marks, Mark.jsonFilter));
        }
        // An id of -1 means no row exists yet, so the first save inserts with the path and later
        // saves update that row; if insert fails it returns -1, and the next save tries to insert
        // again.
        if (this.recordId != -1) {
            writableDatabase.update("recorder", contentValues, "_id=" + this.recordId, null);
        } else {
            contentValues.put("path", this.file.getAbsolutePath());
            this.recordId = (int) writableDatabase.insert("recorder", null, contentValues);
        }
        writableDatabase.close();
    }

    public final void setLastPos(int lastPos) {
        this.lastPos = lastPos;
        save();
    }

    public final void removeMark(Mark mark) {
        // Needs marks to be non-null, that is, loaded or added earlier.
        this.marks.remove(mark);
        save();
    }

    public final void setMarks(List marks) {
        this.marks = marks;
        // Replacing the marks also resets the saved position to 0.
        this.lastPos = 0;
        save();
    }

    public final void addMarks(int... positions) {
        if (positions.length != 0) {
            if (this.marks == null) {
                this.marks = new ArrayList();
            }
            for (int i = 0; i < positions.length; i++) {
                // Labels number each mark as the current size plus one, so with two stored marks,
                // two new positions become 3 and 4.
                Mark mark = new Mark("\u6807\u8bb0 " + (hasMarks() ? this.marks.size() + 1 : 1), positions[i]);
                this.marks.add(mark);
            }
            save();
        }
    }

    public final boolean hasMarks() {
        return this.marks != null && !this.marks.isEmpty();
    }

    public final int getMarkCount() {
        return hasMarks() ? this.marks.size() : 0;
    }

    public final void addMark(Mark mark) {
        if (this.marks == null) {
            this.marks = new ArrayList();
        }
        // A mark already present by equals is not added, but save still runs; the list is kept
        // sorted by Mark's ordering.
        if (!this.marks.contains(mark)) {
            this.marks.add(mark);
            Collections.sort(this.marks);
        }
        save();
    }

    public final void deleteRecord() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("recorder", "_id=" + this.recordId, null);
        writableDatabase.close();
    }

    public final List getMarks() {
        return this.marks;
    }

    public final int getLastPos() {
        return this.lastPos;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table recorder(_id integer primary key autoincrement, path varchar(255), lastPos integer, marks text)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
