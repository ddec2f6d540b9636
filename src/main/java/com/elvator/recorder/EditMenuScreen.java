/*
 * Action menu opened by SelectionEditor once both ends of a range are chosen. It lists play,
 * delete and cancel entries, and on a choice builds a Selection from the editor's current points,
 * then plays it, records it as deleted, or clears the points.
 */
package com.elvator.recorder;

import com.elvator.common.ListItem;
import com.elvator.recorder.bean.Selection;
import com.elvator.support.SpeechHelper;

import java.util.List;

final class EditMenuScreen extends MenuPage {
    final SelectionEditor editor;
    final MusicPlayUI ui;

    EditMenuScreen(SelectionEditor selectionEditor, MusicPlayUI musicPlayUI) {
        this.editor = selectionEditor;
        this.ui = musicPlayUI;
    }

    @Override
    public final String getTitle() {
        return "\u64cd\u4f5c\u83dc\u5355\u754c\u9762";
    }

    @Override
    public final void onItemSelected(ListNavigationDialog listNavigationDialog, ListItem listItem) {
        Selection selection;
        switch (listItem.id) {
            case 0:
                // Play returns before the dismiss below, so the dialog stays open and goes to the
                // UI along with the range.
                selection = new Selection(this.editor.startPoint, this.editor.endPoint, this.editor.mapToOriginalPos(this.editor.startPoint), this.editor.mapToOriginalPos(this.editor.endPoint));
                this.ui.playSelection(selection, listNavigationDialog);
                return;
            case 1:
                // The Selection is built before the add below, so mapToOriginalPos maps the points
                // through the earlier deletions only, not through this one.
                selection = new Selection(this.editor.startPoint, this.editor.endPoint, this.editor.mapToOriginalPos(this.editor.startPoint), this.editor.mapToOriginalPos(this.editor.endPoint));
                this.editor.selections.add(selection);
                this.ui.deleteSelection(selection);
                // Resetting both points to -1 makes hasStartPoint false, so the next point picked
                // starts a new range.
                this.editor.startPoint = -1;
                this.editor.endPoint = -1;
                break;
            case 2:
                this.editor.startPoint = -1;
                this.editor.endPoint = -1;
                SpeechHelper.speak("\u5df2\u53d6\u6d88\u9009\u62e9");
                break;
        }
        listNavigationDialog.dismiss();
    }

    @Override
    public final void loadItems(List list) {
        MusicPlayServiceHolder.getInstance().getService();
        // The first entry reads as pause or play, depending on whether the service is playing.
        String playLabel = MusicPlayService.isPlaying() ? "\u6682\u505c" : "\u64ad\u653e";
        list.add(new ListItem(0, playLabel));
        list.add(new ListItem(1, "\u5220\u9664\u9009\u533a"));
        list.add(new ListItem(2, "\u53d6\u6d88\u9009\u62e9"));
    }
}
