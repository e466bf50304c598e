/*
 * Checks MyVideo against a real VideoConvert folder on the emulated external storage. It must list
 * only the video files, publish their paths in grid order through Global.array, and, when a cell
 * is tapped, hand that file and its index to VideoPlay through Global. A second test checks the
 * toast shown when the folder is absent. Background loading runs inline, so the grid is filled
 * when setup() returns.
 */
package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** My Album: MyVideo shows the converted files of VideoConvert and opens VideoPlay on one. */
@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {
	@Before
	public void runBackgroundTasksAtOnce() {
		// Lets the album's background scan finish before setup() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void showsTheConvertedFilesAndPlaysTheTappedOne() throws Exception {
		// Storage must report as mounted, or the folder under the external storage directory would
		// not be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "VideoConvert");
		folder.mkdirs();
		Clips.make(new File(folder, "convert1.mp4"), 1);
		Clips.make(new File(folder, "convert2.avi"), 1);
		// A non-video file sits beside the clips; the count of 2 below shows that it is left out
		// of the grid.
		new File(folder, "vk.log").createNewFile();

		MyVideo album = Robolectric.buildActivity(MyVideo.class).setup().get();
		assertEquals("My Album", ((TextView) album.findViewById(R.id.tvVideolistname2)).getText().toString());
		GridView grid = (GridView) album.findViewById(R.id.VideogridView);
		assertEquals(2, grid.getAdapter().getCount());
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			paths.add(new File(folder, ((TextView) cell.findViewById(R.id.file_name)).getText().toString()).getPath());
		}
		// Global.array must hold the full paths in the same order as the grid cells, since
		// VideoPlay later steps through that list.
		assertEquals(paths, Global.array);

		// Tapping the second cell (index 1) must set both the file to play and its index in the
		// album list, then start VideoPlay.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent play = shadowOf(album).getNextStartedActivity();
		assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals(paths.get(1), Global.output_filepreview_name);
		assertEquals(1, Global.videofileint);
	}

	@Test
	public void missingFolderSaysNoVideoFound() {
		// No VideoConvert folder is created in this test, so the album has nothing to scan.
		Robolectric.buildActivity(MyVideo.class).setup();
		assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
	}
}
