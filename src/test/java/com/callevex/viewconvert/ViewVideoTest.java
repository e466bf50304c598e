/*
 * Drives ViewVideo on real clips made with the host's ffmpeg. The user drags the slice thumbs,
 * picks an output format from a dialog, and converts. The output is then measured with ffprobe to
 * confirm that it spans the slice and not the playing position. Further tests cover a format
 * ffmpeg refuses, a missing source file, and the VideoSliceSeekBar's clamping and its change
 * notices. Touches are sent to a bar laid out at 1 px per value, and background work runs inline,
 * with the main looper idled after a conversion starts.
 */
package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Cut and convert: ViewVideo slices a real clip and converts it with the machine's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ViewVideo activity;
	private VideoSliceSeekBar bar;

	@Before
	public void runBackgroundTasksAtOnce() {
		// Makes ViewVideo's background work, the conversion included, run on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void open(File source) {
		// ViewVideo takes the source path from the "videofilename" extra.
		activity = Robolectric.buildActivity(ViewVideo.class, new Intent().putExtra("videofilename", source.getPath()))
				.setup().get();
		bar = (VideoSliceSeekBar) activity.findViewById(R.id.sbVideo);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A press on the bar at value down, moved to value to, with the bar laid out at 1 px a value. */
	private boolean drag(int down, int to) {
		long now = SystemClock.uptimeMillis();
		// The bar draws its range 24 px (its thumb radius) in from each edge, so x = 24 + value.
		// ACTION_DOWN picks the thumb nearer the value, and its result says whether the bar
		// accepted the touch at all.
		boolean taken = bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 24 + down, 20, 0));
		// The move drags whichever thumb the down event picked, clamped by the bar's rules.
		bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 24 + to, 20, 0));
		return taken;
	}

	/** Picks a format in the picker dialog and returns the formats that it offered. */
	private List<String> pickFormat(String format) {
		activity.findViewById(R.id.sp_convert).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The formats appear in a ListView inside the dialog, each row being a TextView.
		ListView list = (ListView) dialog.findViewById(R.id.citylistView);
		List<String> offered = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			offered.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		shadowOf(list).performItemClick(offered.indexOf(format));
		return offered;
	}

	private void convert() {
		activity.findViewById(R.id.trimbut).performClick();
		// Lets work posted to the main thread finish, so toasts and started activities are there
		// to check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cutsASliceAndConvertsIt() throws Exception {
		File clip = Clips.make(folder.newFile("clip.mp4"), 6);
		open(clip);
		Clips.prepare((VideoView) activity.findViewById(R.id.videoView1), clip);
		assertEquals("00:00", text(R.id.left_pointer));
		assertEquals("00:06", text(R.id.right_pointer));
		// The width is 48 plus the clip's length in ms, so one pixel is one millisecond between
		// the 24 px margins.
		bar.layout(0, 0, 48 + bar.getRightProgress(), 40);

		// A press at 1000 is nearer the left thumb (at 0) than the right one (at the clip's
		// length), so the left thumb moves to 2000.
		drag(1000, 2000);
		assertEquals(2000, bar.getLeftProgress());
		assertEquals("00:02", text(R.id.left_pointer));
		// Global.difference is the slice length, here the clip's duration minus the 2000 ms start.
		assertEquals(Clips.durationMs(clip) - 2000, Global.difference);

		// While the video plays the slice is blocked, so the drag is refused and the left thumb
		// stays at 2000.
		activity.findViewById(R.id.buttonply).performClick();
		assertFalse(drag(2000, 3000));
		assertEquals(2000, bar.getLeftProgress());
		activity.findViewById(R.id.buttonply).performClick();
		// The second press pauses playback and unblocks the slice.
		assertTrue(drag(2000, 2000));

		List<String> offered = pickFormat("Mov");
		assertFalse(offered.contains("Mp4"));
		// Seven formats are offered, and the source's own format, Mp4, is not among them.
		assertEquals(7, offered.size());
		assertEquals("Mov", Global.video_format);
		assertEquals("Mov", text(R.id.sp_convert));

		// Played up to 3 s and paused: the label shows the position, the slice still starts at 2 s.
		activity.findViewById(R.id.buttonply).performClick();
		((VideoView) activity.findViewById(R.id.videoView1)).seekTo(3000);
		// Lets the player report its 3000 ms position to the screen before it is paused again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.buttonply).performClick();
		// The label shows the playing position, 00:03, while the bar's left thumb is still at
		// 2000.
		assertEquals("00:03", text(R.id.left_pointer));
		convert();
		File[] converted = new File(Environment.getExternalStorageDirectory(), "VideoConvert")
				.listFiles((dir, name) -> name.matches("convert\\d+\\.mov"));
		assertEquals(1, converted.length);
		// A 6 s clip cut from 2000 ms should give 4000 ms, which shows the slice and not the 3 s
		// playing position was used; 100 ms of slack allows for ffmpeg's rounding.
		assertEquals(4000, Clips.durationMs(converted[0]), 100);
		assertEquals("Successfully  Created " + converted[0].getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals(MyVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void formatThatFfmpegRefusesEndsInTheLogToast() throws Exception {
		// Mpg output from this clip is expected to make ffmpeg fail.
		File clip = Clips.make(folder.newFile("clip.mp4"), 2);
		open(clip);
		Clips.prepare((VideoView) activity.findViewById(R.id.videoView1), clip);
		pickFormat("Mpg");
		convert();
		// On failure the toast points to vk.log in the app's files directory, and no next screen
		// is started.
		assertEquals("Check: " + activity.getFilesDir() + "/vk.log for more information.",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void missingSourceIsNamedAndNothingRuns() {
		File missing = new File(folder.getRoot(), "gone.mp4");
		open(missing);
		convert();
		// The toast names the missing path.
		assertEquals(missing.getPath() + " not found", ShadowToast.getTextOfLatestToast());
		// No log file shows that ffmpeg was never started.
		assertFalse(new File(activity.getFilesDir(), "vk.log").exists());
	}

	@Test
	public void sliceBarKeepsItsBoundsAndGapAndTellsEachChange() {
		open(new File(folder.getRoot(), "any.mp4"));
		List<String> changes = new ArrayList<String>();
		bar.setSeekBarChangeListener((left, right) -> changes.add(left + "-" + right));
		bar.setMaxValue(10000);
		// While the right thumb is still 0 and the gap 0, -500 clamps to 0, giving "0-0".
		bar.setLeftProgress(-500);
		// 20000 clamps to the 10000 max, giving "0-10000". The 1000 gap set next sends no notice
		// of its own.
		bar.setRightProgress(20000);
		bar.setProgressMinDiff(1000);
		assertEquals(0, bar.getLeftProgress());
		assertEquals(10000, bar.getRightProgress());
		bar.layout(0, 0, 10048, 40);

		// A press at 100 takes the left thumb (100 from 0 against 9900 from 10000), giving
		// "100-10000". The move to 9500 stops at 10000 - 1000 = 9000.
		drag(100, 9500);
		assertEquals(9000, bar.getLeftProgress());
		// A press at 10000 takes the right thumb and reports "9000-10000". The move to 3000 is
		// raised to 9000 + 1000 = 10000 and reported again.
		drag(10000, 3000);
		assertEquals(10000, bar.getRightProgress());
		bar.setLeftProgress(0);
		// A press at 9000 is 1000 from the right thumb against 9000 from the left, so the right
		// thumb takes it ("0-9000"). The move to 500 is raised to the 1000 gap ("0-1000").
		drag(9000, 500);
		assertEquals(1000, bar.getRightProgress());

		bar.setSliceBlocked(true);
		// With the slice blocked the press is refused, nothing moves and no notice is added.
		assertFalse(drag(0, 500));
		assertEquals(0, bar.getLeftProgress());
		// Every set call reports, even when the value is unchanged, so the list has nine entries
		// in call order.
		assertEquals(List.of("0-0", "0-10000", "100-10000", "9000-10000", "9000-10000", "9000-10000",
				"0-10000", "0-9000", "0-1000"), changes);
	}
}
