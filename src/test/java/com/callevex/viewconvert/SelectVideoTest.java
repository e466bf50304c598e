/*
 * Drives Select_Video against DeviceVideos, registered as the "media" provider. It checks that the
 * list is newest first, that rows show name, size and length, and that a tap opens ViewVideo with
 * the path in an extra and in Global. It also checks that rows keep their own thumbnail when a
 * thumbnail lookup throws or an item is removed, and how file sizes pick their unit.
 */
package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;


/** Pick a video: Select_Video lists the device's videos, newest first, and opens ViewVideo. */
@RunWith(RobolectricTestRunner.class)
public class SelectVideoTest {
	/**
	 * Kept so each test can read intents and finishing state from the activity that
	 * openSelectVideo built.
	 */
	private Select_Video activity;

	@Before
	public void runBackgroundTasksAtOnce() {
		// Lets the video list load before setup() returns, while the progress dialog is still the
		// latest dialog.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private ListView openSelectVideo() {
		// MediaStore's authority is "media", so registering the fake provider there routes
		// Select_Video's queries to it.
		Robolectric.setupContentProvider(DeviceVideos.class, "media");
		activity = Robolectric.buildActivity(Select_Video.class).setup().get();
		assertEquals("Please wait...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		return (ListView) activity.findViewById(R.id.VideogridViewlist);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsVideosNewestFirstAndOpensTheTappedOne() {
		// newestId is static and one test changes it, so each test sets the value it needs.
		DeviceVideos.newestId = 2L;
		ListView list = openSelectVideo();
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View newest = adapter.getView(0, null, list);
		assertEquals("new.mp4", text(newest, R.id.tv_title_video));
		// 2048 bytes is exactly 2 KB; a length of 5000 ms shows as 00:05.
		assertEquals("2 KB", text(newest, R.id.tv_size));
		assertEquals("00:05", text(newest, R.id.tv_vedio_duration));
		View oldest = adapter.getView(1, null, list);
		// 1572864 bytes is 1.5 × 1024 × 1024, hence 1.5 MB; 125000 ms is 2 min 5 s.
		assertEquals("1.5 MB", text(oldest, R.id.tv_size));
		assertEquals("02:05", text(oldest, R.id.tv_vedio_duration));

		// Tapping the older row must pass its path both as the "videofilename" extra and through
		// Global.
		oldest.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewVideo.class.getName(), open.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/old.mp4", open.getStringExtra("videofilename"));
		assertEquals("old.mp4", Global.video_name);
		assertEquals("/sdcard/DCIM/old.mp4", Global.video_filepath);

		// Back finishes the screen instead of leaving it under the next one.
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rowsKeepTheirOwnThumbnailWhenOneFailsOrIsRemoved() {
		// 4294967296 is 2^32, too large for an int, so the thumbnail lookup for this row throws;
		// both rows must still list.
		DeviceVideos.newestId = "4294967296";
		ListView list = openSelectVideo();
		assertEquals("new.mp4", text(list.getAdapter().getView(0, null, list), R.id.tv_title_video));
		assertEquals("old.mp4", text(list.getAdapter().getView(1, null, list), R.id.tv_title_video));

		VideoCursorAdapter adapter = (VideoCursorAdapter) list.getAdapter();
		Bitmap oldThumb = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// bmp holds one thumbnail per row, so after removing row 0 the older video moves up to row
		// 0 and must bring its own bitmap along.
		adapter.bmp.set(1, oldThumb);
		adapter.removeItem(0);
		View row = adapter.getView(0, null, list);
		assertEquals("old.mp4", text(row, R.id.tv_title_video));
		assertSame(oldThumb, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image_preview)).getDrawable()).getBitmap());
	}

	@Test
	public void fileSizeTakesTheUnitOfItsMagnitude() {
		// Zero and negative sizes both give "0" with no unit.
		assertEquals("0", VideoCursorAdapter.getFileSize(0));
		assertEquals("0", VideoCursorAdapter.getFileSize(-1));
		assertEquals("512 B", VideoCursorAdapter.getFileSize(512));
		// 1536 is 1.5 × 1024, so it reads 1.5 KB rather than 1536 B.
		assertEquals("1.5 KB", VideoCursorAdapter.getFileSize(1536));
		assertEquals("1.5 MB", VideoCursorAdapter.getFileSize(1572864));
	}
}
