/*
 * Holds the editing state for one recording: a pending start and end point, the ranges deleted so
 * far, and marks added while editing. Each Selection is built from both points on the edited
 * timeline and both mapped back to the original audio, and mapToOriginalPos and mapToEditedPos
 * convert between the two timelines. onSelectPoint collects two points and opens EditMenuScreen,
 * which appends deletions here. cutAudio later writes the original audio without those ranges.
 */
package com.elvator.recorder;

import android.app.Activity;
import android.media.MediaExtractor;

import com.elvator.recorder.bean.Mark;
import com.elvator.recorder.bean.Selection;
import com.elvator.support.SpeechHelper;
import com.elvator.support.dialog.EditTextDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SelectionEditor {
    /**
     * Set together with startPoint by onSelectPoint; EditMenuScreen resets both to -1 after
     * deleting or cancelling.
     */
    int endPoint;
    final List marks = new ArrayList();
    /**
     * Holds the deleted ranges in the order they were deleted; the position mappings depend on
     * that order.
     */
    final List selections = new ArrayList();
    int startPoint = -1;

    boolean isInSelection(Mark mark) {
        int pos = mark.getPos();
        for (int i = 0; i < this.selections.size(); i++) {
            Selection selection = (Selection) this.selections.get(i);
            // The bounds are strict, so a mark exactly on a range's edge is not counted as inside
            // it.
            if (selection.getAudioStartPos() < pos && pos < selection.getAudioEndPos()) {
                return true;
            }
        }
        return false;
    }

    static boolean copyFile(String src, String dest) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // dest is opened first, so a missing src still creates dest, which the catch then
            // deletes; any failure returns false.
            outputStream = new FileOutputStream(dest);
            inputStream = new FileInputStream(src);
            byte[] buffer = new byte[2048];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            outputStream.close();
            // Streams are set to null after closing so that the finally block does not close them
            // again.
            outputStream = null;
            inputStream.close();
            inputStream = null;
            return true;
        } catch (Exception e) {
            new File(dest).delete();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // Writes the audio track of src to dest, skipping the deleted selections
    final boolean cutAudio(String src, String dest) {
        File file = new File(dest);
        BufferedOutputStream stream = null;
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            // Precondition: selections is non-empty. A sorted copy is consumed in order of audio
            // position, whatever order the ranges were deleted in. Positions are ms; extractor
            // times are microseconds, hence *1000 (as long: recordings run past 35 minutes).
            List sorted = new ArrayList(this.selections);
            Collections.sort(sorted);
            extractor.setDataSource(src);
            int track = AudioTrackHelper.findAudioTrack(extractor);
            if (track < 0) {
                return false;
            }
            extractor.selectTrack(track);
            // Sample bytes are written back to back with no container, through a 200 KB buffer.
            stream = new BufferedOutputStream(new FileOutputStream(file), 204800);
            int index = 0;
            Selection selection = (Selection) sorted.get(0);
            extractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true) {
                ByteBuffer buffer = ByteBuffer.allocate(204800);
                int readSampleData = extractor.readSampleData(buffer, 0);
                long sampleTime = extractor.getSampleTime();
                // On reaching a deleted range, seek to its end (unless an earlier, wider range has
                // already passed it) and read again without advancing. At the end of the stream
                // sampleTime is -1, so the loop then breaks.
                if (selection != null && sampleTime >= selection.getAudioStartPos() * 1000L) {
                    index++;
                    if (sampleTime < selection.getAudioEndPos() * 1000L)
                        extractor.seekTo(selection.getAudioEndPos() * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    selection = index < sorted.size() ? (Selection) sorted.get(index) : null;
                    continue;
                }
                if (readSampleData <= 0) {
                    break;
                }
                byte[] data = new byte[readSampleData];
                buffer.get(data, 0, readSampleData);
                stream.write(data);
                extractor.advance();
            }
            stream.flush();
            stream.close();
            stream = null;
            extractor.release();
            extractor = null;
            // An empty result file is deleted and counts as a failure.
            if (file.length() == 0L) {
                file.delete();
                return false;
            }
            return true;
        } catch (IOException e) {
            // On an I/O error both the extractor and the stream are released and the partial file
            // is deleted.
            e.printStackTrace();
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                stream = null;
            }
            file.delete();
            return false;
        } finally {
            if (extractor != null) {
                extractor.release();
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final int subtractSelectedDuration(int duration) {
        // Gives the length left after deletion: for example, 60000 with ranges whose durations are
        // 5000 and 3000 gives 52000.
        int ret = duration;
        for (Selection selection : (List<Selection>) this.selections) {
            ret -= selection.getSelectDuration();
        }
        return ret;
    }

    public final List getAllMarks(RecordInfoDb record) {
        // Merges the stored marks with the pending ones into a new list, drops those inside a
        // deleted range, and sorts by Mark's ordering.
        List marks = record.getMarks();
        List list = new ArrayList();
        if (marks != null) {
            list.addAll(marks);
        }
        list.addAll(this.marks);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            if (isInSelection((Mark) it.next())) {
                it.remove();
            }
        }
        Collections.sort(list);
        return list;
    }

    public final void showAddMarkDialog(Activity activity, RecordInfoDb record, int pos, boolean inSelection) {
        int size;
        // The default name numbers from the list the mark will join, pending marks during an edit
        // and stored ones otherwise; for example, three stored marks suggest 4.
        if (inSelection) {
            size = this.marks.size();
        } else {
            size = record.getMarkCount();
        }
        EditTextDialog.showInputDialog(activity, "请输入标记名称", "标记" + (size + 1), 1, EditTextDialog.defaultValidator, new MarkNameCallback(this, pos, inSelection, record));
    }

    public final void onSelectPoint(MusicPlayUI ui, int pointMs) {
        // The first call sets the start. A second point less than 200 from the start is rejected
        // and the start is kept. Otherwise the two points are ordered before the menu opens, so a
        // start of 5000 followed by 3000 gives a range from 3000 to 5000.
        if (this.startPoint == -1) {
            this.startPoint = pointMs;
            SpeechHelper.speakNow("设为起始点");
        } else if (Math.abs(pointMs - this.startPoint) < 200) {
            SpeechHelper.speak("结束点和起始点距离太小！");
        } else {
            if (pointMs < this.startPoint) {
                this.endPoint = this.startPoint;
                this.startPoint = pointMs;
            } else {
                this.endPoint = pointMs;
            }
            ListNavigationDialog.open(ui, "操作菜单", new EditMenuScreen(this, ui));
        }
    }

    public final boolean hasStartPoint() {
        return this.startPoint != -1;
    }

    public final int mapToOriginalPos(int posInEdited) {
        int pos = posInEdited;
        // Undoes deletions newest first: each startPos was taken on the timeline left by the
        // earlier deletions, so going in reverse rebuilds those timelines. For example, with a
        // range at 1000 lasting 500, edited 1200 becomes 1700 and edited 800 stays 800.
        for (int i = this.selections.size() - 1; i >= 0; i--) {
            Selection selection = (Selection) this.selections.get(i);
            pos = pos >= selection.getStartPos() ? selection.getSelectDuration() + pos : pos;
        }
        return pos;
    }

    public final boolean hasSelections() {
        // True if either a deletion or a pending mark exists.
        return (this.selections.isEmpty() && this.marks.isEmpty()) ? false : true;
    }

    public final int mapToEditedPos(int posInOriginal) {
        int pos = posInOriginal;
        // Walks the deletions oldest first, taking each duration off once the position reaches
        // that range's endPos; for example, an endPos of 1500 with duration 500 turns 2000 into
        // 1500.
        for (int i = 0; i < this.selections.size(); i++) {
            Selection selection = (Selection) this.selections.get(i);
            if (pos >= selection.getEndPos()) {
                pos -= selection.getSelectDuration();
            }
        }
        return pos;
    }

    public final Selection findSelectionAt(int pos) {
        // The bounds are inclusive, unlike isInSelection; the first matching range in deletion
        // order wins, or null is returned if none matches.
        for (int i = 0; i < this.selections.size(); i++) {
            Selection selection = (Selection) this.selections.get(i);
            if (selection.getAudioStartPos() <= pos && pos <= selection.getAudioEndPos()) {
                return selection;
            }
        }
        return null;
    }
}
