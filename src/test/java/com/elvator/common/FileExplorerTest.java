/*
 * Robolectric tests that build a folder tree on the shadowed shared storage, start FileExplorer
 * with TargetPath and InvokeType extras, and check the names in its items list, its
 * navigationLevel, its list selection and the result it returns. Clicks go to whichever of the
 * explorer's two list views exists, at the position of the named item. InvokeType 1 lists folders
 * and mp3 files in either letter case, 3 lists files ending in the Suffix extra, and 4 lists vcf
 * files. A missing type, or type 3 without a suffix, cancels at once.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The common FileExplorer browsing a folder tree made here. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FileExplorerTest {

	/** A folder on the shared storage, mounted as a device has it. */
	private static File newFolder(String name) {
		// Marked mounted before use, so code that checks the storage state treats the storage as
		// present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		// Does nothing harmful when the folder already exists.
		dir.mkdirs();
		return dir;
	}

	private static FileExplorer start(Intent intent) {
		return Robolectric.buildActivity(FileExplorer.class, intent).setup().get();
	}

	/** As Android runs an activity that finishes in onCreate: created only. */
	private static FileExplorer create(Intent intent) {
		return Robolectric.buildActivity(FileExplorer.class, intent).create().get();
	}

	private static List<String> names(FileExplorer explorer) {
		List<String> names = new ArrayList<String>();
		for (Object item : explorer.items)
			names.add(((ListItem) item).name);
		return names;
	}

	private static void click(FileExplorer explorer, String name) {
		int position = names(explorer).indexOf(name);
		// Only one of the two list views is in use; whichever is non-null receives the click.
		AdapterView<?> list = explorer.gestureListView != null ? explorer.gestureListView : explorer.normalListView;
		list.performItemClick(null, position, position);
	}

	@Test
	public void browsesMusicAndReturnsTheChosenFile() throws Exception {
		File root = newFolder("root");
		new File(root, "Songs/inner").mkdirs();
		new File(root, "Songs/a.mp3").createNewFile();
		new File(root, "Songs/notes.txt").createNewFile();
		new File(root, "b.MP3").createNewFile();
		new File(root, "book.txt").createNewFile();

		FileExplorer explorer = start(new Intent().putExtra("TargetPath", root.getPath()).putExtra("InvokeType", 1));
		int level = explorer.navigationLevel;
		// Folders come before files, as the next listing shows with "inner" before "a.mp3".
		// book.txt and notes.txt are left out, while the upper-case MP3 extension is kept.
		assertEquals(java.util.Arrays.asList("Songs", "b.MP3"), names(explorer));

		click(explorer, "Songs");
		// Opening a folder adds one level; going back removes it and restores the parent's list.
		assertEquals(level + 1, explorer.navigationLevel);
		assertEquals(java.util.Arrays.asList("inner", "a.mp3"), names(explorer));

		explorer.onBackPressed();
		assertEquals(level, explorer.navigationLevel);
		assertEquals(java.util.Arrays.asList("Songs", "b.MP3"), names(explorer));

		// Climbing up past the storage root reaches "/", which lists the storage roots.
		explorer.onBackPressed();
		explorer.onBackPressed();
		// Two more backs from root reach the storage directory and then "/", which is level 1 and
		// lists the single mounted storage root by its full path.
		assertEquals(1, explorer.navigationLevel);
		String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertEquals(java.util.Arrays.asList(storage), names(explorer));

		// From "/" the clicks walk back down (storage, root, then the file), and picking the file
		// ends the activity with its absolute path in FilePathName.
		click(explorer, storage);
		click(explorer, "root");
		click(explorer, "b.MP3");
		assertEquals(Activity.RESULT_OK, shadowOf(explorer).getResultCode());
		assertEquals(new File(root, "b.MP3").getAbsolutePath(),
				shadowOf(explorer).getResultIntent().getStringExtra("FilePathName"));
		assertTrue(explorer.isFinishing());
	}

	@Test
	public void eachLevelAboveADeepStartKeepsItsOwnSelection() {
		// Standalone mode is switched off here because the assertions below read gestureListView,
		// which must then exist.
		ModeUtils.getInstance().setStandalone(false);
		File root = newFolder("root");
		new File(root, "a/b").mkdirs();
		new File(root, "a/c").mkdirs();
		new File(root, "x").mkdirs();
		FileExplorer explorer = start(new Intent().putExtra("TargetPath", new File(root, "a").getPath()).putExtra("InvokeType", 1));
		// Two down-key presses move the selection inside folder "a" (entries b and c) before c is
		// opened.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
			explorer.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_DPAD_DOWN));
		click(explorer, "c");
		explorer.onBackPressed();
		// Going back into "a" restores position 1, the entry c.
		assertEquals(1, explorer.gestureListView.getSelectedPosition());
		explorer.onBackPressed();
		assertEquals(java.util.Arrays.asList("a", "x"), names(explorer));
		// Going back again reaches root, which was never shown before; its list has no selection
		// (-1) instead of inheriting the one from "a".
		assertEquals(-1, explorer.gestureListView.getSelectedPosition());
	}

	@Test
	public void listsOnlyTheAskedSuffixAndVcf() throws Exception {
		File root = newFolder("root");
		new File(root, "x.log").createNewFile();
		new File(root, "y.vcf").createNewFile();
		// This name starts with a dot and is left out even though it ends in .log.
		new File(root, ".hidden.log").createNewFile();

		FileExplorer bySuffix = start(new Intent().putExtra("TargetPath", root.getPath())
				.putExtra("InvokeType", 3).putExtra("Suffix", ".log"));
		assertEquals(java.util.Arrays.asList("x.log"), names(bySuffix));

		FileExplorer vcf = start(new Intent().putExtra("TargetPath", root.getPath()).putExtra("InvokeType", 4));
		assertEquals(java.util.Arrays.asList("y.vcf"), names(vcf));
	}

	@Test
	public void missingTypeOrSuffixCancels() {
		// With no InvokeType the explorer cancels at once.
		FileExplorer noType = create(new Intent().putExtra("TargetPath", "/"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noType).getResultCode());
		assertTrue(noType.isFinishing());

		// InvokeType 3 without a Suffix extra cancels as well, even with no TargetPath.
		FileExplorer noSuffix = create(new Intent().putExtra("InvokeType", 3));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noSuffix).getResultCode());
		assertTrue(noSuffix.isFinishing());
	}
}
