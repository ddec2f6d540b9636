/*
 * Lists the marks stored for one recording. launch passes the file's absolute path as the "path"
 * extra. onCreate opens a RecordInfoDb for that file, then either announces that no marks exist
 * and finishes, or pushes a MarkListPage with a null query. loadMarks pushes further pages for a
 * query.
 */
package com.elvator.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvator.support.SpeechHelper;
import com.elvator.support.ui.CommonListActivity;

import java.io.File;

public class MarksActivity extends CommonListActivity {

	File markFile;
	RecordInfoDb markStore;

	public static void launch(Activity activity, File file) {
		Intent intent = new Intent(activity, MarksActivity.class);
		intent.putExtra("path", file.getAbsolutePath());
		activity.startActivity(intent);
	}

	void loadMarks(String query) {
		this.pushHandler(new MarkListPage(this, this, query));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = this.getIntent().getStringExtra("path");
		markFile = new File(path);
		markStore = new RecordInfoDb(this, markFile);
		if (!markStore.hasMarks()) {
			SpeechHelper.speakNow("您还未添加任何标记!");
			finish();
		} else {
			loadMarks(null);
		}
	}

	@Override
	protected void onDestroy() {
		// markStore is assigned before the hasMarks check, so it is non-null here even when
		// onCreate finished early.
		markStore.close();
		super.onDestroy();
	}
}
