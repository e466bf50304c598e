/*
 * Reads single values from the cursor's current row: an int column by name, the BaseColumns._ID
 * value as a decimal string, and an int column formatted through TimeUtils.toFormattedTime.
 */
package com.callevex.viewconvert;

import android.database.Cursor;
import android.provider.BaseColumns;

public class ContentUtill {
	public static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndexOrThrow(column);
		return cursor.getInt(index);
	}

	public static String getLong(Cursor cursor) {
		int index = cursor.getColumnIndexOrThrow(BaseColumns._ID);
		long value = cursor.getLong(index);
		return String.valueOf(value);
	}

	public static String getTime(Cursor cursor, String column) {
		return TimeUtils.toFormattedTime(getInt(cursor, column));
	}
}
