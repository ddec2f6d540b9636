/*
 * Applies the entered text as the page's mark title, passes the mark to the store's addMark,
 * speaks a confirmation and returns to the previous page.
 */
package com.elvator.recorder;

import com.elvator.support.SpeechHelper;
import com.elvator.support.dialog.StringCallback;

final class MarkRenameCallback implements StringCallback {

	final MarkOperationPage page;

	MarkRenameCallback(MarkOperationPage markOperationPage) {
		this.page = markOperationPage;
	}

	@Override
	public void onSelected(String text) {
		page.mark.setTitle(text);
		page.marksActivity.markStore.addMark(page.mark);
		SpeechHelper.speakNow("标记命名成功");
		page.activity.goBack();
	}

}
