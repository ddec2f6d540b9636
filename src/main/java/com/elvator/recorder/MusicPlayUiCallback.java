/*
 * Forwards events to the play screen. The end event closes it. Each progress event shows the path,
 * moves the seek bar to the mapped position and reattaches the seek listener.
 */
package com.elvator.recorder;

final class MusicPlayUiCallback implements RecordStatusListener {
	final MusicPlayUI ui;

	MusicPlayUiCallback(MusicPlayUI ui) {
		this.ui = ui;
	}

	@Override
	public final void onRecordEnd() {
		ui.finish();
	}

	@Override
	public final void onRecordEvent(String filePath, int duration) {
		ui.musicNameView.setText(filePath);
		MusicPlayUI.seekBar.setProgress(ui.markManager.mapToEditedPos(duration));
		MusicPlayUI.seekBar.setOnSeekBarChangeListener(ui.seekBarListener);
	}
}
