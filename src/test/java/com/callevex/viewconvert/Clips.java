/*
 * Makes real short test clips by running the host's ffmpeg, and measures their length with
 * ffprobe. It then registers each clip with Robolectric's media shadows, so that a VideoView under
 * test behaves as if it had opened and prepared that clip. Both tools must be on the PATH, and any
 * non-zero exit fails the test with the tool's output.
 */
package com.callevex.viewconvert;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** Short real clips made with Debian's ffmpeg, their length read with ffprobe, and the player. */
final class Clips {
	static File make(File file, int seconds) throws Exception {
		// Uses a lavfi test pattern (160x120 at 10 fps) plus a sine tone, each seconds long. The
		// -y flag overwrites the file, which TemporaryFolder.newFile has already created empty.
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
				"-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", file.getPath());
		return file;
	}

	static int durationMs(File file) throws Exception {
		String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath());
		// ffprobe prints the length in seconds as a decimal, so for example 2.5 becomes 2500 ms.
		return (int) Math.round(1000 * Double.parseDouble(seconds.trim()));
	}

	/** The host's media player opens the clip and tells the view that it is prepared. */
	static void prepare(VideoView view, File clip) throws Exception {
		int duration = durationMs(clip);
		// Registers the duration for this path, so the shadow MediaPlayer's prepare() below
		// succeeds and reports that length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(duration, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(clip.getPath());
		player.prepare();
		shadowOf(view).setDuration(duration);
		// The view's own prepared listener is called with the prepared player, and the duration is
		// set on the view first so the listener can read it.
		shadowOf(view).getOnPreparedListener().onPrepared(player);
	}

	private static String run(String... command) throws Exception {
		// Merging stderr into stdout puts ffmpeg's errors into the exception message. Reading all
		// output before waitFor keeps a full pipe from stalling the process.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		if (process.waitFor() != 0)
			throw new IOException(String.join(" ", command) + ": " + output);
		return output;
	}
}
