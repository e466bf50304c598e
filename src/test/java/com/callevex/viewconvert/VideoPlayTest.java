/*
 * Exercises VideoPlay on two real clips, a 6 s and a 2 s one, given to it through Global as the
 * album list. The tests cover play and pause with the button drawable swapping, seeking by the bar
 * and by 5 s steps, and stepping to the next or previous file. They also cover sharing the file as
 * a video stream, deleting it only after confirmation, and the mm:ss time format. Each test builds
 * the activity afresh and then marks the first clip as prepared.
 */
package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.SeekBar;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Play, share and delete: VideoPlay on the files of My Album. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Both clips live in the per-test temporary folder, so they are deleted after each test.
	 */
	private File first, second;
	private VideoPlay player;
	private VideoView video;

	@Before
	public void openTheFirstOfTwo() throws Exception {
		first = Clips.make(folder.newFile("convert1.mp4"), 6);
		second = Clips.make(folder.newFile("convert2.mp4"), 2);
		// The album list and the current index are static, and VideoPlay reads them on setup, so
		// they are set before building.
		Global.array = new ArrayList<String>(Arrays.asList(first.getPath(), second.getPath()));
		Global.output_filepreview_name = first.getPath();
		Global.videofileint = 0;
		// Reset with the other statics so state from an earlier test does not carry over.
		Global.stopsongstopfinal = 0;
		player = Robolectric.buildActivity(VideoPlay.class).setup().get();
		video = (VideoView) player.findViewById(R.id.videoView1);
		// Preparation is sent after setup, once VideoPlay has given the view its path and prepared
		// listener.
		Clips.prepare(video, first);
	}

	private void click(int id) {
		player.findViewById(id).performClick();
	}

	private int background(int id) {
		// Reports which drawable resource the view's background was made from, to tell the play
		// icon from the pause icon.
		return shadowOf(player.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void playsPausesSeeksAndShowsTheTimes() {
		assertEquals(first.getPath(), shadowOf(video).getVideoPath());
		// The 6000 ms duration reported on prepare shows as 00:06.
		assertEquals("00:06", ((TextView) player.findViewById(R.id.right_pointer)).getText().toString());
		// The main looper is advanced 1 s before playback is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(video.isPlaying());

		click(R.id.puaseplay);
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.play, background(R.id.puaseplay));
		click(R.id.puaseplay);
		assertTrue(video.isPlaying());
		assertEquals(R.drawable.pause, background(R.id.puaseplay));

		SeekBar seek = (SeekBar) player.findViewById(R.id.sbVideo);
		// The bar is laid out 6000 px wide between its paddings, one pixel per millisecond of the
		// 6 s clip, so a touch 3000 px in seeks to 3000 ms.
		seek.layout(0, 0, 6000 + seek.getPaddingLeft() + seek.getPaddingRight(), 40);
		long now = SystemClock.uptimeMillis();
		seek.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seek.getPaddingLeft() + 3000, 20, 0));
		assertEquals(3000, video.getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("00:03", ((TextView) player.findViewById(R.id.left_pointer)).getText().toString());
	}

	@Test
	public void seeksFiveSecondsWithinTheClipAndStepsWithinTheAlbum() {
		// At position 0 a 5 s step back would go below 0, so it is refused with a toast.
		click(R.id.btnbackword);
		assertEquals("Sorry! You cant backward", ShadowToast.getTextOfLatestToast());
		click(R.id.btnforword);
		assertEquals(5000, video.getCurrentPosition());
		// From 5000 ms another 5 s step would reach 10000, past the 6000 ms clip, so it is
		// refused.
		click(R.id.btnforword);
		assertEquals("Sorry! You cant forward", ShadowToast.getTextOfLatestToast());
		click(R.id.btnbackword);
		assertEquals(0, video.getCurrentPosition());

		// At album index 0 there is no previous file.
		click(R.id.btnpreviose);
		assertEquals("No More Found", ShadowToast.getTextOfLatestToast());
		click(R.id.btnnext);
		assertEquals(second.getPath(), shadowOf(video).getVideoPath());
		// Clears the earlier toast, so the next assertion sees a new "No More Found" and not the
		// one left from the previous-file tap.
		ShadowToast.reset();
		click(R.id.btnnext);
		assertEquals("No More Found", ShadowToast.getTextOfLatestToast());
		click(R.id.btnpreviose);
		assertEquals(first.getPath(), shadowOf(video).getVideoPath());
	}

	@Test
	public void sharesTheFileAsAVideoStream() {
		click(R.id.btnShare);
		Intent chooser = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deletesTheFileOnlyWhenConfirmed() {
		// Deleting also removes the MediaStore row, so the fake provider must be registered to
		// receive that delete.
		Robolectric.setupContentProvider(DeviceVideos.class, "media");
		click(R.id.btn_delete);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Video", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the posted dialog work, so the dismissal and its result are done before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertTrue(first.exists());

		click(R.id.btn_delete);
		// Confirming deletes the file, asks MediaStore to delete rows whose _data matches its
		// path, shows a toast and returns to the album.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.exists());
		assertTrue(DeviceVideos.deleted.contains(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "?_data=?" + Arrays.asList(first.getPath())));
		assertEquals("Video Deleted Successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(MyVideo.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void timesShowAsMinutesAndSeconds() {
		// 125000 ms is 2 min 5 s. The flag pads minutes to two digits ("02") and otherwise leaves
		// them bare ("2").
		assertEquals("02:05", VideoPlay.getTimeForTrackFormat(125000, true));
		assertEquals("2:05", VideoPlay.getTimeForTrackFormat(125000, false));
		// 3725000 ms is 62 min 5 s: minutes keep growing past 59 and no hour field appears.
		assertEquals("62:05", VideoPlay.getTimeForTrackFormat(3725000, true));
		// 9500 ms shows as 00:09, so the half second is dropped rather than rounded.
		assertEquals("00:09", ViewVideo.getTimeForTrackFormat(9500, true));
		assertEquals("62:05", ViewVideo.getTimeForTrackFormat(3725000, true));
	}
}
