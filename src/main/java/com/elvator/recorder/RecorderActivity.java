/*
 * List activity whose main menu has three entries, for creating, viewing and configuring
 * recordings; menu levels are pushed and popped through the base class. Click listeners and page
 * loaders are fields built around this activity. onActivityResult finishes the dialogs: it deletes
 * the selected file, confirms the launch helper or rebuilds a list. On creation, a session already
 * running in RecordService reopens RecordWindows in reattach mode.
 */
package com.elvator.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.elvator.common.Config;
import com.elvator.common.DeviceUtil;
import com.elvator.common.LaunchHelper;
import com.elvator.common.NavigationLevel;
import com.elvator.common.PageListener;
import com.elvator.common.SpeechManager;
import com.elvator.support.ui.CommonListActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class RecorderActivity extends CommonListActivity {
	FilenameFilter recordFileFilter = new AudioFileFilter(this);

	int[] menuItemNames = new int[] { R.string.createrecord, R.string.viewrecord, R.string.recordset };
	AdapterView.OnItemClickListener menuClickListener = new MainMenuClickListener(this);
	PageListener mainMenuItemsBuilder = new MainMenuItemsBuilder(this);

	final File getRecordDirectory() {
		// The configured "filepath" wins over this default archive folder under storage.
		String defaultPath = DeviceUtil.getStorageDirectory(formContext).getAbsolutePath() + File.separator + "音频存档";
		String configuredPath = Config.getInstance().getString("filepath", defaultPath);

		// Null only when storage is unavailable; the returned directory may not exist.
		if (DeviceUtil.isStorageAvailable(this)) {
			return new File(configuredPath);
		}

		return null;
	}

	final int countRecordings() {
		File directory = getRecordDirectory();
		File[] recordings = null;

		// A missing path, a plain file or a failed listing leaves recordings null.
		if ((directory != null) && directory.exists() && directory.isDirectory()) {
			recordings = directory.listFiles(recordFileFilter);
		}

		// Returns -1 rather than 0 when nothing could be listed, so callers can tell that case
		// from an empty folder.
		return (recordings != null) ? recordings.length : -1;
	}

	AdapterView.OnItemClickListener mainListClickListener = new MainListClickListener(this);
	AdapterView.OnItemClickListener settingsClickListener = new SettingsClickListener(this);
	int[] formatNames = new int[] { R.string.mp3, R.string.amr, R.string.g3p };
	AdapterView.OnItemClickListener formatClickListener = new FormatSelectListener(this);
	int[] sampleRates = new int[] { 8000, 16000, 24000, 32000, 44100, 48000 };
	AdapterView.OnItemClickListener sampleRateClickListener = new SampleRateSelectListener(this);

	// Maps a format name resource to its file extension
	static String getFormatExtension(int formatName) {
		String extension = null;
		switch (formatName) {
		case R.string.mp3:
			extension = "mp3";
			break;
		case R.string.amr:
			extension = "amr";
			break;
		case R.string.g3p:
			extension = "3gp";
			break;
		// Any other resource id gives null.
		default:
			break;
		}
		return extension;
	}

	// Maps a sample rate to its spoken quality label
	static String getSampleRateLabel(int sampleRate) {
		String label = null;
		switch (sampleRate) {
		case 8000:
			label = "超低品质8KHz";
			break;
		case 16000:
			label = "低品质16KHz";
			break;
		case 24000:
			label = "中品质24KHz";
			break;
		case 32000:
			label = "中高品质32KHz";
			break;
		// 44100 is labelled 44KHz.
		case 44100:
			label = "高品质44KHz";
			break;
		case 48000:
			label = "超高品质48KHz";
			break;
		// Rates other than the six in sampleRates give null.
		default:
			break;
		}
		return label;
	}

	static void startListTask(RecorderActivity activity) {
		activity.pushHandler(new PlaySpeedListMenu(activity, activity));
	}

	PageListener sampleRateListBuilder = new SampleRateListBuilder(this);

	PageListener settingsListBuilder = new SettingsListBuilder(this);

	private LaunchHelper listHelper;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 confirms a delete. The database entry is removed only when the file delete
		// succeeds, but scanPath runs either way.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if (selectedFile != null) {
					if (selectedFile.exists() && selectedFile.isFile()) {
						if (selectedFile.delete()) {
							SpeechManager.getInstance().speakNow("删除成功");
							RecordInfoDb infoDb = new RecordInfoDb(this, selectedFile);
							infoDb.deleteRecord();
							infoDb.close();
						} else {
							SpeechManager.getInstance().speakNow("删除失败");
						}
					}
					RecordService.scanPath(this, selectedFile.getAbsolutePath());

					// With recordings left, go back one level; with 0, or -1 for no readable
					// folder, go back two levels.
					if (countRecordings() > 0) {
						goBack(this);
					} else {
						goBackLevels(this, 2);
					}
				}
			}
		} else if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				if (listHelper != null) {
					listHelper.onConfirmed();
				}
			}
		} else if (requestCode == 2) {
			// Requests 2 and 3 rebuild the main menu or the settings list and refresh the adapter.
			if (resultCode == RESULT_OK) {
				mainMenuItemsBuilder.onActivate();
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				settingsListBuilder.onActivate();
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Level 1 is the main menu, so back leaves the activity; deeper levels pop one.
		if (navigationLevel == 1) {
			super.onBackPressed();
		} else {
			goBack(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NavigationLevel menuLevel = new NavigationLevel(menuItemNames, menuClickListener, null, null);
		menuLevel.setAnnouncementAndHelp(getString(R.string.record_w), getString(R.string.record_w)
				+ "，该界面是个列表界面，自上而下共有3个选项：启动录音,查看录音和录音设置。点击启动录音就进入录音界面。点击查看录音，进入当前设置的录音文件夹路径，并以把录音文件显示出来。点击录音设置，可以设置录音格式，音质以及录音路径的设置");
		pushLevel(this, menuLevel);

		listHelper = new LaunchHelper(getString(R.string.app_name), this);
		listHelper.start();

		RecordService service = RecordService.getInstance();
		// Any nonzero state means a session is recording or paused, so its screen is reopened
		// without starting a new one.
		if (service != null && service.getState() != 0) {
			Intent intent = new Intent(getApplication(), RecordWindows.class);
			intent.putExtra("resumeRecordWindows", true);
			this.startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds the speech service before the base class tears the activity down.
		DMRecorderApplication.unbindSpeakService(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.c.a.b.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.c.a.b.b(this);
	}

	List recordFiles = new ArrayList();

	PageListener fileListLoader = new RecorderFileListLoader(this);

	File selectedFile = null;
	PageListener recordMenuLoader = new RecorderMenuLoader(this);

	AdapterView.OnItemClickListener recordListClickListener = new RecordListClickListener(this);

	AdapterView.OnItemClickListener recordActionListener = new RecordItemActionListener(this);
}
