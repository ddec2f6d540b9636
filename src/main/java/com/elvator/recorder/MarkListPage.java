/*
 * List page of the activity's marks, showing either all of them behind a search entry or only
 * those whose title contains keyword. Choosing a mark pushes its operation page. Choosing the
 * search entry opens an input dialog whose text goes to MarkSearchCallback.
 */
package com.elvator.recorder;

import com.elvator.common.BaseListItem;
import com.elvator.common.ListItem;
import com.elvator.recorder.bean.Mark;
import com.elvator.support.dialog.EditTextDialog;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.ListPageHandler;

import java.util.List;

final class MarkListPage extends ListPageHandler {

	final MarksActivity marksActivity;
	final String keyword;

	MarkListPage(MarksActivity marksActivity, CommonListActivity commonListActivity, String keyword) {
		super(commonListActivity);
		this.marksActivity = marksActivity;
		this.keyword = keyword;
	}

	@Override
	public void onItemAction(BaseListItem item) {
		Mark mark = (Mark)item;
		marksActivity.pushHandler(new MarkOperationPage(marksActivity, marksActivity, mark));
	}

	@Override
	public void onCommonItem(ListItem item) {
		EditTextDialog.showInputDialog(activity, "请输入标记关键字", null, 1, EditTextDialog.defaultValidator, new MarkSearchCallback(this));
	}

	@Override
	public void loadItems(List items) {
		List<Mark> marks;
		int count = 0;
		// With no keyword, the search entry (id 0) comes first, followed by every mark.
		if (keyword == null) {
			items.add(new ListItem(0, "标记搜索"));
			marks = marksActivity.markStore.getMarks();
			items.addAll(marks);
			count = marks.size();
		} else {
			marks = marksActivity.markStore.getMarks();
			for (Mark mark : marks) {
				// The match is a case-sensitive substring test on the title.
				if (mark.getTitle().contains(keyword)) {
					count++;
					items.add(mark);
				}
			}
		}
		// count only counts marks, so a page with no marks goes back even though the search entry
		// was added.
		if (count == 0)
			activity.goBack();
	}

	@Override
	public String getPageTitle() {
		return keyword == null ? "标记列表界面" : "搜索结果界面";
	}
}
