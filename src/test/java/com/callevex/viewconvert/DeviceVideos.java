package com.callevex.viewconvert;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's MediaStore, with two videos and no thumbnails; an _id that does not fit in an int
 * makes the thumbnail lookup throw. It keeps each delete that it is asked for.
 */
public class DeviceVideos extends ContentProvider {
	/**
	 * Static, so a test can set it before the activity queries. A Long or a String goes into the
	 * cursor as it is.
	 */
	static Object newestId = 2L;
	static final List<String> deleted = new ArrayList<String>();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		Object[][] videos = { // _data, _id, _display_name, _size, duration
				{ "/sdcard/DCIM/old.mp4", 1L, "old.mp4", 1572864L, 125000 },
				{ "/sdcard/DCIM/new.mp4", newestId, "new.mp4", 2048L, 5000 } };
		List<String> columns = Arrays.asList("_data", "_id", "_display_name", "_size", "duration");
		MatrixCursor cursor = new MatrixCursor(projection);
		// Only "_id DESC" reverses the rows, which puts id 2 (new.mp4) first.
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
		// Kept as uri?selection[args], so a test can match the whole delete as one string.
		deleted.add(uri + "?" + selection + Arrays.asList(args));
		return 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
