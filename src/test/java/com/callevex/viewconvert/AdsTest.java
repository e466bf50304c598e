/*
 * Checks two things on real screens. First, the click counter in Global is shared static state
 * across screens, so it counts clicks made on VideoPlay and on MyVideo together. Second,
 * Select_Video's banner view is shown or hidden by whether an active network exists. Each test
 * builds fresh activities through Robolectric's setup, which runs them to the resumed state.
 */
package com.callevex.viewconvert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Ads: each screen's banner, and an interstitial asked for on every third counted click. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Before
	public void runBackgroundTasksAtOnce() {
		// Runs AsyncTask background work on the calling thread, so whatever a screen loads in the
		// background is done by the time setup() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void everyThirdClickAcrossScreensAsksForAnInterstitial() {
		// The counter is static and outlives earlier tests, so it is zeroed before counting.
		Global.totalClick = 0;
		// VideoPlay takes the file it opens from this static, so it is set before the activity is
		// built.
		Global.output_filepreview_name = "/sdcard/VideoConvert/convert1.mp4";
		VideoPlay player = Robolectric.buildActivity(VideoPlay.class).setup().get();
		player.findViewById(R.id.btnforword).performClick();
		player.findViewById(R.id.btnbackword).performClick();
		assertEquals(2, Global.totalClick);

		MyVideo album = Robolectric.buildActivity(MyVideo.class).setup().get();
		album.findViewById(R.id.btnBack).performClick();
		// Two clicks left the count at 2, and this third counted click brings it back to 0. The
		// back button also restarts the menu.
		assertEquals(0, Global.totalClick);
		assertEquals(Start_Activity.class.getName(),
				shadowOf(album).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannerShowsOnlyWithANetwork() {
		// This check relies on Robolectric's default connectivity shadow reporting an active
		// network.
		View online = Robolectric.buildActivity(Select_Video.class).setup().get().findViewById(R.id.lv_ad_view);
		assertEquals(View.VISIBLE, online.getVisibility());

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the next Select_Video built sees no connection and hides
		// the banner.
		shadowOf(network).setActiveNetworkInfo(null);
		View offline = Robolectric.buildActivity(Select_Video.class).setup().get().findViewById(R.id.lv_ad_view);
		assertEquals(View.GONE, offline.getVisibility());
	}
}
