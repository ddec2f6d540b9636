/*
 * Checks whether any stored mark's title contains the entered text. It reloads the mark list
 * filtered by that text when one does, and otherwise speaks that nothing was found.
 */
package com.elvator.recorder;

import com.elvator.recorder.bean.Mark;
import com.elvator.support.SpeechHelper;
import com.elvator.support.dialog.StringCallback;

import java.util.Iterator;

final class MarkSearchCallback implements StringCallback {

	final MarkListPage listPage;

	MarkSearchCallback(MarkListPage markListPage) {
		this.listPage = markListPage;
	}

	@Override
	public void onSelected(String text) {
		boolean exists = false;
		Iterator<Mark> it = listPage.marksActivity.markStore.getMarks().iterator();
		// Stops at the first matching title; an empty store leaves exists false.
		while (true) {
			if (!it.hasNext()) {
				break;
			} else if (it.next().getTitle().contains(text)) {
				exists = true;
				break;
			}
		}
		// Checking first avoids loading a results page that MarkListPage would close straight away
		// for having no matches.
		if (exists)
			listPage.marksActivity.loadMarks(text);
		else
			SpeechHelper.speak("找不到相关标记");
	}
}
