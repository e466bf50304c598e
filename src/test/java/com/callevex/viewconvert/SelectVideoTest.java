package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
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

import java.util.Arrays;
import java.util.List;

/** Pick a video: Select_Video lists the device's videos, newest first, and opens ViewVideo. */
@RunWith(RobolectricTestRunner.class)
public class SelectVideoTest {
	/**
	 * The device's MediaStore, with two videos and no thumbnails. An _id that does not fit in an int
	 * makes the thumbnail lookup throw.
	 */
	public static class DeviceVideos extends ContentProvider {
		static Object newestId;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			Object[][] videos = { // _data, _id, _display_name, _size, duration
					{ "/sdcard/DCIM/old.mp4", 1L, "old.mp4", 1572864L, 125000 },
					{ "/sdcard/DCIM/new.mp4", newestId, "new.mp4", 2048L, 5000 } };
			List<String> columns = Arrays.asList("_data", "_id", "_display_name", "_size", "duration");
			MatrixCursor cursor = new MatrixCursor(projection);
			boolean newestFirst = "_id DESC".equals(sortOrder.trim());
			for (int i = 0; i < videos.length; i++) {
				Object[] video = videos[newestFirst ? videos.length - 1 - i : i];
				MatrixCursor.RowBuilder row = cursor.newRow();
				for (String column : projection)
					row.add(video[columns.indexOf(column)]);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "video/mp4";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Select_Video activity;

	@Before
	public void runBackgroundTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private ListView openSelectVideo() {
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
		DeviceVideos.newestId = 2L;
		ListView list = openSelectVideo();
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		View newest = adapter.getView(0, null, list);
		assertEquals("new.mp4", text(newest, R.id.tv_title_video));
		assertEquals("2 KB", text(newest, R.id.tv_size));
		assertEquals("00:05", text(newest, R.id.tv_vedio_duration));
		View oldest = adapter.getView(1, null, list);
		assertEquals("1.5 MB", text(oldest, R.id.tv_size));
		assertEquals("02:05", text(oldest, R.id.tv_vedio_duration));

		oldest.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewVideo.class.getName(), open.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/old.mp4", open.getStringExtra("videofilename"));
		assertEquals("old.mp4", Global.video_name);
		assertEquals("/sdcard/DCIM/old.mp4", Global.video_filepath);

		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rowWhoseThumbnailFailsStillShowsWithItsOwnName() {
		DeviceVideos.newestId = "4294967296";
		ListView list = openSelectVideo();
		assertEquals("new.mp4", text(list.getAdapter().getView(0, null, list), R.id.tv_title_video));
		assertEquals("old.mp4", text(list.getAdapter().getView(1, null, list), R.id.tv_title_video));
	}

	@Test
	public void fileSizeTakesTheUnitOfItsMagnitude() {
		assertEquals("0", VideoCursorAdapter.getFileSize(0));
		assertEquals("0", VideoCursorAdapter.getFileSize(-1));
		assertEquals("512 B", VideoCursorAdapter.getFileSize(512));
		assertEquals("1.5 KB", VideoCursorAdapter.getFileSize(1536));
		assertEquals("1.5 MB", VideoCursorAdapter.getFileSize(1572864));
	}
}
