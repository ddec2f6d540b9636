/*
 * Operation page for one mark, offering jump, rename and delete. Each item id selects its action
 * in onCommonItem. Jump and delete return to the previous page at once, while rename opens a
 * dialog that MarkRenameCallback completes.
 */
package com.elvator.recorder;

import com.elvator.common.ListItem;
import com.elvator.recorder.bean.Mark;
import com.elvator.support.SpeechHelper;
import com.elvator.support.dialog.EditTextDialog;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListPageHandler;

import java.util.List;

final class MarkOperationPage extends ListPageHandler {

	final MarksActivity marksActivity;
	final Mark mark;

	MarkOperationPage(MarksActivity activity, CommonListActivity markListActivity, Mark mark) {
		super(markListActivity);
		this.marksActivity = activity;
		this.mark = mark;
	}

	@Override
	public void onCommonItem(ListItem item) {
		// These ids match the ones given to the items in loadItems: 0 jump, 1 rename, 2 delete.
		switch (item.id) {
		case 0:
			int pos = mark.getPos();
			// Opens the player on the activity's mark file at the mark's position.
			MusicPlayUI.launchAt(activity, marksActivity.markFile, pos);
			activity.goBack();
			break;
		case 2:
			marksActivity.markStore.removeMark(mark);
			SpeechHelper.speakNow("删除成功");
			activity.goBack();
			break;
		case 1:
			// The dialog is prefilled with the current title.
			EditTextDialog.showInputDialog(activity, "请输入标记名称", mark.getTitle(), 1, EditTextDialog.defaultValidator, new MarkRenameCallback(this));
			break;
		}
	}

	@Override
	public void loadItems(List items) {
		items.add(new ListItem(0, "跳转"));
		items.add(new ListItem(1, "标记命名"));
		items.add(new ListItem(2, "删除标记"));
	}

	@Override
	public String getPageTitle() {
		return "标记操作界面";
	}
}
