package com.callevex.viewconvert;

public class TimeUtils {
	/**
	 * Formats a MediaStore duration in milliseconds as mm:ss, the way the players show times.
	 */
	public static String toFormattedTime(int timeInMills) {
		// Always the padded form: 125000 ms gives "02:05", not "2:05".
		return VideoPlay.getTimeForTrackFormat(timeInMills, true);
	}
}
